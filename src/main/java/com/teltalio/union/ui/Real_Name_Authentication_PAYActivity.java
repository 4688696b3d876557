/*
 * Takes payment of a fee before the user continues, charging the amount in the "pay" extra or, if
 * that is empty, the R.string.shiming text. initView builds a method picker from a header of fixed
 * rows plus a list of channel names. Each pick stores a code in paytags. The upload_ziliao button
 * turns that code into a ptag/paytag pair, sometimes after a pay-password dialog, and sends it to
 * getReal_Name_Certification_Fee with the JSON built on a background thread. The reply, checked
 * against the same pair, opens a scanner screen, starts the WeChat, Alipay or fast-payment SDK, or
 * counts as paid at once. Every success, whether from the reply, an SDK callback or
 * onActivityResult, goes to tiaozhuan, which picks the next screen from the
 * MianXiQia_Register_InFO flags.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.fastpayment.FastPaymentController;
import com.teltalio.model.UnionFastParamOrder;
import com.teltalio.thirdplat.alipay.AlipayListener;
import com.teltalio.thirdplat.alipay.AlipayManager;
import com.teltalio.thirdplat.alipay.AlipayParam;
import com.teltalio.thirdplat.weixin.WeiXinListener;
import com.teltalio.thirdplat.weixin.WeiXinManager;
import com.teltalio.thirdplat.weixin.WeiXinParam;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.BankCard;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.Param;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;
import com.teltalio.union.util.fastpay.FastPaymentParams;
import com.teltalio.util.ApplicationUtil;
import com.teltalio.util.EncrptUtil;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
实名认证支付页
 */
