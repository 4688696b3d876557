/*
 * Runs the personal-center screen: it fills profile, credit and promotion figures and turns taps
 * on its rows into screen launches. Each onResume starts three requests. getDatashijian sets
 * balance and cashFree for the cash button, getData reloads the User and then calls showData, and
 * getDataCard stores a status code, a message and the account record. tiaozhuan reads that stored
 * status to choose the next step. Extra rows for entries from the thirdapps string array are built
 * at runtime with the list index as their view id, which lets onClick map a tap back to its
 * ThirdAppModel.
 */
package com.teltalio.union.address;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.thirdapp.model.ThirdAppModel;
import com.teltalio.thirdapp.process.BaseThirdAppProcess;
import com.teltalio.thirdapp.process.ThirdAppProcessInterface;
import com.teltalio.union.address.promotion.PromotionMemberActivity;
import com.teltalio.union.address.transfer.VerificationPhone;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.customview.MyImageView;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.permission.BaseRequestPermissionActivity;
import com.teltalio.union.permission.RequestPermissionProcess;
import com.teltalio.union.recharge.RechargeInputMoneyActivity;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.Choose_Your_Bank_CardActivity;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.ui.MianxiqiaActivity;
import com.teltalio.union.ui.OrderFlowActivity;
import com.teltalio.union.ui.OrderLogActivity;
import com.teltalio.union.ui.Payment_PasswordActivity;
import com.teltalio.union.ui.Pending_AuditActivity;
import com.teltalio.union.ui.ProfileExtractionActivity;
import com.teltalio.union.ui.ProfileShareActivity;
import com.teltalio.union.ui.ProfileUserInfoActivity;
import com.teltalio.union.ui.Promotin_ClassificationActivity;
import com.teltalio.union.ui.Promotion_progressActivity;
import com.teltalio.union.ui.Registration_Of_Interest_Free_CardsActivity;
import com.teltalio.union.Shopping.Shopping_OrderActivity;
import com.teltalio.union.ui.SystemSettingActivity;
import com.teltalio.union.ui.UserCardsActivity;
import com.teltalio.util.BMapUtil;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal-center screen whose layout comes from getLayoutId; it also receives the circular-avatar
 * callbacks from ImageUtils through NeedCutBitmapListener.
 */
public class PersonCenterActivity extends BaseRequestPermissionActivity  implements ImageUtils.NeedCutBitmapListener {

    private ImageView person_to_userinfo;
	private MyImageView headImage;
	private TextView userName;
	private ImageView userinfo;
    private Button cash;
    private Context mContext;
    private TextView  spIntegral, csIntegral;

    //获取积分、已邀请，每月收益

    private TextView invite_tv,shouyi_jine,promotion_money;
    private  TextView person_phone;
	/**
	 * Drives the cash button: 1 means the withdrawal check succeeded, 0 means it failed; initView
	 * hides the button only when this is 0 at the time it runs.
	 */
	private int balance = 1;
	/**
	 * Status from the card query that tiaozhuan switches on: 0 for success, 4097 for the
	 * account-error case, 1 for network or unknown errors, and -1 before initView.
	 */
	private int code010001 = -1;
	/**
	 * Text shown by tiaozhuan when code010001 is neither 0 nor 4097.
	 */
	private String msgs = "";
    private RelativeLayout title;
    private List<MianXiQia_Register_InFO> list;
    private User user;
    /**
     * Created once in getData and run again on each resume; signCardTask, by contrast, is rebuilt
     * on every call.
     */
    CustomerAsyncTask task;
    CustomerAsyncTask signCardTask;
    /**
     * Withdrawal fee data parsed on a successful check; the cash button opens nothing while this
     * or its rate info is null.
     */
    private Free cashFree;


    @Override
    protected int getLayoutId() {
        return R.layout.personmain;
    }

    private List<ThirdAppModel> thirdAPPInfos;
    private String[] thirdAppStr;

