/*
 * Shows the outcome of a withdrawal request. open passes a ResponseDeposit under "response", and
 * initView writes its amount, card number, fee, payment date and order id into text views. The
 * success line is always shown and the failure line hidden. The end button closes the screen.
 */
package com.teltalio.union.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.enity.ResponseDeposit;
import com.teltalio.union.gdsq.R;
import com.teltalio.util.StringUtil;

/**
 * 提现
 */
public class ProfileExtractionInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView exinfo_size;
    private TextView exinfo_bankno;
    private TextView exinfo_charge;
    private TextView exinfo_time;
    private TextView exinfo_orderid;
    private TextView exinfo_ok;
    private TextView exinfo_fail;

    private ResponseDeposit response;

    //启动页面
    public static void open(Context context, ResponseDeposit response) {
        Intent intent = new Intent(context, ProfileExtractionInfoActivity.class);
        intent.putExtra("response", response);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_extraction_info;
    }

    @Override
    protected void initView() {
        setTitle("订单详情");

        // open is the only shown launcher and always supplies this extra.
        response = (ResponseDeposit) getIntent().getSerializableExtra("response");

        exinfo_size = (TextView)findViewById(R.id.exinfo_size);
        exinfo_bankno = (TextView)findViewById(R.id.exinfo_bankno);
        exinfo_charge = (TextView)findViewById(R.id.exinfo_charge);
        exinfo_time = (TextView)findViewById(R.id.exinfo_time);
        exinfo_orderid = (TextView)findViewById(R.id.exinfo_orderid);
        exinfo_ok = (TextView)findViewById(R.id.exinfo_ok);
        exinfo_fail = (TextView)findViewById(R.id.exinfo_fail);

        findViewById(R.id.exinfo_end).setOnClickListener(this);

        exinfo_size.setText(response.getMoney()+"元");
        String cardNumber = response.getCardNumber();
        // Uses formatBankCardNumber here, unlike the four-digit-ending form used on the withdrawal
        // screen.
        exinfo_bankno.setText(StringUtil.formatBankCardNumber(cardNumber));
        String fee = response.getFee();
        exinfo_charge.setText(fee+" 元");
        exinfo_time.setText(response.getPaymentDate());
        exinfo_orderid.setText(response.getOrderID());

        exinfo_ok.setVisibility(View.VISIBLE);
        exinfo_fail.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and only the end button is handled here.
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.exinfo_end:
                finish();
                break;
        }
    }
}
