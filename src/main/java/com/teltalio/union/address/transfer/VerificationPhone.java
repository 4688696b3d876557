/*
 * Collects the phone number of the member to transfer to and looks that member up before the
 * transfer screen opens. A TextWatcher enables the next button only for a valid phone number other
 * than the current user's own; clicking it copies the text into mobilePhone and runs
 * queryMemberInfo(). On success this activity is added to the "MemberTransfer" controller cache,
 * and MemberTransferActivity is started with the server data and the number.
 */
package com.teltalio.union.address.transfer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.control.ProcessController;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.util.StringUtil;

public class VerificationPhone extends BaseActivity implements View.OnClickListener{
	private EditText et_mobilePhone;
	private Button next;
	private String mobilePhone;
	/**
	 * Created on the first click and reused for every later one.
	 */
	CustomerAsyncTask task;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_verification_phone;
	}

	@Override
	protected void initView() {
		setCenter("会员转账");
		et_mobilePhone = (EditText) findViewById(R.id.mobilePhone);
		next = (Button) findViewById(R.id.transfer_next);
		next.setEnabled(false);
		et_mobilePhone.addTextChangedListener(mobilePhoneWatcher);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.transfer_next:
			mobilePhone = et_mobilePhone.getText().toString();
			queryMemberInfo();
			break;

		default:
			break;
		}
	}
	TextWatcher mobilePhoneWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			
			String str = s.toString();
			String ownPhone = UnionApplication.getCurrentUser().getMobilePhone();
			
			// Messages appear only in the rejected branch: one for an 11-character input equal to
			// the user's own number, one for any input longer than 11 characters; other rejected
			// input shows nothing.
			if(StringUtil.isPhoneNumber(str) && !ownPhone.equals(str)){
				next.setEnabled(true);
			}else{
				next.setEnabled(false);
				if(str.length() == 11 && ownPhone.equals(str)){
					showMsg("会员不能向自己转账");
				}else if(str.length() > 11){
					showMsg("手机号错误，请您核对后重新输入");
				}
			}
		}
	};
	private void queryMemberInfo(){
		if(task == null){
			task = new CustomerAsyncTask(this) {
				Response res;
				@Override
				public void onPrepare() {
					super.onPrepare();
					showCurrencyProgress("正在加载");
				}
				@Override
				public void doInBack() {
					// Reads the mobilePhone field when the task runs, so a reused task sends the
					// number from the latest click.
					res = getUnionApi().queryMember(
							UnionApplication.getBusinessAreaAccountID(),
							UnionApplication.getBusinessAreaMemberID(), 
							UnionApplication.getBusinessAreaID(),
							mobilePhone);
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					cancleCurrencyProgress();
					// Clearing the field re-runs the watcher, so the next button is re-evaluated
					// against the empty text.
					et_mobilePhone.setText("");
					if(res.flag == Response.FLAG.SUCCESS){
						ProcessController.getController("MemberTransfer").addCache(VerificationPhone.this);
						String json = res.data.toString();
						Intent intent = new Intent(VerificationPhone.this, MemberTransferActivity.class);
						intent.putExtra("MemberTransferInfo", json);
						intent.putExtra("MobilePhone", mobilePhone);
						startActivity(intent);
					}else{
						showMsg("找不到该会员");
					}
				}
			};
		}
		task.excute();
	}
}
