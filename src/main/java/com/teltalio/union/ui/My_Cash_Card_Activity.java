/*
 * Loads, shows and submits the user's withdrawal bank card. On start, getMBank either fills the
 * form from the card on file and puts the button in change mode, or puts it in add mode when the
 * server answers with flag 0. The submit button goes through judge(), which caches every field's
 * text, then through server-side SMS code verification, then through addBank. addBank validates
 * again and either uploads the card list first (checkbox ticked) or calls bindBank or changeBank
 * directly, choosing by whether mBank is null. Region and bank come from picker screens, through
 * the static Cash_Provice/Cash_City pair and through onActivityResult. After a successful bind or
 * change, receive and the register info's SetPasswordFlag decide the next screen.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Bank;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.BindBankCardBean;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 我的银行卡
 * 
 * */
public class My_Cash_Card_Activity extends BaseFragmentActivity implements View.OnClickListener,
		InputPasswordDialog.InputPayPasswdListener {
	private static String TAG = "activity_cash_card";
	/**
	 * Public and static, so they outlive this instance; this class reads them in onResume and
	 * addBank and only ever writes them empty in onDestroy.
	 */
	public static String Cash_Provice = "";//银行卡省
	public static String Cash_City = "";//银行卡市县
	private ImageView header_right_iv;// 添加银行卡
	private Button add_card_data;// 增加银行卡数据
	private ImageView header_left;//返回键
	private ScrollView teb;//点击空白区域软键盘消失
	private EditText name_yonghu,ID_number,Bank_card_number,Bank_branch,branch,phone_number;//用户名，身份证，银行卡号，开户行，支行，预留手机号
	/**
	 * Snapshots of the edit texts taken by judge(); the request string built by cardRequestParam
	 * uses these copies, so judge() must run before any submit path.
	 */
	private String name_yonghu_txt,ID_number_txt,Bank_card_number_txt,Bank_branch_txt,branch_txt,phone_number_txt;
	private LinearLayout yinhangkahao,yinhang_addess,dianji_yinhangka;//省市选择，银行类别，银行卡种类
	private TextView cash_diqu,yinhang_name,daoshujishi;//银行卡省市，银行卡种类，倒数计时
	private String cash_diqu_txt;
	private TextView header_right_quxiao;
	/**
	 * Code of the bank picked in BankActivity; when still empty at submit time, the loaded card's
	 * code fills it unless that code is null or the text "null".
	 */
	private String bankCode, yinhang_name_tex;
	/**
	 * Registration info from the launching intent, null when started through the plain lanuch. Its
	 * BindBankCardFlag can pre-tick the checkbox and its SetPasswordFlag picks the screen shown
	 * after a successful bind or change.
	 */
	private MianXiQia_Register_InFO mianXiQia_Register_inFO;
	/**
	 * Latest SMS countdown; each successful send replaces it, and onDestroy cancels only this one.
	 */
	private MyCoun myCoun;
	/**
	 * Intent extra: when non-empty it hides tixianka and allows submitting with the checkbox
	 * unticked; the value "1" makes the screen finish right after success.
	 */
	private String receive;
	/**
	 * The visibility of shezhe decides whether judge() demands a verification code.
	 */
	private LinearLayout tixianka,shezhe,shezhes;
	/**
	 * Password dialog, created lazily by showInputPwdDialog and then reused; ok and cancel dismiss
	 * it.
	 */
	private InputPasswordDialog dialog;
	/**
	 * When ticked, submitting uploads the card list through getRelated_Bank_Cards before binding;
	 * when unticked, submitting goes on only if receive is non-empty.
	 */
	private CheckBox boy_id;
	/**
	 * Rebuilt by cardRequestParam right before each bind or change request.
	 */
	private String RequestParam;//银行卡的信息
	private RadioGroup radioGroup_sex_id;
	private int tag_id=0;
	private String bankProvince;//银行卡存储的省名称
	private String bankCity;//银行卡存储的市名称
	private EditText yanzhengma;
	/**
	 * Null until getData parses a card. Null means submit binds a new card with ID "0"; otherwise
	 * it changes this card and sends its id.
	 */
	private BankCard mBank = null;// 银行卡信息
	private BindBankCardBean bindBankCardBean;// 银行卡信息  new
	private String bindBankList;// 银行卡信息  new
	/**
	 * Created by the first sigin call and reused by later ones.
	 */
	private CustomerAsyncTask signTask = null;//签到任务
	private static final int BANK_REQUESTCODE = 10;
	/**
	 * Parsed from the loaded card and handed to setInfo again by cancelEdit.
	 */
	int status;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash_card;
	}

	/**
	 * Starts with no extras, so receive and the register info are both null: the tixianka section
	 * shows, the checkbox must be ticked to submit, and success just finishes the screen.
	 */
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, My_Cash_Card_Activity.class);
		context.startActivity(intent);
	}

	/**
	 * Passes the register info as a serializable extra and receive as a string extra under the
	 * keys initView reads back.
	 */
	public static void lanuch(Context context,
			MianXiQia_Register_InFO mianXiQia_Register_inFO, String receive) {
		Intent intent = new Intent(context, My_Cash_Card_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
		intent.putExtras(mBundle);
		intent.putExtra("receive", receive);
		context.startActivity(intent);
	}

	/**
	 * Same as the previous overload but without receive, so initView reads receive as null.
	 */
	public static void lanuch(Context context,
			MianXiQia_Register_InFO mianXiQia_Register_inFO) {
		Intent intent = new Intent(context, My_Cash_Card_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the picked region only when both parts are set; for example P and C show as "  P -
		// C". Otherwise the text set by setInfo stays.
		if (Cash_Provice.length() > 0 && Cash_City.length() > 0) {
			cash_diqu.setText("  " + Cash_Provice + " - " + Cash_City);
		}
	}

	@Override
	protected void initView() {
		super.setTitle("我的银行卡");
		ExitClient.activityList.add(this);
		ExitClient.activityListCard.add(this);
		header_right_iv = (ImageView) findViewById(R.id.header_right_iv);
		header_right_iv.setOnClickListener(this);
		// The edit icon starts hidden; it reappears after cancelEdit or once a submit request has
		// been started.
		header_right_iv.setVisibility(View.GONE);

		add_card_data = (Button) findViewById(R.id.add_card_data);
		add_card_data.setOnClickListener(this);
		teb = (ScrollView) findViewById(R.id.teb);
		// The scroll view takes focus first so no edit field is focused when the screen opens.
		teb.setFocusable(true);
		teb.setFocusableInTouchMode(true);
		teb.requestFocus();

		boy_id = (CheckBox) findViewById(R.id.boy_id);
		radioGroup_sex_id = (RadioGroup) findViewById(R.id.radioGroup_sex_id);
		tixianka = (LinearLayout) findViewById(R.id.tixianka);
		shezhe = (LinearLayout) findViewById(R.id.shezhe);
		shezhes = (LinearLayout) findViewById(R.id.shezhes);
		daoshujishi = (TextView) findViewById(R.id.daoshujishi);
		daoshujishi.setOnClickListener(this);
		yanzhengma= (EditText) findViewById(R.id.yanzhengma);
		dianji_yinhangka = (LinearLayout) findViewById(R.id.dianji_yinhangka);
		dianji_yinhangka.setOnClickListener(this);
		yinhang_addess = (LinearLayout) findViewById(R.id.yinhang_addess);
		yinhang_addess.setOnClickListener(this);
		yinhangkahao = (LinearLayout) findViewById(R.id.yinhangkahao);
		yinhangkahao.setOnClickListener(this);
		header_left = (ImageView) findViewById(R.id.header_left);
		header_left.setOnClickListener(this);
		cash_diqu = (TextView) findViewById(R.id.cash_diqu);
		yinhang_name = (TextView) findViewById(R.id.yinhang_name);// 银行卡种类
		name_yonghu = (EditText) findViewById(R.id.name_yonghu);// 用户名
		StringUtil.setEditTextInhibitInputSpeChatNumber(name_yonghu);
		ID_number = (EditText) findViewById(R.id.ID_number);// 身份证
		Bank_card_number = (EditText) findViewById(R.id.Bank_card_number);// 银行卡号
		Bank_branch = (EditText) findViewById(R.id.Bank_branch);// 开户行
		branch = (EditText) findViewById(R.id.branch);// 支行
		phone_number = (EditText) findViewById(R.id.phone_number);// 预留手机号
		receive = getIntent().getStringExtra("receive");
		mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent()
				.getSerializableExtra("MianXiQia_Register_InFO");
		radioGroup_sex_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
							tag_id=1;
							Log.i(TAG, "card type changed");
					}
		});
		
		// Only a BindBankCardFlag of "1" pre-ticks the box; any other value leaves it as the
		// layout sets it.
		if (mianXiQia_Register_inFO!=null) {
			if (mianXiQia_Register_inFO.getBindBankCardFlag().equals("1")) {
				boy_id.setChecked(true);
			}
		}
		
		if (TextUtils.isEmpty(receive)) {
			tixianka.setVisibility(View.VISIBLE);
		} else {
			tixianka.setVisibility(View.GONE);
		}
		// Loads the card last, after every view is bound, because its callback fills and toggles
		// those views.
		getData();
	}

	private void getData() {

		getApi().getMBank(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
				new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在查询银行卡...");
					}

					@Override
					public void onError(Object msg) {
						cancelProgress();
						if (msg != null) {
							showToastMessage(msg.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) o;
						// Flag 0: the server's message is shown and the form opens in add mode
						// with both sections visible. Other flags with a non-empty JSON object
						// load the card into mBank and open change mode; an empty or missing
						// object shows the message and finishes the screen.
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
							kaiqi(0);
							shezhe.setVisibility(View.VISIBLE);
							shezhes.setVisibility(View.VISIBLE);
						} else {
							JSONObject cardJson = (JSONObject) mResponse.data;
							if (cardJson != null && cardJson.length() > 0) {
								mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
								// The card's status text is parsed to an int and kept for
								// cancelEdit.
								status = Integer.parseInt(mBank.getStatus());
								setInfo(status);//设置信息
								kaiqi(1);
								shezhe.setVisibility(View.VISIBLE);
								shezhes.setVisibility(View.VISIBLE);
							} else {
								showToastMessage(mResponse.errorMessage);
								finish();
							}
						}
					}
				});
	}

	/**
	 * Copies the loaded card into the form; the region shows as "province - city" without the
	 * leading spaces that onResume adds. With no card loaded it leaves through doBack instead.
	 */
	private void setInfo(int status) {
			if (mBank != null) {
				name_yonghu.setText(mBank.getCardHolder());
				ID_number.setText(mBank.getIDs());
				Bank_card_number.setText(mBank.getBankCard());
				Bank_branch.setText(mBank.getFenHang());
				branch.setText(mBank.getZhiHang());
				phone_number.setText(mBank.getMobilePhone());
				cash_diqu.setText(mBank.getProvince() + " - " + mBank.getCity());
				yinhang_name.setText(mBank.getBankName());
			} else {
				doBack();
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_iv:// 修改银行卡
			kaiqi(1);
			break;
		case R.id.add_card_data:// 确定按键
			// judge() only checks for blank fields and caches their text; the SMS code is then
			// verified on the server, and only after that does addBank check the formats.
			if (judge() == 1) {
				 verifySmsCode();
			}
			break;
		case R.id.header_right_quxiao:// 取消银行卡
			cancelEdit();
			break;
		case R.id.yinhangkahao:// 省市选择
			// Started without a request code, so nothing comes back through onActivityResult;
			// onResume shows the region from Cash_Provice and Cash_City instead.
			Intent intent = new Intent(My_Cash_Card_Activity.this, Provice_Cash_Activity.class);
			startActivity(intent);
			break;
		// Both bank rows open the same picker with BANK_REQUESTCODE; the chosen bank arrives in
		// onActivityResult.
		case R.id.dianji_yinhangka:
			// 银行卡种类
			intent = new Intent(My_Cash_Card_Activity.this, BankActivity.class);
			startActivityForResult(intent, BANK_REQUESTCODE);
			break;
		case R.id.yinhang_addess:
			// 银行类别
			intent = new Intent(My_Cash_Card_Activity.this, BankActivity.class);
			startActivityForResult(intent, BANK_REQUESTCODE);
			break;
		case R.id.header_left:
			// 返回键
			doBack();
			break;

		case R.id.daoshujishi:
			// Only the length is checked here: exactly 11 characters requests a code, and a
			// 10-character entry gets the toast. The send callback starts the countdown.
			if (phone_number.getText().toString().length()==11) {
				getGet_SMS_Verifier(phone_number.getText().toString());
			}else{
				showToastMessage("请输入正确的手机号");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Shows a notice from diglog_payment_tishi that outside touches don't close; its continue
	 * button opens Real_Name_Authentication_PAYActivity with the register info and the flags "1"
	 * and "0", then dismisses the notice.
	 */
	private void dialogtishi() {
		View view = LayoutInflater.from(this).inflate(R.layout.diglog_payment_tishi, null);
		final Dialog dialog = new AlertDialog.Builder(My_Cash_Card_Activity.this).create();
		dialog.show();
		// setContentView runs after show(), so the inflated layout replaces the content the dialog
		// installs when shown.
		dialog.getWindow().setContentView(view);
		// AlertDialog windows carry this flag by default; clearing it lets the window interact
		// with the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.setCanceledOnTouchOutside(false);
		Button jixu = (Button) view.findViewById(R.id.jixu);//继续按钮
		jixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Real_Name_Authentication_PAYActivity.lanuch(My_Cash_Card_Activity.this,
						mianXiQia_Register_inFO, "1", "0");
				dialog.dismiss();
			}
		});
	}
	/**
	 * Flag 1 labels the button for changing an existing card; any other value is add mode. Both
	 * modes show the region picker and unlock the fields through unlockFields().
	 */
	private void kaiqi(int flag) {
		// 开启修改银行卡信息
		if (flag == 1) {
			add_card_data.setText("修改银行卡");
		} else {
			add_card_data.setText("确定");
			// Add mode also shows both sections, which makes judge() require a verification code.
			shezhe.setVisibility(View.VISIBLE);
			shezhes.setVisibility(View.VISIBLE);
		}
		add_card_data.setVisibility(View.VISIBLE);
		header_right_iv.setVisibility(View.GONE);
		yinhangkahao.setVisibility(View.VISIBLE);
		unlockFields();
	}
	/**
	 * Sends the code and phone as typed; addBank runs only if the server answers "000000".
	 */
	private void verifySmsCode() {
		getVerify_SMS_Verifier(yanzhengma.getText().toString(),phone_number.getText().toString());
	}
	/**
	 * Puts back the loaded card's values, discarding edits (with no card loaded, setInfo calls
	 * doBack instead). It then returns to view mode: edit icon shown, pickers hidden, fields not
	 * focusable.
	 */
	private void cancelEdit(){
		// 暂不修改银行卡信息
		setInfo(status);
		header_right_iv.setVisibility(View.VISIBLE);
		yinhang_addess.setVisibility(View.GONE);
		yinhangkahao.setVisibility(View.GONE);
		lockFields();
		showToastMessage("取消编辑");
	}
	@Override
	protected void onDestroy() {
		// Resetting the statics keeps a later instance from showing this visit's region;
		// cancelling the timer stops its ticks from writing to daoshujishi.
		super.onDestroy();
		Cash_Provice = "";
		Cash_City = "";
		if (myCoun!=null) {
			try {
				myCoun.cancel();
			} catch (Exception e) {
			}
		}
		
	}

	/**
	 * Runs after the SMS code passed. It reads the texts judge() cached and validates them more
	 * strictly than judge() does (phone and ID formats); on the first failure it shows a message
	 * and returns without sending anything.
	 */
	private void addBank() {
		String bankBName = yinhang_name_tex;
		String bankNum = Bank_card_number_txt;
		String bankName = name_yonghu_txt;
		String bankPhone = phone_number_txt;
		String bankIdNo = ID_number_txt;
		String bankArea = cash_diqu_txt;

		// When Cash_City is non-empty, province and city both come from the picker statics.
		// Otherwise both fall back to the loaded card, and they stay unchanged when no card is
		// loaded.
		if (Cash_City.length() < 1) {
			if (mBank != null)
				bankCity = mBank.getCity();
		} else {
			bankCity = Cash_City;
		}
		if (Cash_City.length() < 1) {
			if (mBank != null)
				bankProvince = mBank.getProvince();
		} else {
			bankProvince = Cash_Provice;
		}

		if (TextUtils.isEmpty(bankBName)) {// 收款银行
			showToastMessage("请选择开户行");
			return;
		}
		if (StringUtil.isEmpty(bankNum)) {// 银行账号
			editTextShowError("请输入银行卡号", Bank_card_number);
			return;
		}
		if (TextUtils.isEmpty(bankName)) {
			editTextShowError("请输入姓名", name_yonghu);
			return;
		}
		if (!StringUtil.isPhoneNumber(bankPhone)) {
			editTextShowError("请输入正确的手机号", phone_number);
			return;
		}
		if (!StringUtil.isIDs(bankIdNo)) {
			editTextShowError("请输入正确的身份证号", ID_number);
			return;
		}
		if (TextUtils.isEmpty(bankArea)) {
			showToastMessage("请选择开户地区");
			return;
		}
		if (TextUtils.isEmpty(bankArea)) {
			showToastMessage("请选择开户地区");
			return;
		}
		if (TextUtils.isEmpty(Bank_branch.getText().toString())) {
			showToastMessage("请输入银行分行");
			return;
		}
		if (TextUtils.isEmpty(branch.getText().toString())) {
			showToastMessage("请输入银行支行");
			return;
		}
		// The checkbox takes precedence: when ticked, the card list is uploaded first even if
		// receive is set. Only an unticked box with a non-empty receive binds or changes directly.
		// Neither case shows a toast and returns before the view reset at the end.
		if (!TextUtils.isEmpty(receive) || boy_id.isChecked()) {
			if (boy_id.isChecked()) {
				bindBankCardBean = new BindBankCardBean();
				bindBankCardBean.setBankCardNo(Bank_card_number.getText().toString());
				bindBankCardBean.setBusinessType("01");
				// The list holds one entry for the typed card with business type "01", built from
				// the live edit texts rather than the cached copies.
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("idCardName", name_yonghu.getText().toString());
					jsonObject.put("idCardNo", ID_number.getText().toString());
					jsonObject.put("mobilePhone", phone_number.getText().toString());
					jsonObject.put("bankCardNo", Bank_card_number.getText().toString());
					jsonObject.put("businessType", "01");
					jsonArray.put(jsonObject);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				getRelated_Bank_Cards(jsonArray.toString());
			} else {

				// Set before the request goes out, so it holds the number even when the bind later
				// fails.
				ProfileExtractionActivity.kahao = Bank_card_number.getText().toString();
				String id = "0";

				if (mBank != null)
					id = mBank.getId();
				
				// Falls back to the loaded card's code only when no bank was picked. If no card is
				// loaded, the dereference throws and the empty catch leaves bankCode as it was.
				try {
					if (TextUtils.isEmpty(bankCode) && mBank.getBankCode()!=null&&!"null".equals(mBank.getBankCode())) 
						bankCode = mBank.getBankCode();
				} catch (Exception e) {
				}
				 // The request is one string of key=value pairs joined by "& " (an ampersand
				 // followed by a space). Values are URL-encoded (UTF-8), so an "&" or "=" typed
				 // into a field stays inside its value. For example: CardNumber=123& ZhiHang=B&
				 // ... & ID=0. ID is "0" when no card was loaded, otherwise it is the loaded
				 // card's id.
				 RequestParam = cardRequestParam(id);

				// No loaded card: bind a new one. Otherwise changeBank updates the loaded card by
				// its id.
				if (mBank == null) {
					getApi().bindBank(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
								@Override
								public void onStart() {
									showProgress("正在绑定银行卡...");
								}
								@Override
								public void onError(Object msg) {
									cancelProgress();
									if (msg != null) {
										showToastMessage(msg.toString());
									}
								}
								@Override
								public void onCompelete(Object o) {
									cancelProgress();
									ApiResponse mResponse = (ApiResponse) o;
									// Flag 0 only shows the message so the user can retry; flag 36
									// shows it and leaves through doBack; any other flag counts as
									// success.
									if (mResponse.flag == 0) {
										showToastMessage(mResponse.errorMessage);
									} else if (mResponse.flag == 36) {
										showToastMessage(mResponse.errorMessage);
										doBack();
									} else {
										setResult(RESULT_OK);
										// Receive "1" finishes. Otherwise SetPasswordFlag "0"
										// opens Payment_PasswordActivity, "1" opens
										// Pending_AuditActivity, and any other value stays on this
										// screen. Without register info the screen finishes.
										if (receive != null && receive.equals("1")) {
											finish();
										}else{
											if (mianXiQia_Register_inFO != null) {
												if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
													Payment_PasswordActivity.lanuch(
															My_Cash_Card_Activity.this,
															mianXiQia_Register_inFO);
												} else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
														Pending_AuditActivity.lanuch(
														My_Cash_Card_Activity.this,
														mianXiQia_Register_inFO, "1");
												}
											} else {
												finish();
											}
										}
									}
								}
							});
				} else {
					getApi().changeBank(UnionApplication.getMemberID(),
							UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
								@Override
								public void onStart() {
									showProgress("正在修改银行卡...");
								}
								@Override
								public void onError(Object msg) {
									cancelProgress();
									if (msg != null) {
										showToastMessage(msg.toString());
									}
								}
								@Override
								public void onCompelete(Object o) {
									cancelProgress();
									ApiResponse mResponse = (ApiResponse) o;
									if (mResponse.flag == 0) {
										showToastMessage(mResponse.errorMessage);
									} else if (mResponse.flag == 36) {
										showToastMessage(mResponse.errorMessage);
										doBack();
									} else {
										// Same routing as the bind callback above, but no
										// RESULT_OK is set before it.
										if (receive != null && receive.equals("1")) {
											finish();
										}else{
											if (mianXiQia_Register_inFO != null) {
												if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")) {
													Payment_PasswordActivity.lanuch(
															My_Cash_Card_Activity.this,
															mianXiQia_Register_inFO);
												} else if (mianXiQia_Register_inFO.getSetPasswordFlag().equals("1")) {
													Pending_AuditActivity.lanuch(
															My_Cash_Card_Activity.this,
															mianXiQia_Register_inFO, "1");
												}
											} else {
												finish();
											}
										}
									}
								}
							});
				}

			}
		} else {
			showToastMessage("请勾选授权汇通卡");
			return;
		}
		// These run as soon as the request has been started, not when it completes.
		header_right_iv.setVisibility(View.VISIBLE);
		yinhang_addess.setVisibility(View.GONE);
		yinhangkahao.setVisibility(View.GONE);
	}
	// The card request from the texts judge() cached and the picked bank and region: key=value
	// pairs joined by "& ", each value URL-encoded; id is "0" for a new binding.
	private String cardRequestParam(String id) {
		// Example: card 6222, branch "East Branch" and no card loaded give "CardNumber=6222&
		// ZhiHang=East+Branch& ... & ID=0", since URLEncoder turns a space into "+". An unpicked
		// bankCode goes out as "null".
		return "CardNumber=" + enc(Bank_card_number_txt) + "& ZhiHang=" + enc(branch_txt) +
		 "& FenHang="+enc(Bank_branch_txt)+"& Province="+ enc(bankProvince) +"& City="+ enc(bankCity)
		 + "& CardHolder=" + enc(name_yonghu_txt) + "& IDs="+ enc(ID_number_txt) + "& MobilePhone=" +
		 enc(phone_number_txt) + "& AccountType=2& BankCode=" +
		 enc(bankCode) + "& ID=" + enc(id);
	}
	// 参数串里的一个值：URL 编码（UTF-8），null 照旧写成 "null"
	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback is reached only if
			// encoding fails.
			return String.valueOf(value);
		}
	}
	/**
	 * Unlike addBank, this also checks the card number format. It then sends through bindBankNew
	 * without the SMS check or the checkbox gate.
	 */
	private void addBank_new() {
		String bankBName = yinhang_name_tex;
		String bankNum = Bank_card_number_txt;
		String bankName = name_yonghu_txt;
		String bankPhone = phone_number_txt;
		String bankIdNo = ID_number_txt;
		String bankArea = cash_diqu_txt;

		if (Cash_City.length() < 1) {
			if (mBank != null)
				bankCity = mBank.getCity();
		} else {
			bankCity = Cash_City;
		}
		if (Cash_City.length() < 1) {
			if (mBank != null)
				bankProvince = mBank.getProvince();
		} else {
			bankProvince = Cash_Provice;
		}

		if (TextUtils.isEmpty(bankBName)) {// 收款银行
			showToastMessage("请选择开户行");
			return;
		}
		if (StringUtil.isEmpty(bankNum)) {// 银行账号
			editTextShowError("请输入银行卡号", Bank_card_number);
			return;
		}
		// The card number format is checked only on this path.
		if (!StringUtil.isBankCardNumber(bankNum)) {
			editTextShowError("请输入正确的银行卡号", Bank_card_number);
			return;
		}
		if (TextUtils.isEmpty(bankName)) {
			editTextShowError("请输入姓名", name_yonghu);
			return;
		}
		if (!StringUtil.isPhoneNumber(bankPhone)) {
			editTextShowError("请输入正确的手机号", phone_number);
			return;
		}
		if (!StringUtil.isIDs(bankIdNo)) {
			editTextShowError("请输入正确的身份证号", ID_number);
			return;
		}
		if (TextUtils.isEmpty(bankArea)) {
			showToastMessage("请选择开户地区");
			return;
		}
		if (TextUtils.isEmpty(bankArea)) {
			showToastMessage("请选择开户地区");
			return;
		}
		if (TextUtils.isEmpty(Bank_branch.getText().toString())) {
			showToastMessage("请输入银行分行");
			return;
		}
		if (TextUtils.isEmpty(branch.getText().toString())) {
			showToastMessage("请输入银行支行");
			return;
		}

		ProfileExtractionActivity.kahao = Bank_card_number.getText().toString();
		String id = "0";

		if (mBank != null)
			id = mBank.getId();
		
		try {
			if (TextUtils.isEmpty(bankCode) && mBank.getBankCode()!=null&&!"null".equals(mBank.getBankCode())) 
				bankCode = mBank.getBankCode();
		} catch (Exception e) {
		}
		 RequestParam = cardRequestParam(id);

		// The view reset below runs right after the request starts, not when it completes.
		bindBankNew(RequestParam);
		header_right_iv.setVisibility(View.VISIBLE);
		yinhang_addess.setVisibility(View.GONE);
		yinhangkahao.setVisibility(View.GONE);
	}
	/**
	 * On success it sets RESULT_OK, rebuilds the one-entry card list, starts the upload, and at
	 * once opens Next_Step_Cash_CardActivity with the request string, receive, register info, list
	 * and card number, without waiting for the upload's answer.
	 */
	private void bindBankNew(final String RequestParam) {
		getApi().bindBank_new(UnionApplication.getMemberID(),UnionApplication.getBusinessAreaAccountID(),
				UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("正在绑定银行卡...");
					}
					@Override
					public void onError(Object msg) {
						cancelProgress();
						if (msg != null) {
							showToastMessage(msg.toString());
						}
					}
					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) o;
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else if (mResponse.flag == 36) {
							showToastMessage(mResponse.errorMessage);
							doBack();
						} else {
							setResult(RESULT_OK);
							bindBankCardBean = new BindBankCardBean();
							bindBankCardBean.setBankCardNo(Bank_card_number.getText().toString());
							bindBankCardBean.setBusinessType("01");
							JSONArray jsonArray = new JSONArray();
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("idCardName", name_yonghu.getText().toString());
								jsonObject.put("idCardNo", ID_number.getText().toString());
								jsonObject.put("mobilePhone", phone_number.getText().toString());
								jsonObject.put("bankCardNo", Bank_card_number.getText().toString());
								jsonObject.put("businessType", "01");
								jsonArray.put(jsonObject);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							bindBankList=jsonArray.toString();
							// If the upload answers "000000", its callback goes on to bind or
							// change the card through bindBank or changeBank as well.
							getRelated_Bank_Cards(jsonArray.toString());
							Next_Step_Cash_CardActivity.lanuch(My_Cash_Card_Activity.this,
									RequestParam,receive,mianXiQia_Register_inFO,bindBankList,Bank_card_number.getText().toString());
						}
					}
				});
	}
	/**
	 * Makes the bank row visible and every edit field focusable. Each field requests focus in
	 * turn, so the last one able to take it, the verification code field when it can, ends up
	 * focused.
	 */
	private void unlockFields() {
		yinhang_addess.setVisibility(View.VISIBLE);
		name_yonghu.setFocusable(true);
		name_yonghu.setFocusableInTouchMode(true);
		name_yonghu.requestFocus();
		name_yonghu.requestFocusFromTouch();
		ID_number.setFocusable(true);
		ID_number.setFocusableInTouchMode(true);
		ID_number.requestFocus();
		ID_number.requestFocusFromTouch();
		Bank_card_number.setFocusable(true);
		Bank_card_number.setFocusableInTouchMode(true);
		Bank_card_number.requestFocus();
		Bank_card_number.requestFocusFromTouch();
		Bank_branch.setFocusable(true);
		Bank_branch.setFocusableInTouchMode(true);
		Bank_branch.requestFocus();
		Bank_branch.requestFocusFromTouch();
		branch.setFocusable(true);
		branch.setFocusableInTouchMode(true);
		branch.requestFocus();
		branch.requestFocusFromTouch();
		phone_number.setFocusable(true);
		phone_number.setFocusableInTouchMode(true);
		phone_number.requestFocus();
		phone_number.requestFocusFromTouch();
		yanzhengma.setFocusable(true);
		yanzhengma.setFocusableInTouchMode(true);
		yanzhengma.requestFocus();
		yanzhengma.requestFocusFromTouch();
	}

	/**
	 * Only removes focusability, so fields keep their text; the verification code field is left as
	 * it is.
	 */
	private void lockFields() {
		name_yonghu.setFocusable(false);
		ID_number.setFocusable(false);
		Bank_card_number.setFocusable(false);
		Bank_branch.setFocusable(false);
		branch.setFocusable(false);
		phone_number.setFocusable(false);
	}
	/**
	 * Returns 1 only when these fields are non-blank, checked in this order: name, ID, card,
	 * branch, sub-branch, phone, bank and region, plus the code while shezhe is visible. The first
	 * blank one gets a toast and the result is 0. Every text is cached before the checks, even
	 * when one fails.
	 */
	private int judge() {
		int result = 0;
		name_yonghu_txt = name_yonghu.getText().toString();
		ID_number_txt = ID_number.getText().toString();
		Bank_card_number_txt = Bank_card_number.getText().toString();
		Bank_branch_txt = Bank_branch.getText().toString();
		phone_number_txt = phone_number.getText().toString();
		cash_diqu_txt = cash_diqu.getText().toString();
		yinhang_name_tex = yinhang_name.getText().toString();
		branch_txt = branch.getText().toString();
		if (name_yonghu_txt.length() < 1)// 表示用户名称
		{
			showToastMessage("请输入用户名");
		} else if (ID_number_txt.length() < 1)// 表示身份证号
		{
			showToastMessage("请输入身份证号");
		} else if (Bank_card_number_txt.length() < 1)// 表示银行卡号
		{
			showToastMessage("请输入银行卡号");
		} else if (Bank_branch_txt.length() < 1)// 表示银行分行
		{
			showToastMessage("请输入银行分行");
		} else if (branch_txt.length() < 1) {
			showToastMessage("请输入银行支行");
		} else if (phone_number_txt.length() < 1)// 表示银行预留手机号
		{
			showToastMessage("请输入预留手机号");
		} else if (yinhang_name_tex.length() < 1)// 表示银行种类
		{
			showToastMessage("请选择银行");
		} else if (cash_diqu_txt.length() < 1)// 表示银行开户地点
		{
			showToastMessage("请选择开户地点");
		} else if (yanzhengma.getText().toString().length()<1&&shezhe.getVisibility()==View.VISIBLE) {
			showToastMessage("请输入验证码");
		}else {
			result = 1;
		}
		return result;
	}
	/**
	 * Contact dialog used for the "010002" upload answer. It shows the server message, the number
	 * from mianxiqie_phone, a dial button and a cancel button; outside touches don't close it.
	 */
	private void showServiceDialog(String message){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone,null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		
		TextView title=(TextView)view.findViewById(com.geetest.sdk.R.id.title);//标题
		TextView test=(TextView)view.findViewById(R.id.test);//内容
		test.setVisibility(View.VISIBLE);
		test.setText(""+message);
		title.setText("联系客服");
		
		TextView content=(TextView)view.findViewById(com.teltalio.payplugin.R.id.content);//内容
		content.setText("客服联系方式:"+getString(R.string.mianxiqie_phone));
		
		TextView submit=(TextView)view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. No call is placed,
				// and the dialog stays open.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.mianxiqie_phone)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		TextView cancel=(TextView)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * One dialog instance is created and reused, with this activity as its listener; ok and cancel
	 * below dismiss it, so they rely on it having been created here.
	 */
	private void showInputPwdDialog(Context context, String money) {//支付密码对话框
		if (dialog == null) {
			dialog = new InputPasswordDialog();
			dialog.setListener(this);
		}
		dialog.show(getSupportFragmentManager(), "dialog");
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any back event other than ACTION_UP (in practice the key-down) runs doBack and is
		// consumed, so the default back handling never sees the key-down.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			doBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * 上传要绑定的银行卡信息，成功后绑定或修改银行卡
	 * 
	 */
	private void getRelated_Bank_Cards(final String cardListJson) {
		// cardListJson is the JSON array text of the card entries.
		getApi().getRelated_Bank_Cards(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
				cardListJson, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("");
					}

					@Override
					public void onError(Object msg) {
						cancelProgress();
						if (msg != null) {
							showToastMessage(msg.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						Log.i(TAG, "card list upload: " + o.toString());
						String code = MianXiQia_Request.getcode(o.toString());// 状态码
						String msg = MianXiQia_Request.getmsg(o.toString());// 返回信息
						// On "000000" it rebuilds the request from the cached texts and binds (no
						// card loaded) or changes the card, with the same flag handling and
						// routing as addBank. "010002" opens the contact dialog; any other code
						// shows the message.
						if (code.equals("000000")) {
							try {
								showToastMessage("上传成功");
								
								ProfileExtractionActivity.kahao = Bank_card_number.getText().toString();
								String id = "0";
								if (mBank != null)
									id = mBank.getId();

								try {
									if (TextUtils.isEmpty(bankCode) && mBank.getBankCode()!=null&&!"null".equals(mBank.getBankCode())) 
										bankCode = mBank.getBankCode();
								} catch (Exception e) {
								}
								 RequestParam = cardRequestParam(id);
								if (mBank == null) {
									getApi().bindBank(UnionApplication.getMemberID(),
											UnionApplication.getBusinessAreaAccountID(),
											UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
												@Override
												public void onStart() {
													showProgress("正在绑定银行卡...");
												}

												@Override
												public void onError(Object msg) {
													cancelProgress();
													if (msg != null) {
														showToastMessage(msg.toString());
													}
												}

												@Override
												public void onCompelete(Object o) {
													cancelProgress();
													ApiResponse mResponse = (ApiResponse) o;
													if (mResponse.flag == 0) {
														showToastMessage(mResponse.errorMessage);
													} else if (mResponse.flag == 36) {
														showToastMessage(mResponse.errorMessage);
														doBack();
													} else {
														setResult(RESULT_OK);
														if (receive != null && receive.equals("1")) {
															finish();
														} else {
															if (mianXiQia_Register_inFO != null) {
																if (mianXiQia_Register_inFO.getSetPasswordFlag().equals(
																		"0")) {
																	Payment_PasswordActivity
																			.lanuch(
																					My_Cash_Card_Activity.this,
																					mianXiQia_Register_inFO);
																} else if (mianXiQia_Register_inFO
																		.getSetPasswordFlag().equals("1")) {
																	Pending_AuditActivity.lanuch(
																			My_Cash_Card_Activity.this,
																			mianXiQia_Register_inFO, "1");
																}
															} else {
																finish();
															}
														}
													}
												}
											});
								} else {
									getApi().changeBank(UnionApplication.getMemberID(),
											UnionApplication.getBusinessAreaAccountID(),
											UnionApplication.getBusinessAreaID(), RequestParam, new ApiListener() {
												@Override
												public void onStart() {
													showProgress("正在修改银行卡...");
												}

												@Override
												public void onError(Object msg) {
													cancelProgress();
													if (msg != null) {
														showToastMessage(msg.toString());
													}
												}

												@Override
												public void onCompelete(Object o) {
													cancelProgress();
													ApiResponse mResponse = (ApiResponse) o;
													if (mResponse.flag == 0) {
														showToastMessage(mResponse.errorMessage);
													} else if (mResponse.flag == 36) {
														showToastMessage(mResponse.errorMessage);
														doBack();
													} else {
														if (receive != null && receive.equals("1")) {
															finish();
														} else {
															if (mianXiQia_Register_inFO != null) {
																if (mianXiQia_Register_inFO.getSetPasswordFlag().equals(
																		"0")) {
																	Payment_PasswordActivity
																			.lanuch(
																					My_Cash_Card_Activity.this,
																					mianXiQia_Register_inFO);
																} else if (mianXiQia_Register_inFO
																		.getSetPasswordFlag().equals("1")) {
																	Pending_AuditActivity.lanuch(
																			My_Cash_Card_Activity.this,
																			mianXiQia_Register_inFO, "1");
																}
															} else {
																finish();
															}
														}
													}
												}
											});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (code.equals("010002")) {
							showServiceDialog(msg);
						} else {
							showToastMessage("" + msg);
						}
					}
				});
	}
	/**
	 * 校验短信验证码，通过后提交银行卡信息
	 * 
	 */
	private void getVerify_SMS_Verifier(final String verificationCode,final String phone) {
		getApi().getVerify_SMS_Verifier(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
				verificationCode, phone, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("");
					}

					@Override
					public void onError(Object msg) {
						cancelProgress();
						if (msg != null) {
							showToastMessage(msg.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						Log.i(TAG, "verify SMS code: " + o.toString());
						String code = MianXiQia_Request.getcode(o.toString());// 状态码
						String msg = MianXiQia_Request.getmsg(o.toString());// 返回信息
						// Only "000000" moves on to addBank, whose own validation may still stop
						// the submit; exceptions it throws are printed and dropped.
						if (code.equals("000000")) {
							try {
								addBank();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showToastMessage("" + msg);
						}
					}
				});
	}
	@Override
	public void ok(String pin) {
		showProgress("正在提交申请...");
		dialog.dismiss();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (BANK_REQUESTCODE == requestCode) {
				Bank b = (Bank) data.getSerializableExtra("result");
				if (b != null) {
					bankCode = b.getCode();
					yinhang_name.setText(b.getName());
				}
			}
		}
	}
	/**
	 *  * 签到  *  
	 */
	private void sigin() {
		if (signTask == null) {
			signTask = new CustomerAsyncTask(this) {
				Response res = null;
				@Override
				public void onPrepare() {
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					res = My_Cash_Card_Activity.this.getNewApi().signIn(UnionApplication.getBusinessAreaAccountID());
				}

				@Override
				public void onPosExcute() {
					My_Cash_Card_Activity.this.cancelProgress();
					super.onPosExcute();
					if (res.flag != Response.FLAG.FAIL) {
						UnionApplication.onSaveMemberSignInfo((JSONObject) res.data);
						
					}
				}
			};

		}
		signTask.excute();
	}
	@Override
	public void cancel() {
		// Cancelling the password dialog also leaves the screen through doBack.
		dialog.dismiss();
		doBack();
	}
	private void getGet_SMS_Verifier(final String phone) {

		getApi().getGet_SMS_Verifier(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),
				phone, new ApiListener() {
					@Override
					public void onStart() {
						showProgress("");
					}

					@Override
					public void onError(Object msg) {
						cancelProgress();
						if (msg != null) {
							showToastMessage(msg.toString());
						}
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						Log.i(TAG, "send SMS code: " + o.toString());
						String code = MianXiQia_Request.getcode(o.toString());// 状态码
						String msg = MianXiQia_Request.getmsg(o.toString());// 返回信息
						// On "000000" the send button is disabled and a 60 000 ms countdown with
						// 1000 ms ticks starts; MyCoun re-enables the button when it ends.
						if (code.equals("000000")) {
							try {
								showToastMessage("发送成功");
								myCoun = new MyCoun(60000, 1000, daoshujishi);
								daoshujishi.setEnabled(false);
								myCoun.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showToastMessage("" + msg);
						}
					}
				});
	}
	/**
	 * Countdown bound to one TextView: it shows the seconds left on each tick, and on finish it
	 * restores the send label and enables the view.
	 */
	public class MyCoun extends CountDownTimer {
		TextView tv;

		public MyCoun(long millisInFuture, long countDownInterval, TextView tvx) {
			super(millisInFuture, countDownInterval);
			tv = tvx;
		}
		@Override
		public void onFinish() {
			Log.i(TAG, "countdown finished");
			tv.setText("发送验证码");
			tv.setEnabled(true);
		}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, which here truncates to whole seconds: 42350
			// ms shows "获取动态码(42)". Values up to 60000 fit in an int.
			int time = (int) millisUntilFinished / 1000;
			tv.setText("获取动态码(" + time + ")");
		}
	}
}
