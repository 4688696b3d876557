/*
 * Shows the withdrawable balance and lets the user move part of it to their bound bank card.
 * initView reads the Free object passed by open, parses the balance, starts the async card lookup
 * and calls getDatashijian, which sets the settlement date and the fee fields RT, r, f and
 * MaxFree. While the amount is typed, lengthfilter caps it at two decimals and mTextWatcher
 * enables the submit button and redraws the fee preview from those fields. Submitting checks the
 * amount and the pay-password setting and opens a six-digit password dialog. getData then sends
 * the MD5 of the password with the amount, and a non-empty reply opens
 * ProfileExtractionInfoActivity.
 */
package com.teltalio.union.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.Free;
import com.teltalio.union.enity.ResponseDeposit;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.view.InputPasswordDialog;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 提现
 */
public class ProfileExtractionActivity extends BaseFragmentActivity implements View.OnClickListener , InputPasswordDialog.InputPayPasswdListener{
    public static final int PAGE_INDEX_TIXIAN = 3;

    /**
     * Starts true. getBankCard sets it false when the server flag is 0, and setBankInfo then opens
     * the card page instead of showing a number.
     */
    private boolean isBind = true;

    private User user;
    private String bankNum;

    private TextView tixian_tocard;
    private TextView tv_time;

    /**
     * Parsed from free.getDepositAbleMoney(). It is the upper bound checked by onClick and by the
     * watcher.
     */
    private float balance;
    private double ab;

    private TextView mbalance;
    private EditText tixian_size;
    private String money;
    /**
     * Static card number. onResume shows it in the formatBankCardNumber4End form once and then
     * resets it to empty, so it is applied a single time.
     */
    static public String kahao = "";
    private Button tixian_now;

    private PayPwdEditText payPwdEditText;
    /**
     * Created in initView so the empty-reply branch of getData can set fields on it without a null
     * check.
     */
    private ResponseDeposit result = null;

    private LinearLayout buttixian;
    private InputPasswordDialog dialog;

    private ImageView header_right_iv;
    private TextView shuoming;
    /**
     * shouxufei holds the last fee computed by the watcher. r multiplies the amount, f is used as
     * the whole fee, and MaxFree is the amount at or below which the preview shows no fee.
     */
    private double shouxufei;
    private double r, f, MaxFree;
    private String RT;
    private Free free;

    //启动页面
    public static void open(Context context, Free free) {
        // The Free object travels as a serializable extra under "Free", the same key initView
        // reads back.
        Intent intent = new Intent(context, ProfileExtractionActivity.class);
        intent.putExtra("Free", free);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_extraction;
    }

    @Override
    protected void initView() {

        // Null when the activity is started without the extra. getDatashijian then shows a toast
        // and finishes.
        free = (Free) getIntent().getSerializableExtra("Free");

        user = UnionApplication.getCurrentUser();

        tixian_tocard = (TextView) findViewById(R.id.tixian_tocard);

        // The lookup runs asynchronously, so its callbacks come after the rest of initView has
        // found its views.
        getBankCard();

        tv_time = (TextView) findViewById(R.id.tv_time);

        buttixian = (LinearLayout) findViewById(R.id.buttixian);
        buttixian.setOnClickListener(this);

        header_right_iv = (ImageView) findViewById(R.id.header_right_iv);
        header_right_iv.setVisibility(View.GONE);

        shuoming = (TextView) findViewById(R.id.shuoming);

        // Placeholder text. getDatashijian, called at the end of initView, replaces it.
        String stime = "<font color='#7c7c7c'><b>T+1 </b></font>到账";
        tv_time.setText(Html.fromHtml(stime));

        tixian_now = (Button) findViewById(R.id.tixian_now);
        tixian_now.setOnClickListener(this);

        mbalance = (TextView) findViewById(R.id.mbalance);

        try{
            // A null free or a non-numeric value both land in the catch, which leaves balance at
            // 0.
            balance= Float.parseFloat(free.getDepositAbleMoney());
        }
        catch (Exception e){
            e.printStackTrace();
            balance = 0;
        }



        // Widened to double for display, so a balance of 12.5 is shown as "12.50".
        ab = balance;

        String sbalance = "可转出余额 <font color='#7c7c7c'><b>" + doubleToString(ab)+ "</b></font> 元";
        mbalance.setText(Html.fromHtml(sbalance));





        tixian_size = (EditText) findViewById(R.id.tixian_size_edit);


        tixian_size.addTextChangedListener(mTextWatcher);

        // The filter limits typing to two decimal places. The watcher above reacts to each change.
        tixian_size.setFilters(new InputFilter[]{lengthfilter});

        result = new ResponseDeposit();

        setTitle("提现");

        // Stays disabled until the watcher sees a non-empty amount that is no larger than balance.
        tixian_now.setEnabled(false);
        getDatashijian();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (kahao.length() > 0){
            tixian_tocard.setText(StringUtil.formatBankCardNumber4End(kahao));
            kahao = "";
        }
    }