    private MianXiQia_Register_InFO mianXiQia_Register_inFO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        user = UnionApplication.getCurrentUser();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    protected void initView() {
        // The third-app list must be parsed before getThirdAppItem builds its rows and before
        // onClick indexes into it.
        thirdAppStr = getResources().getStringArray(R.array.thirdapps);
        thirdAPPInfos = ThirdAppModel.getThirdAPPInfoList(thirdAppStr);

        title = (RelativeLayout) findViewById(R.id.layout_header);
        RelativeLayout SET = (RelativeLayout) findViewById(R.id.SET);
        if (MainActivity.isHightPhoneVersion) {
            title.setPadding(0, UnionApplication.getStatusHeight(this), 0, 0);
        }
        thridapp = (LinearLayout) findViewById(R.id.thridapp);
		headImage = (MyImageView) findViewById(R.id.person_title);
		userName = (TextView) findViewById(R.id.person_name);
        promotion_money =(TextView) findViewById(R.id.promotion_money);

        person_phone = (TextView) findViewById(R.id.person_phone);
		sahwanti = (LinearLayout) findViewById(R.id.sahwanti);
		sahwanti.setOnClickListener(this);
		cash = (Button) findViewById(R.id.cash);
		person_to_userinfo = (ImageView) findViewById(R.id.person_to_userinfo);
		userinfo = (ImageView) findViewById(R.id.userinfo);
		if (balance == 0) {
			cash.setVisibility(View.GONE);
		}
		wallet = (RelativeLayout) findViewById(R.id.wallet);
		wallet.setOnClickListener(this);
		invite_tv = (TextView)findViewById(R.id.invite_tv);
        person_to_userinfo.setOnClickListener(this);
		userName.setOnClickListener(this);
		headImage.setOnClickListener(this);
        findViewById(R.id.headtitle).setOnClickListener(this);
		findViewById(R.id.card).setOnClickListener(this);
		findViewById(R.id.cash).setOnClickListener(this);
		findViewById(R.id.bill1).setOnClickListener(this);
		findViewById(R.id.userRecharge).setOnClickListener(this);
		findViewById(R.id.receiving_address).setOnClickListener(this);


		spIntegral=(TextView)findViewById(R.id.spIntegral);
		csIntegral =(TextView)findViewById(R.id.csIntegral);
		findViewById(R.id.shopcar).setOnClickListener(this);
		findViewById(R.id.all_order).setOnClickListener(this);
	    findViewById(R.id.extension).setOnClickListener(this);
		findViewById(R.id.promotion).setOnClickListener(this);

		//获取积分或每月收益
        shouyi_jine=(TextView)findViewById(R.id.shouyi_jine);
		findViewById(R.id.shouyi).setOnClickListener(this);
        findViewById(R.id.total).setOnClickListener(this);
        findViewById(R.id.transfer_accounts).setOnClickListener(this);
		userinfo.setVisibility(View.GONE);
		person_to_userinfo.setVisibility(View.GONE);
        getThirdAppItem();
		SET.setOnClickListener(this);

		// Placeholder account record with every flag set to "0", so the settings and profile
		// launches and tiaozhuan have an object before getDataCard returns; with code010001 at 1,
		// tiaozhuan shows the network message until a real reply arrives.
		mianXiQia_Register_inFO = new MianXiQia_Register_InFO();
		mianXiQia_Register_inFO.setAuthFlag("0");
		mianXiQia_Register_inFO.setBindBankCardFlag("0");
		mianXiQia_Register_inFO.setAuthStatus("0");
		mianXiQia_Register_inFO.setOpenAccountFlag("0");
		mianXiQia_Register_inFO.setPromotionRelationFlag("0");
		mianXiQia_Register_inFO.setSetPasswordFlag("0");
		mianXiQia_Register_inFO.setRealNamePayFlag("0");
		code010001 = 1;
		msgs = "请检查网络！";

	}

