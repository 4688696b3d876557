/*
 * Shows the result of a member transfer: open() packs a JSON string into the launching Intent,
 * initView() binds the views, and init() parses that string into a TransferMeessage to fill the
 * summary and balance lines. Both the acknowledge button and the back key clear the
 * "MemberTransfer" process controller before finishing, and that is the key VerificationPhone
 * registers itself under before it moves on.
 */
package com.teltalio.union.address.transfer;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltalio.union.control.ProcessController;
import com.teltalio.union.enity.TransferMeessage;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class TransferSuccess extends BaseActivity implements View.OnClickListener{
	
	private TransferMeessage transferMeessage;
	private TextView transfer_info;
	private TextView known;
	private TextView accountmoney;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_transfer_success;
	}
	
	public static void open(Context context,String msg){
		Intent intent = new Intent(context,TransferSuccess.class);
		// The extra key must match the one init() reads back.
		intent.putExtra("TransferSuccess", msg);
		context.startActivity(intent);
	}
	@Override
	protected void initView() {
		transfer_info = (TextView) findViewById(R.id.transfer_info);
		known = (TextView) findViewById(R.id.known);
		known.setOnClickListener(this);
		accountmoney = (TextView) findViewById(R.id.accountMoney);
		init();
	}
	
	private void init(){
		String str = getIntent().getStringExtra("TransferSuccess");
		// With an empty extra, or when parsing throws and transferMeessage stays null, the text
		// views keep whatever the layout gives them.
		if(!StringUtil.isEmpty(str)){
			try {
				JSONObject json = new JSONObject(str);
				transferMeessage = new TransferMeessage(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(transferMeessage != null){
				transfer_info.setText(transferMeessage.getMemberInfo().getMemberID()
						+" ("+StringUtil.mobilePhoneAddSymbol4(transferMeessage.getMemberInfo().getMobilePhone())+") 转账 ¥"+transferMeessage.getOrder().getMoney());
				accountmoney.setText("当前余额 ¥"+transferMeessage.getCredit());
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.known:
			ProcessController.clearController("MemberTransfer");
			finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// Acts on every back event that is not ACTION_UP, so the down event finishes the screen
		// and returns true, while the later up event goes to super.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP != event.getAction()){
			ProcessController.clearController("MemberTransfer");
			finish();
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
}