    /**
     * 将 double 类型的数据转换为 String 类型的数据
     */
    public static String doubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    private void getBankCard(){
        // Requests the card bound to the current member in the current business area and account.
        getApi().getMBank(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),new ApiListener() {

            @Override
            public void onStart() {
                showProgress("正在查询银行卡...");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null){
                    showToastMessage(error.toString());
                }
            }

            @Override
            public void onCompelete(Object object) {
                cancelProgress();

                ApiResponse mResponse = (ApiResponse)object;
                // Flag 0 means no card is bound: the server message is shown and isBind is
                // cleared.
                if (mResponse.flag == 0){
                    showToastMessage(mResponse.errorMessage);
                    isBind = false;
                }
                else{
                    isBind = true;
                    JSONObject cardJson = (JSONObject) mResponse.data;
                    // A success flag with empty card data shows an error and finishes. setBankInfo
                    // below still runs in that case with bankNum unset.
                    if (cardJson != null && cardJson.length() > 0){

                        BankCard mBank = BankCard.onParseResponse((JSONObject) mResponse.data);
                        bankNum = mBank.getBankCard();

                        // Stored in the formatBankCardNumber4End form for display, not as the raw
                        // number.
                        bankNum = StringUtil.formatBankCardNumber4End(bankNum);
                    }
                    else{
                        showToastMessage("获取银行卡错误");
                        finish();
                    }
                }
                setBankInfo();
            }
        });
    }

    private void setBankInfo(){
        if (isBind){
            tixian_tocard.setText(bankNum);
        }
        else{
            // Request code 0. Any result other than RESULT_OK from this page makes
            // onActivityResult leave the screen.
            Intent intent = new Intent(this, My_Cash_Card_Activity.class);
            intent.putExtra("ID", "0");
            intent.putExtra("receive", "1");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies to every request code: a cancelled card page, for example, closes the withdrawal
        // screen through doBack.
        if (RESULT_OK != resultCode){
            doBack();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tixian_now){

            // Empty or unparseable text leaves amount at 0, so it falls into the first branch
            // below.
            float amount = 0;
            try {
                amount = Float.parseFloat(tixian_size.getText().toString());
            } catch (Exception e) {
            }
            if (amount <= 0) {
                showToastMessage("提现金额不能为0!");
            } else if (amount>balance){
                showToastMessage("提现金额超过余额!");
            } else if (UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1") || TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())){
                showToastMessage("没有设置支付密码，请设置");
            } else {
                dialog();
            }
        }

        if (view.getId() == R.id.buttixian){
            try {
                // Fills the field with the full balance as the Float string, such as "12.5". This
                // fires the watcher, which enables the button and updates the fee text.
                tixian_size.setText(""  + balance);

            } catch (Exception e) {
            }
        }
        // Also passes the click to BaseFragmentActivity's handler for any other view.
        super.onClick(view);
    }

    private void getData(String passwd){
        money = tixian_size.getText().toString();
        // The password is sent as an upper-case MD5 hex string, and Money is the field text
        // exactly as typed.
        String RequestParam = "Passwd=" + EncrptUtil.getMd5String(passwd).toUpperCase() + "&Money=" + money;
        getApi().getWithdraw(UnionApplication.getCurrentUser().getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(),RequestParam, new ApiListener() {

            @Override
            public void onStart() {
                showProgress("正在提交申请...");
            }

            @Override
            public void onError(Object error) {
                cancelProgress();
                if (error != null){
                    showToastMessage(error.toString());
                }
            }

            @Override
            public void onCompelete(Object object) {
                cancelProgress();

                ApiResponse mResponse = (ApiResponse)object;

                if (mResponse!=null)
                {
                    JSONObject depositJson = (JSONObject) mResponse.data;
                    // Non-empty data is parsed into result and shown on the detail screen, and
                    // this screen closes. Otherwise result is filled from local values with fee
                    // "0.00" and an empty order id and date.
                    if (depositJson != null && depositJson.length() > 0) {

                        result = ResponseDeposit.onParseResponse((JSONObject) mResponse.data);

                        ProfileExtractionInfoActivity.open(ProfileExtractionActivity.this, result);

                                 doBack();
                    }
                    else{
                        result.setCardNumber(bankNum);
                        result.setFee("0.00");
                        result.setMoney(money);
                        result.setOrderID("");
                        result.setPaymentDate("");
                    }
                    // The server message is shown as a toast whatever the flag is.
                    if (mResponse.flag == 0){
                        showToastMessage(mResponse.errorMessage);
                    }
                    else{
                        try{
                            showToastMessage(mResponse.errorMessage);
                        }
                        catch (Exception e){}

                    }

                }

            }
        });
    }
    //取得时间
    private void getDatashijian(){
        // With no Free data the screen cannot work, so it shows a toast and closes.
        if(free==null){
            showToastMessage("功能还未开放");
            finish();
        }
        else{

            String SettleTime = free.getSettleTime();

            try {
                // SettleTime must match "yyyy-MM-dd HH:mm:ss" and is shown as month-day only. A
                // null or unparseable value falls into the catch and shows the manual-review
                // label.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = formatter.parse(SettleTime);
                String stime = "到账时间：<font color='#1F99E5'><b>" + (new SimpleDateFormat("MM-dd").format(date))+"</b></font>";
                tv_time.setText(Html.fromHtml(stime));
            } catch (Exception e) {
                String stime = "到账时间：<font color='#1F99E5'><b> 人工审核</b></font>";
                tv_time.setText(Html.fromHtml(stime));
            }


            String F = free.getRateInfo().getF();
            RT = free.getRateInfo().getRT();
            String R = free.getRateInfo().getR();
            // MaxFree comes from getMinFree. An empty value is mapped to "0" before parsing.
            String MaxFrees = free.getMinFree();
            f = Double.parseDouble(F);
            r = Double.parseDouble(R);

            if(TextUtils.isEmpty(MaxFrees)){
                MaxFrees = "0";
            }
            MaxFree = Double.parseDouble(MaxFrees);
            if(MaxFree==0){
                MaxFree = 0;
            }
            // The double is concatenated directly, so 100 is shown as "100.0元".
            String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" +MaxFree+ "元</b></font>";
            shuoming.setText(Html.fromHtml(stimes));

        }

    }

    @Override
    public void ok(String pin) {
        dialog.dismiss();
        getData(pin);
    }

    @Override
    public void cancel() {
        dialog.dismiss();
    }

    // 限制小数点后只能输入两位
    InputFilter lengthfilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend)
        {
            // Returning null keeps the typed text as it is. Returning a subsequence replaces it
            // with that shorter text.
            CharSequence s = null;
            if(!source.toString().equals(""))
            {
                String destText = dest.toString();
                String[] parts=destText.split("\\.");
                // Only applies when the cursor is after the decimal point. With dest "3.45" and
                // "6" typed at the end, len is 2, so 2+1-2 = 1 and source.subSequence(0, 0)
                // rejects the digit. With dest "3.4", len is 1, the result is 0, and the digit is
                // accepted.
                if(parts.length>1 && dstart>destText.indexOf("."))
                {
                    String str = parts[1];
                    int len=str.length();
                    if(len+1-2>0)
                    {
                        s = source.subSequence(start, end- (len+1-2));
                    }
                }
            }
            return s;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){

        }

        @Override
        public void afterTextChanged(Editable s) {

            // 只输入了一个小数点时不处理
            if (!tixian_size.getText().toString().startsWith(".",0) || tixian_size.getText().toString().length() > 1){

                // ".5" is rewritten to "0.5". setText fires the watcher again with text that no
                // longer starts with ".", so the checks below run on the new value.
                if (tixian_size.getText().toString().startsWith(".",0) && tixian_size.getText().toString().length() > 1){
                    tixian_size.setText("0"+s);
                    tixian_size.setSelection(tixian_size.getText().length());
                }

                // If parsing fails, both values stay 0, so the button is enabled whenever the text
                // is non-empty.
                Float amount=0f,balances=0f;
                try {
                    amount = Float.valueOf(tixian_size.getText().toString());
                    balances = balance;
                } catch (Exception e) {
                }
                if (amount>balances){
                    tixian_now.setEnabled(false);
                    tixian_now.setBackgroundColor(getResources().getColor(R.color.status_view));
                }else{
                    if (s.length() > 0){

                        tixian_now.setEnabled(s.length() > 0);
                        tixian_now.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    }else {
                        tixian_now.setEnabled(s.length() > 0);
                        tixian_now.setBackgroundColor(getResources().getColor(R.color.status_view));
                    }
                }

                if(!TextUtils.isEmpty(tixian_size.getText().toString())) {
                    double amountValue = Double.parseDouble(tixian_size.getText().toString());
                    // Without a fee type there is nothing to compute, so the input is cleared.
                    if(RT == null){
                        tixian_size.setText("");
                    }else{
                        //三档手续费策略
                        switch (RT){
                            case "1":
                                shouxufei = r*amountValue;
                                break;
                            case "2":
                                shouxufei = f;
                                break;
                            case "3":
                                if(free!=null){
                                    if(((r*amountValue) > Double.valueOf(free.getRateInfo().getC()))){
                                        shouxufei = Double.valueOf(free.getRateInfo().getC());
                                    }else{
                                        shouxufei = r*amountValue;
                                    }
                                }else{
                                    shouxufei = r*amountValue;
                                }
                                break;
                            default:
                                break;
                        }

                        String stimes;
                        // An amount at or below a nonzero MaxFree shows the fee as the literal
                        // 0.00, which prints as "0.0". A MaxFree of 0 always shows shouxufei.
                        if (MaxFree >= amountValue && MaxFree!=0){
                            stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" + MaxFree + "元</b></font>\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"+s.toString()+"元</b></font> <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>" + 0.00 + "元</b></font>";

                        }else {
                            stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" + MaxFree + "元</b></font>\n  <font color='#C1C1C8'><b>本次提现金额为</b></font> <font color='#1F99E5'><b>"+s.toString()+"元</b></font> <font color='#C1C1C8'><b>,提现手续费:</b></font> <font color='#1F99E5'><b>" + shouxufei + "元</b></font>";

                        }
                        shuoming.setText(Html.fromHtml(stimes));

                    }
                }else{
                    // Empty input resets the text to the fee-free quota line only.
                    String stimes = "<font color='#C1C1C8'><b>当前免于手续费提现额度为</b></font> <font color='#1F99E5'><b>" +MaxFree+ "元</b></font>";
                    shuoming.setText(Html.fromHtml(stimes));
                }
            }
        }
    };

    /**
     * Password entry dialog. Its local dialog is separate from the dialog field that ok and cancel
     * dismiss.
     */
    private void dialog() {
        View view = LayoutInflater.from(ProfileExtractionActivity.this).inflate(R.layout.new_user_payment, null);
        final Dialog dialog = new AlertDialog.Builder(ProfileExtractionActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the password field inside
        // the AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        // The field is set up with six cells, and onFinish fires once all six digits are entered.
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String password) {
                dialog.dismiss();
                getData(password);

            }
        });
    }

}
