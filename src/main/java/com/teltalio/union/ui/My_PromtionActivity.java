/*
 * Shows the current member's promotion screen. Setup requests a summary for the member, business
 * area account and business area, then turns the reply into three counters and a list of promoted
 * members, which are bound to text views and a RecyclerView. The adapter alternates two row
 * layouts by position parity and sets each row's alignment offset from the screen width once the
 * row is laid out. Rows read support status from one list, but name and avatar from a second list
 * matched by position. Avatars load through ImageUtils, which calls back here to round them or
 * show a default.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.Shopping.adapder.BaseRecyclerAdapter;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.NumberProgressBar;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_PromtionActivity extends BaseFragmentRequestPermissionActivity
		implements ImageUtils.NeedCutBitmapListener {
	private Button shijian,tuiguang,dianzan,sb;
	private LinearLayout shouyi;
	/**
	 * Holds the most recent lookup task started by getData; each call replaces it.
	 */
	private CustomerAsyncTask task;
	/**
	 * Set by getData from each successful user lookup, so it reflects the last one to finish.
	 */
	private User user;
	private YearMonthDatePickerDialog yearMonthDatePickerDialog;
	private DateFormat df;
	private static String TAG = "My_PromtionActivity";
	private TextView test_info,wofenrun,wodedianzan,wodetuiguang;
	/**
	 * Holds the single map returned by getCounters; callers read index 0.
	 */
	private List<Map<String,String>> list_info;
	private View view1;
	/**
	 * getData indexes into this list, so it must be loaded before any lookup runs.
	 */
	private List<Map<String,String>> promotedMembers;
	private RecyclerView mRecyclerView;
	private RecyclerViewAdapter adapter1;
	/**
	 * The shown code only appends to this list, one map per successful getData lookup.
	 */
	private List<Map<String,String>> list_touxiang;
	private int heightPixels;
	/**
	 * Screen width in pixels, read by the row offset runnables in the adapter.
	 */
	private int widthPixels=0;
	private String oneUserId;
	/**
	 * Incremented once per background lookup in getData.
	 */
	private int itag=0;
	
	/**
	 * Starts this screen from any context with no extras.
	 */
	public static void lanuch(Context ctx) {
		Intent intent = new Intent(ctx, My_PromtionActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_promotion;
	}

	@Override
	protected void initView() {
		super.setTitle("我的推广");
		// Registers this activity in the shared ExitClient.activityList.
		ExitClient.activityList.add(this);
		promotedMembers=new ArrayList<Map<String,String>>();
		list_info=new ArrayList<Map<String,String>>();
		test_info=(TextView)findViewById(R.id.test_info);
		wofenrun=(TextView)findViewById(R.id.wofenrun);
		wodedianzan=(TextView)findViewById(R.id.wodedianzan);
		wodetuiguang=(TextView)findViewById(R.id.wodetuiguang);
		shijian=(Button)findViewById(R.id.shijian);
		shijian.setOnClickListener(this);
		tuiguang=(Button)findViewById(R.id.tuiguang);
		dianzan=(Button)findViewById(R.id.dianzan);
		mRecyclerView=(RecyclerView)findViewById(R.id.list_message);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts with empty lists, so the list shows no rows until the summary
        // arrives.
        adapter1 = new RecyclerViewAdapter(this);
        mRecyclerView.setAdapter(adapter1);
		shouyi=(LinearLayout)findViewById(R.id.shouyi);
		shouyi.setOnClickListener(this);
		// Fires the summary request. Its callback touches only views already looked up above, plus
		// the adapter.
		getGeneraLizaTion();
		sb=(Button)findViewById(R.id.sb);
		sb.setOnClickListener(this);
		list_touxiang=new ArrayList<Map<String,String>>();
		// Used here only to label the date button with today's date.
		df = new SimpleDateFormat("yyyy-MM-dd");//格式化时间
		shijian.setText("时间："+df.format(new Date()));
		//获得手机屏幕的宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Read by the row layout runnables to compute horizontal offsets.
		widthPixels = dm.widthPixels;
		Log.i(TAG, "widthPixels="+widthPixels);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the header back button, the earnings area, the share button and the
		// date button.
		switch (v.getId()) {
			case R.id.header_left:
				//返回上一级页面
				doBack();
			break;
			case R.id.shouyi:
				Borrowing_Results_PageActivity.lanuch(this);
			break;
			case R.id.sb:
				startActivity(new Intent(this, ProfileShareActivity.class));
			break;
			case R.id.shijian:
				//日历时间弹窗
				Calendar c = Calendar.getInstance();
				// 创建一个DatePickerDialog对象，并显示出来
				yearMonthDatePickerDialog=new YearMonthDatePickerDialog(this
						, AlertDialog.THEME_HOLO_LIGHT, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				//为DatePickerDialog控件添加确定按钮点击事件
				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Correct behavior!");
					}
				});
				yearMonthDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Cancel!");
						yearMonthDatePickerDialog.dismiss();
					}
				});
				yearMonthDatePickerDialog.show();
			break;
		}
	}

	/**
	 * A DatePickerDialog whose title mirrors the selected date as year年month月day日. One is added to
	 * the month because Calendar months start at 0, so monthOfYear 0 shows as 1月.
	 */
	public class YearMonthDatePickerDialog extends DatePickerDialog{

		public YearMonthDatePickerDialog(Context context, int theme,
										 OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
			Log.i(TAG, "year="+year+"  monthOfYear="+monthOfYear);
			setTitle(year + "年" + (monthOfYear + 1)
					+ "月" +dayOfMonth + "日");
			// Walks the picker's child views by index. A platform layout whose first child is not
			// a ViewGroup would throw ClassCastException here.
			DatePicker dp = getDatePicker();
			View dayPickerView = ((ViewGroup) dp.getChildAt(0)).getChildAt(0);
			View dayPicker = ((ViewGroup) dayPickerView).getChildAt(2);
		}

		public YearMonthDatePickerDialog(Context context, OnDateSetListener callBack, int year,int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			setTitle(year + "年" + (month + 1)
					+ "月" + day + "日");
			Log.i(TAG, "date="+year + "年" + (month + 1)
					+ "月" );
		}

	}

	//dip转像素
	private int dip2px(float pDipValue) {
		return (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, pDipValue, getResources().getDisplayMetrics());
	}

	@Override
	protected void doBack() {
		super.doBack();
	}

	@Override
	public void onClick(Dialog dialog, boolean isOk) {
		super.onClick(dialog, isOk);
		dialog.dismiss();
		if (isOk)
			goSetting();
	}

	/**
	* 获取我的推广信息
	**/
	private void getGeneraLizaTion() {
		// Sends the member, business area account and business area IDs from UnionApplication. The
		// listener hides the progress dialog on both error and completion.
		getApi().getGeneraLizaTion(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(), new ApiListener() {

			@Override
			public void onStart() {
				showProgress("正在查询...");
			}

			@Override
			public void onError(Object o) {
				cancelProgress();
				// A null error object closes the progress dialog without a toast.
				if (o != null)
					showToastMessage(o.toString());
			}

			@Override
			public void onCompelete(Object o) {
				cancelProgress();
				Log.i("免息卡我的推广", "o="+o.toString());
				// Code and message are pulled from the raw reply text. Only "000000" counts as
				// success; any other code shows the message as a toast, and a null message appears
				// as the text null.
				String code= MianXiQia_Request.getcode(o.toString());
				String msg= MianXiQia_Request.getmsg(o.toString());
				if(code.equals("000000")){
					try {
						// getCounters returns a list with a single map of counters. Any exception in
						// parsing or binding, including a non-numeric myProfit, lands in the catch
						// below and leaves the views as they were.
						list_info=getCounters(o.toString());
						promotedMembers=getPromotedMembers(o.toString());
						// Counters and the list are bound only when at least one member came back.
						// An empty list shows test_info and leaves the counter views unchanged.
						if(promotedMembers.size()>0){
							test_info.setVisibility(View.GONE);
							
							adapter1.setList(promotedMembers);
							adapter1.notifyDataSetChanged();
							wofenrun.setText(list_info.get(0).get("myProfit"));
							wodedianzan.setText(list_info.get(0).get("supportMineNum"));
							wodetuiguang.setText(list_info.get(0).get("myPromotionNum"));
							tuiguang.setText("当日推广："+list_info.get(0).get("myPromotionNum"));
							dianzan.setText("当日点赞："+list_info.get(0).get("supportMineNum"));
							// Passing the same list as details makes every row take its name from
							// that member's own oneUserMobilePhone and its avatar from
							// oneUserHeadPic.
							adapter1.setMemberDetails(promotedMembers);
							adapter1.notifyDataSetChanged();
						}else{
							test_info.setVisibility(View.VISIBLE);
						}

					}catch (Exception e1){
						e1.printStackTrace();

					}
				}else{
					showToastMessage(msg+"");
				}
			}
		});
	}

	/**
	 * index must be a valid index into promotedMembers. A successful lookup appends one map to
	 * list_touxiang and makes it the adapter's memberDetails list.
	 */
	private void getData(final int index) {
		// The lookup runs in doInBack and the result is applied in onPosExcute, following the
		// order CustomerAsyncTask calls them.
		task=new CustomerAsyncTask(this) {
			Response res=null;
			@Override
			public void onPrepare() {
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				Log.i(TAG, "member index="+index);
				Log.i(TAG, "oneUserId="+promotedMembers.get(index).get("oneUserId"));
				// Looks up the member at index by oneUserId, reading promotedMembers from the
				// background step.
				res=getNewApi().getUserInfo(UnionApplication.getBusinessAreaID()
						,promotedMembers.get(index).get("oneUserId")
						,"0",null
						);
				itag++;
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// Any flag other than FAIL is treated as success, and res.data is cast to a
				// JSONObject.
				if(res.flag!= Response.FLAG.FAIL){
					user=User.onParseResponse((JSONObject)res.data);
					Log.i(TAG, "user="+res.data);
					Map<String,String> map=new HashMap<>();
					// String concatenation turns a null photo or phone into the text null.
					map.put("oneUserHeadPic",""+user.getHeadPhoto());
					map.put("oneUserName",""+user.getMobilePhone());
					Log.i(TAG, "map="+map);
					// Maps are appended in completion order, and the adapter pairs them with rows
					// by position. They carry oneUserName, not oneUserMobilePhone, so the row name
					// check finds no phone and shows 暂无信息.
					list_touxiang.add(map);
					adapter1.setMemberDetails(list_touxiang);
					adapter1.notifyDataSetChanged();
				}
			}
		};
		task.excute();
	}
		/*
		* *
		*推广信息
		* */
		public static List<Map<String,String>> getPromotedMembers(String jsonStr){
			// Builds one map per element of oneLevelBeanList with six keys, using optString so a
			// missing key becomes an empty string. If the array is missing, the result is empty.
			// On a JSONException, such as a non-object element, the rows parsed so far are
			// returned.
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();

			try {
				JSONObject json = new JSONObject(jsonStr);
				String myPromotionNum = json.optString("myPromotionNum");
				String supportMineNum = json.optString("supportMineNum");
				String myProfit =json.optString("myProfit");
				JSONArray data = json.optJSONArray("oneLevelBeanList");
				// The null check lets a reply without the array produce an empty list instead of
				// throwing.
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject member = data.getJSONObject(i);
				Map<String,String> map = new HashMap<String,String>();
				map.put("oneUserId", member.optString("oneUserId"));
				map.put("oneUserName", member.optString("oneUserName"));
				map.put("oneUserHeadPic", member.optString("oneUserHeadPic"));
				map.put("oneUserSupportStatus", member.optString("oneUserSupportStatus"));

				map.put("oneUserMobilePhone", member.optString("oneUserMobilePhone"));
				map.put("profitToMe", member.optString("profitToMe"));

				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
		/*
		* *
		*个人信息
		* */
		public static List<Map<String,String>> getCounters(String jsonStr){
			// Always returns at most one map with all three counters. If the JSON itself is
			// invalid the list is empty, and the caller's get(0) then throws into its catch.
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();

			try {
				JSONObject json = new JSONObject(jsonStr);
				String myPromotionNum = json.optString("myPromotionNum");
				String supportMineNum = json.optString("supportMineNum");
				String myProfit =json.optString("myProfit"); //我的收益
				Map<String,String> map = new HashMap<String,String>();
				// Empty or literal null text falls back to a default, so the views never show a
				// blank or null counter.
				if(!myPromotionNum.equals("")&&!myPromotionNum.equals("null")){
					map.put("myPromotionNum", myPromotionNum);
				}else{
					map.put("myPromotionNum", "0");
				}

				if(!supportMineNum.equals("")&&!supportMineNum.equals("null")){

					map.put("supportMineNum", supportMineNum);
				}else{
					map.put("supportMineNum", "0");
				}
				if(!myProfit.equals("")&&!myProfit.equals("null")){
					// myProfit is formatted through NumberProgressBar.doubleToString. Text that
					// Double.valueOf cannot parse throws NumberFormatException, which this catch
					// does not handle.
					map.put("myProfit",NumberProgressBar.doubleToString(Double.valueOf(myProfit)));
				}else{
					map.put("myProfit", "0.00");
				}
				list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return list;
	}
		@Override
		public void cutBitmap(View view, Bitmap bitmap, String path) {
			// Rounds the loaded bitmap and casts the target to ImageView, so display must be given
			// an ImageView.
			Bitmap bm= BMapUtil.toRoundBitmap(bitmap);
			((ImageView) view).setImageBitmap(bm);
		}

		@Override
		public void cutBitmapError(View view, int errorCode) {
			// On failure only the background is set to the default head drawable; the image
			// content is left as the loader set it.
			view.setBackground(getResources().getDrawable(R.drawable.icon_my_head_default));
		}

		/**
		 * Row type comes from position parity, so row count and contents depend only on members
		 * and memberDetails.
		 */
		public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
			public static final int type_one = 1;
			public static final int type_two = 2;
			/**
			 * types and mPositions are filled only by addlistBytype.
			 */
			private List<Integer> types = new ArrayList<>();
			private Map<Integer, Integer> mPositions = new HashMap<>();
			private List<Map<String,String>> members=new ArrayList<Map<String,String>>();
			private List<Map<String,String>> memberDetails=new ArrayList<Map<String,String>>();
			private LayoutInflater layoutInflater;
			private Context context;

			/**
			 * Both setters replace the members reference without copying, so later changes to the
			 * caller's list show up on the next bind.
			 */
			public void setlist(List<Map<String, String>> list) {
				members = list;
			}

			public void setList(List<Map<String, String>> list) {
				members = list;
			}

			public void setMemberDetails(List<Map<String, String>> list) {
				memberDetails = list;
			}

			public RecyclerViewAdapter(Context context) {
				layoutInflater = LayoutInflater.from(context);
				this.context = context;
			}

			/**
			 * Records where this type's block starts, then appends the type once per element. For
			 * example, if types holds 3 entries and list has 2 elements, the type maps to 3 and
			 * types grows to 5.
			 */
			public void addlistBytype(int type, List list) {
				mPositions.put(type, types.size());
				for (int i = 0; i < list.size(); i++) {
					types.add(type);
				}
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				// Any viewType other than 0 or 1 returns null, but getItemViewType only yields
				// those two values.
				BaseRecyclerAdapter.BaseRecyclerViewHolder holder = null;
				switch (viewType) {
					case 0:
						holder = new ViewHolder(layoutInflater.inflate(R.layout.my_promtion_item2, parent, false));
						break;
					case 1:
						holder = new ViewHolder2(layoutInflater.inflate(R.layout.my_promtion_item3, parent, false));
						break;
				}
				return holder;
			}

			@Override
			public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
				int itemType = getItemViewType(position);
				Log.i(TAG,"itemType="+itemType);
				// Keeps the holder out of the recycle pool, so posted offset runnables and
				// visibility changes stay with the row they were set for.
				holder.setIsRecyclable(false);
				switch (itemType) {
					case 0:
						Log.i(TAG,"position="+position+"  members="+members.size());
						// On a type-0 row, you1 is hidden only on the first row and zuo1 only on
						// the last. With three members, position 0 hides you1 and position 2 hides
						// zuo1.
						if(position==0){
							Log.i(TAG,"first row");
							((ViewHolder) holder).you1.setVisibility(View.INVISIBLE);
						}else{
							((ViewHolder) holder).you1.setVisibility(View.VISIBLE);
						}
						// With a single member, position 0 is both first and last, so you1 and
						// zuo1 are both hidden.
						if(position==members.size()-1){
							Log.i(TAG,"last row");
							((ViewHolder) holder).zuo1.setVisibility(View.INVISIBLE);
						}else{
							((ViewHolder) holder).zuo1.setVisibility(View.VISIBLE);
						}
					Log.i(TAG, "widthPixels="+widthPixels);
					Log.i(TAG, "kongjian1 width="+((ViewHolder) holder).kongjian1.getWidth());
					// Row offset in pixels: half the screen, minus this row's kongjian1 width,
					// minus a 1/40 screen margin. For example, widthPixels 1080 and kongjian1
					// width 200 give 540 - 200 - 27 = 313. kongjian1 has its width only once the
					// row is laid out, so the offset is set then.
					((ViewHolder) holder).kongjian1.post(new Runnable() {
						@Override
						public void run() {
							final int zuo=widthPixels/2-((ViewHolder) holder).kongjian1.getWidth()-(widthPixels/40);
							setViewSize(((ViewHolder) holder).zuoduiqi, zuo, 0);
						}
					});
					// Only the exact value "1" shows the support icon; an empty or different value
					// hides it.
					if(members.get(position).get("oneUserSupportStatus").equals("1")){
						((ViewHolder) holder).oneUserSupportStatus.setVisibility(View.VISIBLE);
					}else{
						((ViewHolder) holder).oneUserSupportStatus.setVisibility(View.GONE);
					}
					// Name and avatar come from memberDetails, but the row count comes from members.
					// If memberDetails has no entry at this position, the exception is swallowed and the
					// row keeps its inflated defaults.
					try {
						if(!TextUtils.isEmpty(memberDetails.get(position).get("oneUserMobilePhone"))&&!"null".equals(memberDetails.get(position).get("oneUserMobilePhone"))){
							((ViewHolder) holder).oneUserName.setText(memberDetails.get(position).get("oneUserMobilePhone"));
						}else{
							((ViewHolder) holder).oneUserName.setText("暂无信息");
						}
						ImageUtils.getInstace(My_PromtionActivity.this)
								.display(((ViewHolder) holder).oneUserHeadPic, memberDetails.get(position).get("oneUserHeadPic"), 800, 800, R.drawable.personh, R.drawable.personh,My_PromtionActivity.this);
					}catch (Exception e){

					}
						break;
					case 1:
						Log.i(TAG,"position="+position+"  members="+members.toString());
						// Odd rows never hit a first-row case because position 0 is always type 0;
						// only the last-row check applies.
						if(position==members.size()-1){
							Log.i(TAG,"last row");
							((ViewHolder2) holder).zuo2.setVisibility(View.INVISIBLE);
						}else{
							((ViewHolder2) holder).zuo2.setVisibility(View.VISIBLE);
						}
						Log.i(TAG, "widthPixels="+widthPixels);
						// Same offset rule as type-0 rows, applied to youduiqi using kongjian2's
						// width once the row is laid out.
						((ViewHolder2) holder).kongjian2.post(new Runnable() {
							@Override
							public void run() {
								int you=widthPixels/2-((ViewHolder2) holder).kongjian2.getWidth()-(widthPixels/40);
								setViewSize(((ViewHolder2) holder).youduiqi, you, 0);
							}
						});
						// Same support-icon rule as type-0 rows.
						if(members.get(position).get("oneUserSupportStatus").equals("1")){
							((ViewHolder2) holder).oneUserSupportStatus.setVisibility(View.VISIBLE);
						}else{
							((ViewHolder2) holder).oneUserSupportStatus.setVisibility(View.GONE);
						}
						try {
							if(!TextUtils.isEmpty(memberDetails.get(position).get("oneUserMobilePhone"))&&!"null".equals(memberDetails.get(position).get("oneUserMobilePhone"))){
								((ViewHolder2) holder).oneUserName.setText(memberDetails.get(position).get("oneUserMobilePhone"));
							}else{
								((ViewHolder2) holder).oneUserName.setText("暂无信息");
							}
							ImageUtils.getInstace(My_PromtionActivity.this)
									.display(((ViewHolder2) holder).oneUserHeadPic, memberDetails.get(position).get("oneUserHeadPic"), 800, 800, R.drawable.personh, R.drawable.personh,My_PromtionActivity.this);
						}catch (Exception e){

						}
						break;
					}
			}

			@Override
			public int getItemViewType(int position) {
				// Even positions map to type 0 and odd to type 1; positions 0, 1, 2 give 0, 1, 0.
				return position % 2 == 0 ? 0 : 1;
			}

			@Override
			public int getItemCount() {
				// The row count follows members only. memberDetails is only read by position.
				return members.size();
			}

		}

		/**
		 * 设置控件宽和高
		 * @param view
		 * @param width 控件的宽度值(px)
		 * @param height 控件的高度值(px)
		 */
		public static void setViewSize(View view, int width, int height) {
			// The cast requires the view's parent to be a LinearLayout. Sizes are in pixels, and
			// the adapter passes a height of 0.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前布局参数
			linearParams.width = width;
			linearParams.height = height;
			view.setLayoutParams(linearParams); //使设置好的布局参数作用到控件
		}

			/**
			 * Holder for even rows, from my_promtion_item2, including the left-side offset view
			 * zuoduiqi and kongjian1, whose width is used in the offset calculation.
			 */
			public class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
				public ImageView oneUserSupportStatus, oneUserHeadPic,zuo1,you1;
				public TextView oneUserName;
				public LinearLayout zuoduiqi,kongjian1;
				protected ViewHolder(View itemView) {
					super(itemView);
					oneUserSupportStatus=(ImageView)itemView.findViewById(R.id.oneUserSupportStatus);
					oneUserHeadPic=(ImageView)itemView.findViewById(R.id.oneUserHeadPic);
					oneUserName=(TextView) itemView.findViewById(R.id.oneUserName);
					zuo1=(ImageView) itemView.findViewById(R.id.zuo1);
					you1=(ImageView) itemView.findViewById(R.id.you1);
					zuoduiqi=(LinearLayout) itemView.findViewById(R.id.zuoduiqi);
					kongjian1=(LinearLayout) itemView.findViewById(R.id.kongjian1);
				}
			}

			/**
			 * Holder for odd rows, from my_promtion_item3, with youduiqi as the offset view and
			 * kongjian2 as the width reference.
			 */
			public class ViewHolder2 extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
				public ImageView oneUserSupportStatus,oneUserHeadPic,zuo2,you2;
				public TextView oneUserName;
				public LinearLayout youduiqi,kongjian2;
				protected ViewHolder2(View itemView) {
					super(itemView);
					oneUserSupportStatus=(ImageView)itemView.findViewById(R.id.oneUserSupportStatus);
					oneUserHeadPic=(ImageView)itemView.findViewById(R.id.oneUserHeadPic);
					oneUserName=(TextView) itemView.findViewById(R.id.oneUserName);
					zuo2=(ImageView) itemView.findViewById(R.id.zuo2);
					you2=(ImageView) itemView.findViewById(R.id.you2);
					youduiqi=(LinearLayout) itemView.findViewById(R.id.youduiqi);
					kongjian2=(LinearLayout) itemView.findViewById(R.id.kongjian2);
				}
			}
}
