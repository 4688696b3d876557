/*
 * Shows a result or status page and routes the user onward when the start button is pressed. The
 * "tag" extra chooses the page's title, icon and two lines of text. Tag "1" reads the audit status
 * from the serialized MianXiQia_Register_InFO, while tags "2" to "7" build their text from the
 * "pay" extra. A static openCount tracks live instances so that a second copy closes itself. The
 * start button returns into the shopping screens through MainActivity's tab host and ExitClient,
 * reopens real-name authentication, opens an account through the server, or closes screens with
 * ExitClient.exitClient.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.union.Shopping.New_Shopping_Web_InfoActivity;
import com.teltalio.union.Shopping.Shopping_Order_InfoActivity;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.enity.MianXiQia_Request;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Pending_AuditActivity extends BaseFragmentRequestPermissionActivity {

    private static String TAG = "Pending_AuditActivity";
    private User user;
    private ImageView tixiang;
    private TextView tixiang_wenzi, tixiang_wenzis;
    private MianXiQia_Register_InFO mianXiQia_Register_inFO;
    private Button start;
    private String data_toubu, data_info, tag, ordersOrderNoLists,pay;
    // Counts open instances; any instance beyond the first closes itself
    public static int openCount = 0;



    /**
     * Plain start with no extras. Every launcher here adds REORDER_TO_FRONT, so a running instance
     * is brought forward rather than stacked.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Pending_AuditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * flag goes into "tag"; with "1", initView shows the audit state of the given registration
     * info.
     */
    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO, String flag) {
        Intent intent = new Intent(context, Pending_AuditActivity.class);
        Bundle mBundle = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
        intent.putExtras(mBundle);
        intent.putExtra("tag", flag);
        context.startActivity(intent);
    }

    public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO) {
        Intent intent = new Intent(context, Pending_AuditActivity.class);
        Bundle mBundle = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }
    /**
     * For the amount-based pages: flag selects the page, and info becomes "pay", which is placed
     * into the text.
     */
    public static void lanuch(Context context, String flag, String info) {
        Intent intent = new Intent(context, Pending_AuditActivity.class);
        intent.putExtra("tag", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("pay",info);
        context.startActivity(intent);
    }

    /**
     * Adds the order number list used by the tag "7" start-button path. "0" means return to the
     * shopping info screens instead of opening an order.
     */
    public static void lanuch(Context context, String flag, String info, String ordersOrderNoList) {
        Intent intent = new Intent(context, Pending_AuditActivity.class);
        intent.putExtra("tag", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("pay",info);
        intent.putExtra("ordersOrderNoLists",ordersOrderNoList);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.teltalio.union.gdsq.R.layout.pending_audit;
    }

    @Override
    protected void initView() {
        super.setTitle("信息审核");
        // openCount rises here and falls in onDestroy. For example, with one instance alive the
        // count is 1; a second instance raises it to 2 and finishes, and its onDestroy brings the
        // count back to 1.
        openCount = openCount + 1;
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ExitClient.activityList.add(this);
        user = UnionApplication.getCurrentUser();
        ExitClient.activityListShoppinginfo.add(this);
        Log.i(TAG, "信息审核  进来了");
        // finish only schedules the close, so the rest of initView still runs for the closing
        // instance.
        if (openCount > 1) {
            finish();
        }
        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);
        tixiang = (ImageView) findViewById(R.id.tixiang);
        tixiang_wenzi = (TextView) findViewById(R.id.tixiang_wenzi);
        tixiang_wenzis = (TextView) findViewById(R.id.tixiang_wenzis);
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        ordersOrderNoLists = getIntent().getStringExtra("ordersOrderNoLists");
        mianXiQia_Register_inFO = (MianXiQia_Register_InFO) getIntent().getSerializableExtra("MianXiQia_Register_InFO");
        // Only statuses "01" and "03" fill the texts; any other status leaves the layout's own
        // text and images unchanged.
        if ("1".equals(tag)) {
            switch (mianXiQia_Register_inFO.getAuthStatus()) {
                case "01":
                    data_toubu = "审核中 ，不要着急哦";
                    data_info = "请耐心等待系统审核";
                    start.setBackgroundResource(R.drawable.shenhequeding);
                    tixiang.setImageResource(R.drawable.dengdai);
                    setdata();
                    break;
                case "03":
                    data_toubu = "实名认证失败了";
                    data_info = "实名认证审核失败了 ，请核对信息";
                    start.setBackgroundResource(R.drawable.renzheng);
                    tixiang.setImageResource(R.drawable.shibai);
                    setdata();
                    break;
            }
        } else if ("2".equals(tag)) {
            super.setTitle("提额金");
            // pay is concatenated as given, so a missing extra shows as "null" in the text.
            data_toubu = "恭喜您，本次提现" + pay+"元";
            data_info = "如有疑问请联系客服。";
            tixiang_wenzi.setTextColor(0xFF999999);
            setdata();
        } else if ("3".equals(tag)) {
            super.setTitle("还款");
            data_toubu = "恭喜您，还款成功";
            data_info = "本次还款"+pay+"元。";
            setdata();

        } else if ("4".equals(tag)) {
            super.setTitle("点赞");
            data_toubu = "恭喜您，点赞成功";
            data_info = "本次消费"+pay+"元。";
            setdata();
            
        } else if ("5".equals(tag)) {
            super.setTitle("提额金");
            // Tags "5" and "6" use pay itself as the headline; "6" also shows the failure image.
            data_toubu = pay;
            data_info = "如有疑问请联系客服。";
            tixiang_wenzi.setTextColor(0xFF999999);
            setdata();
        }else if ("6".equals(tag)) {
            super.setTitle("提额金");
            data_toubu =pay;
            data_info = "如有疑问请联系客服。";
            tixiang_wenzi.setTextColor(0xFF999999);
            tixiang.setImageResource(R.drawable.shibai);
            setdata();
        }else if ("7".equals(tag)) {
            super.setTitle("支付成功");
            data_toubu = "恭喜您，支付成功";
            data_info = "本次消费"+pay+"元。";
            setdata();
        }
    }

    /**
     * The headline goes to tixiang_wenzis and the detail line to tixiang_wenzi. Every caller sets
     * both strings first.
     */
    private void setdata() {

        tixiang_wenzis.setText(data_toubu);
        tixiang_wenzi.setText(data_info);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        openCount = openCount - 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();

        } else if (id == R.id.start) {
            // For tag "7" with "0", the screen closes and the shopping-info group is cleared
            // through ExitClient. Any other order list switches the main tab host to tab 2, checks
            // main_my, clears the shopping group and opens that order. Exceptions here, such as
            // from a null tag or order list, are swallowed, and the registration checks below
            // still run.
            try{
                if (tag.equals("7")) {
                    if(ordersOrderNoLists.equals("0")){
                        finish();
                        ExitClient.exitClienShoppinginfo();

                    }else{

                        finish();
                        New_Shopping_Web_InfoActivity.mTabHost = MainActivity.getmTabHost();
                        New_Shopping_Web_InfoActivity.mTabHost.setCurrentTab(2);
                        MainActivity.main_radio.check(R.id.main_my);
                        ExitClient.exitClienShopping();
                        Log.i(TAG,"ordersOrderNoLists="+ordersOrderNoLists);

                        Shopping_Order_InfoActivity.lanuch(this, ordersOrderNoLists);
                    }
                }
            }catch(Exception e){

            }
            // Without registration info, the screen closes and ExitClient.exitClient runs. With
            // it, status "03" reopens real-name authentication with flag "0" and account flag "0"
            // opens an account. Otherwise tag "7" returns to the home tab (tab 0, main_home), and
            // any other tag closes through exitClient.
            if (mianXiQia_Register_inFO == null) {
                finish();
                ExitClient.exitClient();
             } else {
                if (mianXiQia_Register_inFO.getAuthStatus().equals("03")) {
                    Authentication_With_Real_NameActivity.lanuch(Pending_AuditActivity.this, mianXiQia_Register_inFO, "0");
                    finish();
                } else {
                    if (mianXiQia_Register_inFO.getOpenAccountFlag().equals("0")) {
                         finish();
                        getOpen_An_Account();
                    } else {
                        if ("7".equals(tag)) {
                            finish();
                            ExitClient.exitClienShopping();
                            New_Shopping_Web_InfoActivity.mTabHost = MainActivity.getmTabHost();
                            New_Shopping_Web_InfoActivity.mTabHost.setCurrentTab(0);
                            MainActivity.main_radio.check(R.id.main_home);
                            finish();
                        } else {
                            finish();
                            ExitClient.exitClient();
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void doBack() {
        super.doBack();
    }

    /**
     * onClick finishes the screen before this call, and the callbacks still run because finish
     * only schedules the close. Success calls ExitClient.exitClient. Failure finishes again and
     * shows the server message.
     */
    private void getOpen_An_Account() {
        getApi().getOpen_An_Account(UnionApplication.getMemberID(),
                UnionApplication.getBusinessAreaAccountID(),
                UnionApplication.getBusinessAreaID(), new ApiListener() {
                    @Override
                    public void onStart() {
                        showProgress("");
                    }

                    @Override
                    public void onError(Object error) {
                        cancelProgress();
                        if (error != null) {
                            showToastMessage(error.toString());
                        }
                    }

                    @Override
                    public void onCompelete(Object object) {
                        cancelProgress();
                        Log.i(TAG, "o=" + object.toString());
                        String code = MianXiQia_Request.getcode(object.toString());
                        String msg = MianXiQia_Request.getmsg(object.toString());
                        if (code.equals("000000")) {
                            try {
                                ExitClient.exitClient();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            finish();
                            showToastMessage("" + msg);
                        }
                    }
                });
    }


    /**
     * The dialog is always dismissed; only confirm leads to goSetting.
     */
    public void onClick(Dialog dialog, boolean confirm) {
        super.onClick(dialog, confirm);
        dialog.dismiss();
        if (confirm) {

            goSetting();
        }
    }

}