public class Real_Name_Authentication_PAYActivity extends BaseFragmentRequestPermissionActivity {
    /**
     * Tag shared by every Log.i call in this activity, including the logs of the server reply and
     * the pay data.
     */
    private static String TAG = "RealNamePay";
    /**
     * Read from the intent in initView and dereferenced in tiaozhuan, so any path that reaches a
     * success needs a launch that put the "MianXiQia_Register_InFO" extra; the no-argument lanuch
     * leaves it null.
     */
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    /**
     * fukuanxixin is the method-picker panel and jibenxixin the payment-info panel; every handler
     * shows one and hides the other.
     */
    private LinearLayout kuaijiezhifu,weixinsaoma,mianxikazhifu,yueezhifu,yimafu,zhifubaosaoma,jibenxixin,fukuanxixin;
    private String credit = "";
    private UnionFastParamOrder order = null;
    private WeiXinManager mWeiXinManager = null;
    private AlipayManager mAlipayManager = null;
    /**
     * paytags holds the picker code (-1 until a pick) and only picks change it; paytag starts
     * equal to it, but onClick rewrites paytag into the channel code sent to the server, and
     * onCompelete tests that rewritten value.
     */
    private int paytag=-1,paytags=-1;
    private User user;
    private BankCard mBank = null;
    private LayoutInflater inflater;
    private TextView test,test_data,infos,fukuaninfos,pay_text;
    /**
     * Parsed from the bank card's status string in getData.
     */
    private int status;
    /**
     * Sent as the payType argument and used, together with paytag, as the dispatch key in
     * onCompelete: 3 for the scan-code methods, 0 for SDK, fast-pay and balance payments.
     */
    private int ptag=0;
    private ImageView guanbi;
    private RelativeLayout info;
    private Button upload_ziliao;
    private LinearLayout titleView;
    private PayPwdEditText payPwdEditText;
    private Param p;
    /**
     * Both are filled once by the background thread in initView; only jsonObject.toString() is
     * sent as the param argument, and jsonArray is only logged.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private String orderJSONStr,tag,pay;
    /**
     * The same list instance is handed to the adapter, so anything added here appears after
     * notifyDataSetChanged without another setList.
     */
    private List<String> list;
    private ListView list_data;
    private ListViewAdapter adapter;
    /**
     * Opens the screen with no extras, so mianXiQia_Register_inFO is null and the amount falls
     * back to R.string.shiming.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        context.startActivity(intent);
    }
    /**
     * Puts the registration info as a serializable extra plus a "receive" string.
     */
    public static void lanuch(Context context,MianXiQia_Register_InFO mianXiQia_Register_inFO,String receive) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive",receive);
        context.startActivity(intent);
    }
    public static void lanuch(Context context,MianXiQia_Register_InFO mianXiQia_Register_inFO) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
    /**
     * Only overload that also supplies "tag", which initView stores in the tag field.
     */
    public static void lanuch(Context context,MianXiQia_Register_InFO mianXiQia_Register_inFO,String receive,String tag) {
        Intent intent = new Intent(context, Real_Name_Authentication_PAYActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_inFO);
        intent.putExtras(mBundle);
        intent.putExtra("receive",receive);
        intent.putExtra("tag",tag);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.recognition_of_borrowing;
    }

    @Override
    protected void initView() {
        ExitClient.activityList.add(this);
        // Null when the launching intent carried no such extra.
        this.mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        upload_ziliao=(Button)findViewById(R.id.upload_ziliao);
        fukuaninfos=(TextView)findViewById(R.id.fukuaninfos);
        test=(TextView)findViewById(R.id.test);
        upload_ziliao.setOnClickListener(this);
        // "pay" is not put by any lanuch overload here, so it is filled only when some other
        // caller sets it.
        tag=getIntent().getStringExtra("tag");
        pay=getIntent().getStringExtra("pay");
        // The fallback makes the resource string both the displayed price and the supportAmount
        // sent to the server.
        if(TextUtils.isEmpty(pay)){
            pay=getString(R.string.shiming);
        }
        pay_text=(TextView)findViewById(R.id.pay);
        if(!TextUtils.isEmpty(pay)){
        pay_text.setText("￥"+pay);
        }
        fukuanxixin=(LinearLayout)findViewById(R.id.fukuanxixin);
        jibenxixin=(LinearLayout)findViewById(R.id.jibenxixin);
        list_data=(ListView)findViewById(R.id.list_data);

        // The id comes from com.geetest.sdk.R, and onClick compares against the same constant, so
        // the click routing still matches.
        info=(RelativeLayout)findViewById(com.geetest.sdk.R.id.info);
        guanbi=(ImageView)findViewById(R.id.guanbi);
        test_data=(TextView)findViewById(R.id.test_data);
        info.setOnClickListener(this);
        guanbi.setOnClickListener(this);
        user =UnionApplication.getCurrentUser();
        // Requires a logged-in user: getCurrentUser and getBAInfo are dereferenced without checks.
        credit =user.getBAInfo().getCredit();
        list=new ArrayList<String>();
        infos=(TextView)findViewById(R.id.infos);

        p=new Param();
        jsonArray=new JSONArray();
        jsonObject=new JSONObject();
        // The client-IP lookup runs off the UI thread. jsonObject is read later at submit time, so
        // a tap before the thread finishes sends whatever keys have been put so far.
        new Thread(){
            @Override
            public void run() {
                p.setClientIP(""+ ApplicationUtil.GetNetIp());
                p.setPageUrl("");
                p.setReturnUrl("");
                try {
                    jsonObject.put("PageUrl",p.getPageUrl());
                    jsonObject.put("ReturnUrl",p.getReturnUrl());
                    jsonObject.put("ClientIP",p.getClientIP());
                    // Adds the same object to the array, so both logs show the same three keys.
                    jsonArray.put(jsonObject);
                    Log.i(TAG,"pay param="+jsonObject.toString());
                    Log.i(TAG,"pay params="+jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        inflater = LayoutInflater.from(this);
        // Inflated with no parent and added below as the ListView header, so it scrolls with the
        // list and takes position 0.
        titleView = (LinearLayout) inflater.inflate(R.layout.activity_chongchitongbu, null);
        weixinsaoma=(LinearLayout)(titleView).findViewById(R.id.weixinsaoma);
        kuaijiezhifu=(LinearLayout)(titleView).findViewById(R.id.kuaijiezhifu);
        mianxikazhifu=(LinearLayout)(titleView).findViewById(R.id.mianxikazhifu);
        // Hidden from the start; when shown, its listener reuses code 5, the same as yueezhifu.
        mianxikazhifu.setVisibility(View.GONE);
        yueezhifu=(LinearLayout)(titleView).findViewById(R.id.yueezhifu);
        yimafu=(LinearLayout)(titleView).findViewById(R.id.yimafu);
        zhifubaosaoma=(LinearLayout)(titleView).findViewById(R.id.zhifubaosaoma);

        // Each fixed header row sets paytag and paytags to its own code: weixinsaoma 3,
        // zhifubaosaoma 4, yueezhifu 5, yimafu 6, kuaijiezhifu 7. It then swaps the picker panel
        // for the info panel so the choice shows in test_data.
        weixinsaoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("微信扫码支付");
                paytag=3;
                paytags=3;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        zhifubaosaoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("支付宝扫码支付");
                paytag=4;
                paytags=4;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        yueezhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("余额支付");
                paytag=5;
                paytags=5;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        yimafu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("一码付支付");
                paytag=6;
                paytags=6;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        kuaijiezhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("快捷支付");
                paytag=7;
                paytags=7;
                //付款信息
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });
        mianxikazhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test.setText("付款信息");
                test_data.setText("汇通卡支付");
                // Same code as yueezhifu, so on submit it follows the balance path: ptag 0, paytag
                // 4 and the password dialog.
                paytag=5;
                paytags=5;
                //付款信息
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        });

        // The header shifts adapter rows by one in the item-click positions, which the listener
        // below corrects with position-1.
        list_data.addHeaderView(titleView);
        infos.setText("实名认证付款");
        fukuaninfos.setText("付款方式");
        // These become list indexes 0 and 1, and their picks give paytag 0 and 1, the channel
        // codes that onCompelete sends to startWXPay and startAliPay.
        list.add("微信支付");
        list.add("支付宝支付");
        adapter=new Real_Name_Authentication_PAYActivity.ListViewAdapter(Real_Name_Authentication_PAYActivity.this);
        list_data.setAdapter(adapter);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        list_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG,"view="+view.getId());
            // Position 0 is the header, whose rows have their own listeners. For example, tapping
            // the second list row gives position 2, so list.get(1), paytag 1 and paytags 1.
            // onClick then takes the final branch with ptag 0, and a "000000" reply reaches
            // startAliPay.
            if(position!=0)     {
                test.setText("付款信息");
                test_data.setText(list.get(position-1));
                paytag=position-1;
                paytags=position-1;
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
            }
        });
    }
    private void getData() {
        // Asks the server for the member's bank card; on success it appends the masked number as a
        // third list entry, whose pick sets paytags 2.
        getApi().getMBank(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID(), new ApiListener(){
            @Override
            public void onStart() {
                showProgress("正在查询银行卡...");
            }

            @Override
            public void onError(Object obj) {
                cancelProgress();
                if (obj != null) {
                    showToastMessage(obj.toString());
                }
            }

            @Override
            public void onCompelete(Object obj) {
                cancelProgress();
                ApiResponse mResponse = (ApiResponse) obj;
                // A flag of 0 means the server refused, and its errorMessage is shown as is.
                if (mResponse.flag == 0) {
                    showToastMessage(mResponse.errorMessage);
                } else {

                    JSONObject mObject = (JSONObject) mResponse.data;
                    // An empty or missing data object is also treated as failure and shows the
                    // response's errorMessage.
                    if (mObject != null && mObject.length() > 0) {
                        mBank = BankCard.onParseResponse(mObject);
                        status = Integer.parseInt(mBank.getStatus());
                        // formatBankCardNumber4End produces the label text, so the full card
                        // number is not shown in the list.
                        list.add(""+ StringUtil.formatBankCardNumber4End(mBank.getBankCard()));
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    } else {

                        showToastMessage(mResponse.errorMessage);
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // header_left goes through doBack; the other ids are the submit button, the info row and
        // the close icon.
        if (id == R.id.header_left) {
            doBack();
        } else if (id == R.id.upload_ziliao) {

            // Maps the picked code to the request. 5 (balance) becomes ptag 0 with channel 4 after
            // the password dialog. 3 and 4 (scan codes) become ptag 3 with channel 0 or 1. 7 (fast
            // pay) becomes ptag 0 with channel 3. 0 and 1 go to the final branch.
            if(paytags==-1){
                showToastMessage("请选择支付方式");
            }else if(paytags==5){
                ptag=0;
                paytag=4;
                // The dialog opens only when NoPayPwd is neither "1" nor empty; otherwise the user
                // is told to set a pay password and nothing is sent.
                if(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1")||TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())){
                    showToastMessage("没有设置支付密码，请设置");
                }else {
                    dialog();
                }
            }else if(paytags==3){
                ptag=3;
                paytag=0;
                // The request goes out at once, and the reply's paydata is passed to
                // Scavenger_Payment_PayActivity with "0" for this channel.
                requestCertificationFee(pay,ptag,""+paytag,"",jsonObject.toString());
            }else if(paytags==4){
                ptag=3;
                paytag=1;
                requestCertificationFee(pay,ptag,""+paytag,"",jsonObject.toString());
            }else if(paytags==6){
                // Opens the one-code screen with fixed arguments and makes no server call here.
                Scavenger_Payment_One_Yard_PayActivity.lanuch(this,"0","aasdasd");
            }else if(paytags==7){
                // Channel 3 with ptag 0 makes onCompelete hand the reply to startFastPay.
                ptag=0;
                paytag=3;
                requestCertificationFee(pay,ptag,""+paytag,"",jsonObject.toString());
            }else if(paytags==5){
                ptag=5;
                requestCertificationFee(pay,ptag,""+paytag,"",jsonObject.toString());
            }else if(paytags==2){
                if(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd().equals("1")||TextUtils.isEmpty(UnionApplication.getCurrentUser().getBAInfo().getNoPayPwd())){
                    showToastMessage("没有设置支付密码，请设置");
                }else {
                    dialog();
                }
            }else{
                // Covers picks 0 and 1 from the list, sending paytag unchanged as the channel with
                // ptag 0.
                ptag=0;
                requestCertificationFee(pay,ptag,""+paytag,"",jsonObject.toString());
            }
        }else if(id==com.geetest.sdk.R.id.info){
            // The info row toggles between the picker and the info panel, restoring the matching
            // heading in test.
            if(fukuanxixin.getVisibility()==View.GONE){
                test.setText("请选择付款方式");
                fukuanxixin.setVisibility(View.VISIBLE);
                jibenxixin.setVisibility(View.GONE);
            }else {
                test.setText("付款信息");
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }
        }else if(id==R.id.guanbi) {
            // The close icon first leaves the picker if it is open; only a second tap on the info
            // panel finishes the activity.
            if(jibenxixin.getVisibility()==View.GONE){
                fukuanxixin.setVisibility(View.GONE);
                jibenxixin.setVisibility(View.VISIBLE);
            }else {
                finish();
            }
        }
    }
    /**
     * Shows a pay-password dialog; once all digits are typed, it sends the fee request with the
     * hashed password and the current ptag and paytag.
     */
    private void dialog() {
        final View view = LayoutInflater.from(Real_Name_Authentication_PAYActivity.this)
                .inflate(R.layout.new_user_payment,
                        null);
        final Dialog dialog =new AlertDialog.Builder(Real_Name_Authentication_PAYActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the password field inside
        // an AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Only the lis1 icon or a completed password closes it; outside taps are ignored.
        dialog.setCanceledOnTouchOutside(false);
        ImageView lis1 = (ImageView) view.findViewById(R.id.lis1);
        lis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payPwdEditText = (PayPwdEditText) view.findViewById(R.id.ppe_pwd);
        payPwdEditText.initStyle(R.drawable.edit_num_bgs, 6, 0.33f, R.color.usercard_light_hei, R.color.usercard_light_hei, 35);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // The dialog closes before the request, so the progress shown by onStart is not
                // hidden behind it.
                dialog.dismiss();
                String pwd = payPwdEditText.getPwdText();
                // Only the MD5 of the typed password is passed; ptag and paytag were set by
                // onClick before the dialog opened.
                requestCertificationFee(pay,ptag,""+paytag,""+ EncrptUtil.getMd5String(pwd),jsonObject.toString());
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("FastpaymentActivity", "requestCode:" + requestCode + ",resultCode:"
                + resultCode);
        // Defaults used when the extras are absent; a cancel with no data shows exactly these.
        String errorCode="9000";
        String errMessage="用户取消充值";
        String errString = "";
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    if (data.hasExtra("errCode")) {
                        errorCode = data.getStringExtra("errCode");
                    }

                    if (data.hasExtra("errDesc")) {
                        errMessage = data.getStringExtra("errDesc");
                    }

                    // The "errorMessage" and "errorCode" keys are checked after "errDesc" and
                    // "errCode", so when both are present they win.
                    if (data.hasExtra("errorMessage")) {
                        errMessage = data.getStringExtra("errorMessage");
                    }

                    if (data.hasExtra("errorCode")) {
                        errorCode = data.getStringExtra("errorCode");
                    }

                    // Only the code "0" counts as success. For example, data with errCode "0" and
                    // errorCode "12" leaves errorCode "12" and shows a failure toast.
                    if (!"0".equals(errorCode)) {
                        errString = "充值失败!";
                        if (!StringUtil.isEmpty(errorCode)) {
                            errString = errString + "\n错误码:" + errorCode;
                        }
                        if (!StringUtil.isEmpty(errMessage)) {
                            errString = errString + "\n错误原因:" + errMessage;
                        }
                        showToastMessage(errString);
                    } else {
                        showToastMessage("支付成功！");
                        tiaozhuan();
                    }
                }
                break;
            // A cancel always ends in a failure toast and cancelOrder, even when the code read
            // from the data is "0".
            case Activity.RESULT_CANCELED:
                if (data != null) {
                    if (data.hasExtra("errCode")) {
                        errorCode = data.getStringExtra("errCode");
                    }

                    if (data.hasExtra("errDesc")) {
                        errMessage = data.getStringExtra("errDesc");
                    }

                    if (data.hasExtra("errorMessage")) {
                        errMessage = data.getStringExtra("errorMessage");
                    }

                    if (data.hasExtra("errorCode")) {
                        errorCode = data.getStringExtra("errorCode");
                    }
                }
                errString = "充值失败!";
                if (!StringUtil.isEmpty(errorCode)) {
                    errString = errString + "\n错误码:" + errorCode;
                }
                if (!StringUtil.isEmpty(errMessage)) {
                    errString = errString + "\n错误原因:" + errMessage;
                }
                showToastMessage(errString);
                cancelOrder();
                break;
        }
        // Called after handling; result codes other than OK and CANCELED reach only this call.
        super.onActivityResult(requestCode,
                resultCode,
                data);
    }
    private void requestCertificationFee(String supportAmount,int payType,String payChannel,String pwd,String param) {
        // Sends supportAmount, payType, channel, the business-area id a second time, the password
        // hash ("" for no-password paths) and the client JSON. The reply is dispatched on the ptag
        // and paytag fields, not on these arguments.
        getApi().getReal_Name_Certification_Fee(UnionApplication.getMemberID(), UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(),
                supportAmount,
                ""+payType,
                payChannel,
                UnionApplication.getBusinessAreaID(),
                pwd,param, new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object obj) {
                        cancelProgress();
                        if (obj != null) {
                            showToastMessage(obj.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object obj) {

                        cancelProgress();
                        // The raw reply is turned into a string and parsed separately for code,
                        // message, payStatus and paydata.
                        Log.i(TAG,"response="+obj.toString());
                        String code = MianXiQia_Request.getcode(obj.toString());
                        String msg = MianXiQia_Request.getmsg(obj.toString());
                        // Only code "000000" goes on; any other code shows the server message and
                        // leaves the screen as it is.
                        if (code.equals("000000")) {
                            try {
                                // A payStatus of "4" counts as paid whatever the channel; a parse
                                // failure here is ignored and the dispatch below still runs.
                                if(payStatus(obj.toString()).equals("4")){
                                    showToastMessage("支付成功！");
                                    tiaozhuan();
                                    return;
                                }
                            }catch (Exception e){

                            }

                            try {
                                // Dispatch on the pair set in onClick: (3,0) and (3,1) open the
                                // scanner screen with "0" or "1"; (0,0) WeChat; (0,1) Alipay;
                                // (0,3) fast pay; (0,4) and (0,5) count as paid at once.
                                if(ptag==3&&paytag==0){
                                    String payData=getPayData(obj.toString());
                                    Log.i(TAG,"paydata="+payData);
                                    Scavenger_Payment_PayActivity.lanuch(Real_Name_Authentication_PAYActivity.this,"0",payData);
                                    // The activity finishes after opening the scanner screen, so
                                    // it will not be returned to.
                                    finish();
                                }else if(ptag==3&&paytag==1){
                                    String payData=getPayData(obj.toString());
                                    Log.i(TAG,"paydata="+payData);
                                    Scavenger_Payment_PayActivity.lanuch(Real_Name_Authentication_PAYActivity.this,"1",payData);
                                    finish();
                                }else if(ptag==0&&paytag==0){
                                    startWXPay(new JSONObject(obj.toString()));
                                }else if(ptag==0&&paytag==1){
                                    startAliPay(new JSONObject(obj.toString()));
                                }else if(ptag==0&&paytag==4){
                                    showToastMessage("支付成功！");
                                    tiaozhuan();
                                }else if(ptag==0&&paytag==3){
                                    startFastPay(new JSONObject(obj.toString()));
                                }else if(ptag==0&&paytag==5){
                                showToastMessage("支付成功！");
                                tiaozhuan();
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            showToastMessage(""+msg);
                        }
                    }
                });
    }
    /**
     * Reads "paydata" as text; a nested object comes back as its JSON text, and a missing key or
     * unparsable reply gives "".
     */
    private String getPayData(String response) {
        String paydata="";
        try {
            JSONObject json=new JSONObject(response);
            paydata=json.optString("paydata");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paydata;
    }
    /**
     * Gives "" when the key is missing or the reply is not JSON, which never equals "4".
     */
    private String payStatus(String response) {
        String payStatus="";
        try {
            JSONObject json=new JSONObject(response);
            payStatus=json.optString("payStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payStatus;
    }
    /**
     * Copies the gateway fields from the reply's paydata into the fastpayment parameters and
     * starts FastPaymentController. The money is this screen's pay value, and the order time is
     * now.
     */
    private void startFastPay(JSONObject obj) {
        try {
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            FastPaymentParams param=new FastPaymentParams(obj.optJSONObject("paydata"));

            com.teltalio.fastpayment.FastPaymentParams fp=new com.teltalio.fastpayment.FastPaymentParams();
            fp.setOrderId("");
            fp.setUrl(UnionApplication.dealUrl);
            fp.setAngencyId(param.getAngencyId());
            fp.setAngencyKey(param.getAngencyKey());
            fp.setAngencyName(param.getAngencyName());
            fp.setMoney(pay);
            fp.setBackOrderID(param.getBackOrderID());
            fp.setBackUrl(param.getBackUrl());
            fp.setPlatID(param.getPlatID());
            Date curDate =   new Date(System.currentTimeMillis());

            String str=sf.format(curDate);
            // Formatting and parsing back drops milliseconds: 10:15:30.742 becomes 10:15:30.000.
            fp.setOrderTime(sf.parse(str));
            fp.setAccountId(UnionApplication.getBusinessAreaAccountID());
            fp.setUserAccountID(UnionApplication.getUserAccount());
            fp.setCustomerName(param.getAngencyName());
            fp.setGoodsName("");
            fp.setPlatID(param.getPlatID());
            fp.setShopeName(param.getAngencyName());
            fp.setVerify(param.getVerify());
            fp.setTag(param.getTag());
            fp.setPostUrl(param.getPostUrl());
            fp.setPostData(param.getPostData());

            FastPaymentController.start(this, fp);
        } catch (Exception e) {
            // Any failure, including a paydata that FastPaymentParams cannot read, ends in a toast
            // of the exception message.
            showToastMessage(e.getMessage());
        }
    }
    /**
     * Maps the paydata fields one to one onto WeiXinParam; a missing paydata object ends in the
     * catch and is only logged.
     */
    private void startWXPay(JSONObject obj) {
        try {
            JSONObject wxJsonObject = obj.optJSONObject("paydata");
            WeiXinParam mParam = new WeiXinParam();
            String appId = wxJsonObject.optString("appId");
            mParam.setAppId(appId);
            mParam.setNonceStr(wxJsonObject.optString("nonceStr"));
            mParam.setPackageValue(wxJsonObject.optString("package"));
            mParam.setPartnerId(wxJsonObject.optString("partnerId"));
            mParam.setPrepayId(wxJsonObject.optString("prepayId"));
            mParam.setTimeStamp(wxJsonObject.optString("timeStamp"));
            mParam.setSign(wxJsonObject.optString("sign"));
            // The manager is fetched per payment for the appId in the reply, and the callback is
            // registered again on each call.
            mWeiXinManager = WeiXinManager.getInstance(appId);
            mWeiXinManager.registCallBack(mWxPayHandlerListener);
            mWeiXinManager.pay(this, mParam);
        }catch (Exception e){
            Log.i(TAG, "e=" + e.toString());
        }
    }

    /**
     * Passes the paydata string to the Alipay manager, which is created once and has its callback
     * registered only on that first creation.
     */
    private void startAliPay(JSONObject obj) {
        try{
            AlipayParam param = new AlipayParam();
            param.payString = obj.optString("paydata");
            if (mAlipayManager == null) {
                mAlipayManager = AlipayManager.getInstance("PayParam");
                mAlipayManager.registCallBack(mAlipayListener);
            }
            mAlipayManager.pay(this, param);
        }catch(Exception e){
            showToastMessage("使用支付宝充值失败!");
        }
    }
    /**
     * Alipay outcomes: an error shows a toast, completion goes to tiaozhuan, and a cancel goes to
     * cancelOrder.
     */
    private AlipayListener mAlipayListener = new AlipayListener() {

        @Override
        public void onError(int i, String s) {
            cancelProgress();
            showToastMessage("使用支付宝充值失败!");
        }

        @Override
        public void onCompelete() {
            cancelProgress();
            Log.i(TAG, "Alipay complete");
            tiaozhuan();
        }

        @Override
        public void onCancel() {
            cancelProgress();
            cancelOrder();
        }
    };
    /**
     * WeChat outcomes, handled the same way as Alipay's: an error shows a toast, completion goes
     * to tiaozhuan, and a cancel goes to cancelOrder.
     */
    private WeiXinListener mWxPayHandlerListener = new WeiXinListener() {

        @Override
        public void onError(int i, String s) {
            cancelProgress();
            showToastMessage("使用微信充值失败!");
        }

        @Override
        public void onCompelete() {
            cancelProgress();
            Log.i(TAG, "WeChat pay complete");
            tiaozhuan();
        }

        @Override
        public void onCancel() {
            cancelProgress();
            cancelOrder();
        }
    };
    /**
     * Only shows a toast; no server request is made for the cancel.
     */
    private void cancelOrder() {
        showToastMessage("已取消");
    }
    private void tiaozhuan(){
        // Checks run in order: AuthStatus "00", then BindBankCardFlag "0", then SetPasswordFlag
        // "0", else the pending-audit screen. For example, "01", "1", "0" leads to
        // Payment_PasswordActivity. This activity is not finished here.
        if(mianXiQia_Register_inFO.getAuthStatus().equals("00")){
            Authentication_With_Real_NameActivity.lanuch(this,mianXiQia_Register_inFO);
        }else {
        if(mianXiQia_Register_inFO.getBindBankCardFlag().equals("0")){
            Choose_Your_Bank_CardActivity.lanuch(Real_Name_Authentication_PAYActivity.this,mianXiQia_Register_inFO,"0");
        }else {
            if(mianXiQia_Register_inFO.getSetPasswordFlag().equals("0")){
                Payment_PasswordActivity.lanuch(this,mianXiQia_Register_inFO,"0");
            }else {
             Pending_AuditActivity.lanuch(this,mianXiQia_Register_inFO,"1");
            }
        }
    }}
    /**
     * Only delegates; header_left in onClick reaches it.
     */
    @Override
    protected void doBack() {
        super.doBack();
    }
    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        super.onClick(dialog, confirm);
        dialog.dismiss();
        if (confirm) {
            goSetting();
        }
    }


    /**
     * Shows each string in the item_borrowing layout. setList replaces the empty list from the
     * constructor with the activity's own list, so both hold the same instance.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context context;
        private final LayoutInflater mInflater;
        private List<String> list;
        /**
         * One holder field reused across calls; it only refers to the row currently being bound.
         */
        private ImageItemHolder viewHolder;
        public ListViewAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            list=new ArrayList<>();
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated only when the ListView has none to recycle; recycled rows get
            // their holder back from the tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_borrowing, null);
                viewHolder = new ImageItemHolder();
                viewHolder.transAmount = (TextView) view.findViewById(R.id.transAmount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageItemHolder) view.getTag();
            }
            viewHolder.transAmount.setText(list.get(position));
            return view;
        }

        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        class ImageItemHolder {
            public TextView transAmount;
        }
    }
}
