/*
 * Lets the user pick one of four payment ways and passes the amount on to the next screen. A
 * caller starts it through lanuch, optionally with "tag" and "pay" extras. initView reads those
 * extras and wires the four option rows to onClick. Each option finishes this screen and starts
 * either Recognition_Of_BorrowingActivity or Scavenger_PaymentActivity, forwarding pay unchanged
 * along with a channel flag.
 */
package com.teltalio.union.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.permission.BaseFragmentRequestPermissionActivity;
import com.teltalio.union.util.ExitClient;

public class Payment_Method_SelectionActivity extends
        BaseFragmentRequestPermissionActivity {

    private static String TAG = "UpdateUserinfo";
    private User user;
    private TextView fenxiang;
    private LinearLayout zhifubaopay, wexinpay, weixinsaoma, zhifubaosaoma;
    private String tag,pay;


    /**
     * Starts the screen with no extras, so tag and pay read back as null in initView.
     * REORDER_TO_FRONT brings a running instance forward instead of stacking a new one.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, Payment_Method_SelectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Passes the amount as the "pay" extra. This form sets no reorder flag, so each call adds a
     * new instance.
     */
    public static void lanuch(Context context,String tag,String pay) {
        Intent intent = new Intent(context, Payment_Method_SelectionActivity.class);
        intent.putExtra("tag",tag);
        intent.putExtra("pay",pay);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.teltalio.union.gdsq.R.layout.payment_method_selection_activity;
    }

    @Override
    protected void initView() {
        super.setTitle("支付方式选择");
        ExitClient.activityListShopping.add(this);
        user = UnionApplication.getCurrentUser();
        tag = getIntent().getStringExtra("tag");
        pay = getIntent().getStringExtra("pay");
        wexinpay = (LinearLayout) findViewById(R.id.wexinpay);
        zhifubaopay = (LinearLayout) findViewById(R.id.zhifubaopay);
        wexinpay.setOnClickListener(this);
        zhifubaopay.setOnClickListener(this);
        zhifubaosaoma = (LinearLayout) findViewById(R.id.zhifubaosaoma);
        weixinsaoma = (LinearLayout) findViewById(R.id.weixinsaoma);
        weixinsaoma.setOnClickListener(this);
        zhifubaosaoma.setOnClickListener(this);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left) {
            doBack();

        }else if(id == R.id.wexinpay){
            finish();
            Recognition_Of_BorrowingActivity.lanuch(this, "4", pay,"0");

        }else if(id == R.id.zhifubaopay){
            finish();
            Recognition_Of_BorrowingActivity.lanuch(this, "4", pay,"1");

        }else if(id == R.id.zhifubaosaoma){
            finish();
            Scavenger_PaymentActivity.lanuch(this,"0",pay);

        }else if(id == R.id.weixinsaoma){
            finish();
            Scavenger_PaymentActivity.lanuch(this,"1",pay);
        }
    }



    @Override
    protected void doBack() {
        super.doBack();

    }


    /**
     * Handles the base class's dialog callback. The dialog is always dismissed, and only a confirm
     * press goes on to goSetting.
     */
    public void onClick(Dialog dialog, boolean confirm) {
        super.onClick(dialog, confirm);
        dialog.dismiss();
        if (confirm) {

            goSetting();
        }
    }

}