	/**
	 * Asks the server whether withdrawal is allowed for the current member, account and area, then
	 * records the answer in balance and cashFree for the cash click.
	 */
	private void getDatashijian(){
		signCardTask = new CustomerAsyncTask(this) {
			Response res;
			@Override
			public void doInBack() {
				res = getUnionApi().getJudgment_withdrawal(
						UnionApplication.getMemberID(),
						UnionApplication.getBusinessAreaAccountID(),
						UnionApplication.getBusinessAreaID());
			}
			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if(res.flag == Response.FLAG.SUCCESS){
						balance = 1;
						cashFree = Free.onParseFree((org.json.JSONObject) res.data);
				}else{
						balance = 0;
				}
			}
		};
		signCardTask.excute();

	}
	@Override
	protected void onResume() {
		super.onResume();
		getDatashijian();
		getData();
		if(UnionApplication.isLogin()){
			sliding();
		}
		getDataCard();
		userinfo.setVisibility(View.GONE);
		person_to_userinfo.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		// Hiding the icons here makes the slide-in replay from a hidden state on the next resume.
		super.onStop();
		Log.i("PersonCenter", "onStop");
		userinfo.setVisibility(View.GONE);
		person_to_userinfo.setVisibility(View.GONE);
	}

	/**
	 * Loads the user for the current area and member. Any result other than FAIL is parsed and
	 * saved as the application's current user; showData runs whether or not the request succeeded.
	 */
	private void getData() {
		if(task==null){
			task = new CustomerAsyncTask(this) {
				Response res=null;
				@Override
				public void onPrepare() {
					super.onPrepare();

				}
				@Override
				public void doInBack() {
					res=getNewApi().getUserInfo(UnionApplication.getBusinessAreaID(),
							UnionApplication.getBusinessAreaMemberID(), "0", null);
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if(res.flag!=Response.FLAG.FAIL){
						user= User.onParseResponse((JSONObject) res.data);
						// A null parse only raises a toast; the null user is still saved, and
						// showData then skips the fields that depend on it.
						if(user == null)
							showToastMessage("获取用户信息错误");
						UnionApplication.onSaveCurrentUser(user, (JSONObject) res.data);
					}
					showData();
				}
			};
		}
		task.excute();

	}

	// 查询绑卡列表
	private void getDataCard() {
		// Queries the bound-card and account-opening status. The callbacks only set code010001,
		// msgs and mianXiQia_Register_inFO; nothing is shown until tiaozhuan reads them.
		getApi().getCard_Query(
				UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), new ApiListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(Object o) {
						cancelProgress();
                        // A null error object leaves the previous code and message as they were.
                        if(o!=null){
                            code010001=1;
                            msgs=o.toString();
                        }
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						String code = MianXiQia_Request.getcode(o.toString());
						String msg = MianXiQia_Request.getmsg(o.toString());
						msgs = msg;
						// Integer.parseInt turns "000000" into 0, which tiaozhuan treats as
						// success; a code that is not numeric throws here, before any branch runs.
						code010001 = Integer.parseInt(code);
						if (code.equals("000000")) {
							try {
								// If parsing fails, the earlier record is kept even though
								// code010001 is already 0.
								mianXiQia_Register_inFO = MianXiQia_Register_InFO
										.onParseResponse(new JSONObject(o.toString()));
								Log.i("PersonCenter", "mianXiQia_Register_inFO="+mianXiQia_Register_inFO.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (code.equals("010001")) {
							// "010001" would parse to 10001, so it is replaced with the 4097 value
							// that tiaozhuan checks for.
							code010001 = 4097;
						} else {
							// Every other code has its server message replaced by the network
							// message.
							code010001 = 1;
							msgs = "请检查网络！";
						}
					}

				});
	}



	/**
	 * Shows credits, profit and invite count from BAInfo when it is present; otherwise only the
	 * user's own credits are shown. The promotion figures come from the application's current user
	 * rather than the local field.
	 */
	private void showData() {
		if (user != null) {
		    if(user.getBAInfo()!=null){
		        spIntegral.setText(user.getBAInfo().getSoloCredit());
                csIntegral.setText(user.getBAInfo().getCredit());
                shouyi_jine.setText("¥  "+UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getProfit());
                promotion_money.setText("(¥"+UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getProfit()+")");
                invite_tv.setText("(" + UnionApplication.getCurrentUser().getBAInfo().getPromotionInfo().getTotal() + "人)");
            }else {
                spIntegral.setText(user.getSoloCredit());
                csIntegral.setText(user.getCredit());
            }
			userName.setText(user.getName());
			person_phone.setText(StringUtil.mobilePhoneAddSymbol(user.getMobilePhone()));
		}
		// When logged out, the name becomes a login prompt and the avatar and invite count are
		// reset, whatever was set above.
		if (!UnionApplication.isLogin()) {
			userName.setText("点击登录");
            headImage.setBackgroundResource(R.drawable.icon_my_head_default);
			invite_tv.setText("0");
		}
		if (user != null) {
                // Loads the head photo with the default drawable as placeholder and error image;
                // the result comes back through cutBitmap or cutBitmapError on this activity.
                ImageUtils.getInstace(mContext).displaycut(headImage, user.getHeadPhoto(), 480, 800, R.drawable.icon_my_head_default, R.drawable.icon_my_head_default,this);
		}
	}

	/**
	 * Receives the loaded avatar, crops it to a circle with BMapUtil.toRoundBitmap and sets it on
	 * the view that ImageUtils passes back.
	 */
	@Override
	public void cutBitmap(View v, Bitmap bitmap, String url) {
		Bitmap bm= BMapUtil.toRoundBitmap(bitmap);
		((ImageView)v).setImageBitmap(bm);
	}

	@Override
	public void cutBitmapError(View v, int resid) {
		v.setBackground(getResources().getDrawable(R.drawable.icon_my_head_default));
	}

	/**
	 * Adds one row to the thridapp container for each entry of type "0" whose action has a
	 * non-empty package name. Each row holds the name with its icon on the left, a right arrow,
	 * and the description beside the arrow.
	 */
	private void getThirdAppItem(){
        if(thirdAPPInfos.size()>0){
            for(int i=0;i<thirdAPPInfos.size();i++){
                ThirdAppModel thirdApp=this.thirdAPPInfos.get(i);
                if(thirdApp.getType().equals("0")){
                    if(!StringUtil.isEmpty(thirdApp.getAction().getPname())){
                        thridapp.setVisibility(View.VISIBLE);
                        Resources resources=mContext.getResources();
                        RelativeLayout relativeLayout=new RelativeLayout(mContext);
                        RelativeLayout.LayoutParams relativeLayoutParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)resources.getDimension(R.dimen.person_center_item));
                        // The row id is the list index, so onClick can look the entry up with
                        // thirdAPPInfos.get(id).
                        relativeLayout.setId(i);
                        relativeLayout.setBackgroundResource(R.color.white);
                        relativeLayout.setOnClickListener(this);
                        relativeLayout.setLayoutParams(relativeLayoutParams);
                        LogUtil.log("holderview","RelativeLayout id------------"+relativeLayout.getId());
                        TextView textView=new TextView(mContext);
                        RelativeLayout.LayoutParams textViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        textViewParams.setMargins((int)resources.getDimension(R.dimen.person_item_margin),0,0,0);
                        textView.setText(thirdApp.getName());
                        textView.setTextColor(resources.getColor(R.color.personcenter_item_textcolor));
                        textView.setTextSize(15);
                        // The icon name from the config is turned into a drawable id by reflection
                        // in getImageResourceId.
                        Drawable drawable=resources.getDrawable(this.getImageResourceId(thirdApp.getIcon()));
                        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        textView.setCompoundDrawablePadding((int)resources.getDimension(R.dimen.person_item_drawable_padding));
                        textView.setLayoutParams(textViewParams);
                        relativeLayout.addView(textView);
                        ImageView  arrow_right=new ImageView(mContext);
                        RelativeLayout.LayoutParams imageViewparams=new RelativeLayout.LayoutParams((int)resources.getDimension(R.dimen.person_item_image),RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imageViewparams.addRule(RelativeLayout.CENTER_VERTICAL);
                        imageViewparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        arrow_right.setScaleType(ImageView.ScaleType.CENTER);
                        // The arrow gets its own id (index plus 100) so the description can be
                        // placed LEFT_OF it.
                        arrow_right.setId(i+100);
                        arrow_right.setImageDrawable(resources.getDrawable(R.drawable.arrow_right));
                        arrow_right.setLayoutParams(imageViewparams);
                        relativeLayout.addView(arrow_right);
                        TextView  description_tv=new TextView(mContext);
                        RelativeLayout.LayoutParams descriptParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        descriptParams.addRule(RelativeLayout.LEFT_OF,arrow_right.getId());
                        descriptParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        description_tv.setGravity(Gravity.CENTER_VERTICAL);
                        description_tv.setText(thirdApp.getDesc());
                        description_tv.setTextColor(resources.getColor(R.color.grey));
                        description_tv.setTextSize(12);
                        // The description is limited to one line and about 8 ems, so long text
                        // cannot push into the arrow.
                        description_tv.setMaxLines(1);
                        description_tv.setMaxEms(8);
                        description_tv.setLayoutParams(descriptParams);
                        relativeLayout.addView(description_tv);
                        thridapp.addView(relativeLayout);
                        //添加分载线
                        if(thirdAPPInfos.size()>0) {
                            View line = new View(mContext);
                            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                            layoutParams.setMargins((int)resources.getDimension(R.dimen.person_item_paddinglfet),0,0,0);
                            line.setBackgroundColor(resources.getColor(R.color.personcenter_item_linecolor));
                            line.setLayoutParams(layoutParams);
                            // A 1 px separator follows every row except the one at the list's last
                            // index. For example, with three qualifying entries, lines follow rows
                            // 0 and 1 only.
                            if(i!=thirdAPPInfos.size()-1){
                                thridapp.addView(line);
                            }

                        }

                    }

                }

            }
        }


    }

	/**
	 * Opens LoginActivity with a "tag" extra; every guarded action in onClick falls back to this
	 * when the user is not logged in.
	 */
	private void gotoLogin() {
		startActivity(new Intent(this, LoginActivity.class)
				.putExtra("tag", ""));
	}

	/**
	 * 跳转到通信页面
	 */
	private void toP2P() {
		// When logged in, starts the P2P session with the member id, the P2P account id and the
		// server IP; otherwise it opens login.
		if (UnionApplication.isLogin()) {
			User mLoginUser = UnionApplication.getCurrentUser();
			String P2PAccountID = mLoginUser.getP2PAccountID();
			UnionApplication.instance.mP2P.start(mLoginUser.getMemberID(),
					P2PAccountID, UnionApplication.serverIP, this);
		} else {
			startActivity(new Intent(this, LoginActivity.class));

		}

	}

	/*
     * 动态通过名字获得图片的id
     */
	public int getImageResourceId(String resourceName) {
		// Finds a public static field named by the trimmed resource name by reflection; a missing
		// name or any other exception falls back to the preset drawable id.
		com.teltalio.union.zyht.R.drawable drawableRes=new com.teltalio.union.zyht.R.drawable();

		int realId= com.geetest.sdk.R.drawable.abc_btn_switch_to_on_mtrl_00001;
		try{
			Field field=com.teltalio.union.zyht.R.drawable.class.getField(resourceName.trim());
			realId=(Integer) field.get(drawableRes);
		}catch(Exception e){
			e.printStackTrace();
		}
		return realId;
	}

	/**
	 * Dialog callback: the dialog is always dismissed, and goSetting runs only if the user
	 * confirmed.
	 */
	@Override
	public void onClick(Dialog dialog, boolean confirm) {
		super.onClick(dialog,confirm);
		dialog.dismiss();
		if(confirm){
			goSetting();
		}
	}

	/**
	 * Dispatches taps by view id. Settings, name and avatar are separate if-blocks ahead of the
	 * else-if chain, and most entries open login when logged out. Settings returns early after
	 * launching, and so does the name when logged in, which skips the third-app lookup and
	 * super.onClick.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.SET){
			if(UnionApplication.isLogin()){
				// Registers this activity with the "SystemSet" controller before passing the
				// account record and a receive flag to the settings screen.
				ProcessController.createController("SystemSet").addCache(this);
				Intent intent = new Intent(this,SystemSettingActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
				intent.putExtras(mBundle);
				intent.putExtra("receive","1");
				startActivity(intent);
				return;
			}else {
				gotoLogin();
			}
		}
		if (id==R.id.person_name){
			if(UnionApplication.isLogin()){
				return;
			} else {
				gotoLogin();
			}
		}
		if (id==R.id.person_title||id== R.id.headtitle) {
			if(UnionApplication.isLogin()){
				ProfileUserInfoActivity.lanuch(mContext, mianXiQia_Register_inFO);
			} else {
				gotoLogin();
			}
		}

		if (id==R.id.userRecharge) {// 充值
			if (UnionApplication.isLogin()) {
				String credit;
				// Uses the BAInfo credit when it is present and non-empty, else the user's own
				// credit, as the recharge screen's starting value.
				if(user.getBAInfo()!=null&&!TextUtils.isEmpty(user.getBAInfo().getCredit())){
					credit = user.getBAInfo().getCredit();
				}else{
					credit=user.getCredit();
				}
				startActivity(new Intent(this, RechargeInputMoneyActivity.class)
						.putExtra("credit", credit));
			} else {
				gotoLogin();
			}

		}
		else if (id==R.id.cash) {
			if (UnionApplication.isLogin()) {
						    // Withdrawal opens only after getDatashijian has produced fee data
						    // with rate info; otherwise a "not open" message is shown.
						    if(cashFree==null||cashFree.getRateInfo()==null){
                                showMsg("功能未开放");
                                return;
                            }
							Intent intent = new Intent(this, ProfileExtractionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("Free", cashFree);
							intent.putExtras(bundle);
							startActivity(intent);

			} else {
				gotoLogin();
			}
		} else if (id==R.id.person_to_userinfo) {
			tiaozhuan();
		} else if (id==R.id.sahwanti) {
			// 活动
			Promotion_progressActivity.lanuch(this);
		} else if (id==R.id.wallet) {
			tiaozhuan();
		} else if (id==R.id.card) {
			if (UnionApplication.isLogin()){
				startActivity(new Intent(this, UserCardsActivity.class));
			} else {
				gotoLogin();
			}
		} else if (id==R.id.bill1) {
			// 交易日志
			if (UnionApplication.isLogin()){
				startActivity(new Intent(this, OrderLogActivity.class));
			} else {
				gotoLogin();
			}
		} else if (id==R.id.shopcar) {
			if (UnionApplication.isLogin()){
				ProcessController.getController("shoppingcar").addCache(this);
				startActivity(new Intent(this, ShoppingCar.class));
			} else {
				gotoLogin();
			}
		}else if(id==R.id.receiving_address){
			if(UnionApplication.isLogin()){
				NewAddressActivity.lanuch(this);
			}else {
				gotoLogin();
			}
		}
		else if (id==R.id.all_order) {
			if(UnionApplication.isLogin()) {
				Shopping_OrderActivity.lanuch(this);
			}else {
				gotoLogin();
			}
		}else if(id ==R.id.shouyi){
			//获取积分或每月收益
		    Promotin_ClassificationActivity.lanuch(this);

        }else if (id==R.id.promotion) {
            if (UnionApplication.isLogin()) {
                startActivity(new Intent(this, OrderFlowActivity.class));
            } else {
                gotoLogin();
            }
			//团队管理
		}else if(id ==R.id.total){
			startActivity(new Intent(this, PromotionMemberActivity.class));

        }else if (id==R.id.extension) {
			// The share screen needs storage write access; without it, the base class permission
			// flow is started with request code 0.
			if (RequestPermissionProcess.getInstance(this).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				startActivity(new Intent(this, ProfileShareActivity.class));
			}else{
				onCheckResult(0,Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
        }else if(id ==R.id.transfer_accounts){
			//零钱转账
			startActivity(new Intent(this, VerificationPhone.class));
		}

        // Dynamic third-app rows carry their list index as their id, so any id below the list size
        // is taken as a third-app tap and handed to the process built for that entry, if one
        // exists.
        if(id<thirdAPPInfos.size()){
            ThirdAppProcessInterface process=BaseThirdAppProcess.createProcess(thirdAPPInfos.get(id));
            if(process!=null){
                process.doAction(mContext,thirdAPPInfos.get(id));
            }
        }
        // The base class handling also runs for every tap that did not return early.
        super.onClick(v);
	}

    private LinearLayout thridapp,sahwanti;
	private RelativeLayout wallet;
	/**
	 * Slides the two user-info icons in from 600 px to the right over 700 ms and fades them in
	 * over 1000 ms, both starting after a 100 ms delay. The arrow icon then shakes at 1000 ms.
	 */
	private void sliding(){

        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(person_to_userinfo, "translationX", 600.0F, 0.0F).setDuration(700);
        ObjectAnimator animt1 = ObjectAnimator.ofFloat(person_to_userinfo, "alpha", 0.0F,1.0F).setDuration(1000);

        // 渐显在手机上
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(userinfo, "translationX", 600.0F, 0.0F).setDuration(700);
        ObjectAnimator animt2 = ObjectAnimator.ofFloat(userinfo, "alpha", 0.0F,1.0F).setDuration(1000);


        handler.postDelayed(new Runnable() {
            public void run() {
                animator1.start();
                animt1.start();

                animator2.start();
                animt2.start();

                userinfo.setVisibility(View.VISIBLE);
                person_to_userinfo.setVisibility(View.VISIBLE);

            }
        }, 100);
        final Animation shake = AnimationUtils.loadAnimation(PersonCenterActivity.this, R.anim.shake);
        handler.postDelayed(new Runnable() {
            public void run() {
               person_to_userinfo.startAnimation(shake);
            }
        }, 1000);


    }

	/**
	 * Created on the UI thread with the activity, so the posted animation runnables run on the
	 * main looper.
	 */
	private Handler handler = new Handler();
	// 按开户与认证状态跳转到对应页面
	private void tiaozhuan() {
		// Picks the next step of the account flow from the stored card-query status; anything
		// other than 0 or 4097 shows msgs as a toast.
		if (code010001 == 4097) {
			showToastMessage("对不起当前账户异常，请重新登录！");
		} else if (code010001 == 0) {
			// Auth status "00", or a real-name pay flag of "0", goes to registration. Statuses
			// "01", "03" and "04" go to pending audit. Anything else walks the bank card, payment
			// password and account-opening flags in that order.
			if (mianXiQia_Register_inFO.getAuthStatus().equals("00")) {
				Registration_Of_Interest_Free_CardsActivity.lanuch(PersonCenterActivity.this, mianXiQia_Register_inFO);
			} else if ("0".equals(mianXiQia_Register_inFO.getRealNamePayFlag())) {
				Registration_Of_Interest_Free_CardsActivity.lanuch(PersonCenterActivity.this, mianXiQia_Register_inFO);
			}else if (mianXiQia_Register_inFO.getAuthStatus().equals("01")
					|| mianXiQia_Register_inFO.getAuthStatus().equals("03")
					|| mianXiQia_Register_inFO.getAuthStatus().equals("04")) {
				Pending_AuditActivity.lanuch(PersonCenterActivity.this, mianXiQia_Register_inFO, "1");
			} else {
				// Example: auth status "02" with real-name pay flag "1", card flag "1" and
				// password flag "0" skips the card screen and opens payment password setup.
				if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")) {
					Choose_Your_Bank_CardActivity.lanuch(PersonCenterActivity.this, mianXiQia_Register_inFO, "0");
				} else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
					Payment_PasswordActivity.lanuch(PersonCenterActivity.this, mianXiQia_Register_inFO, "0");
				}else if(mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")){
					Registration_Of_Interest_Free_CardsActivity.lanuch(PersonCenterActivity.this, mianXiQia_Register_inFO);
				}else {
					// Only when the card, password and account flags are all non-"0" does the card
					// screen open, with the displayed user name.
					MianxiqiaActivity.lanuch(this, userName.getText().toString(), mianXiQia_Register_inFO);
				}
			}
		} else {
			showToastMessage("" + msgs);
		}
	}

}
