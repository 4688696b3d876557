/*
 * Checks the account and password fields, sends them to the backend on a background thread, and on
 * success saves the returned member and closes the page. initView wires the login button to
 * onClick, which runs login. The progress dialog opened in onPrepare is always dismissed in
 * onPosExcute before the result is looked at.
 */
package com.teltalio.union.login;

import android.view.View;
import android.widget.EditText;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.ui.BaseActivity;

import org.json.JSONObject;

/**
 * 登录：账号和密码交给后台，成功后保存会员并关闭；失败显示后台的提示并留在本页。
 * 调用方可能带 "tag" extra，登录后同样只是关闭本页。
 */
public class LoginActivity extends BaseActivity {

	private EditText account;
	private EditText password;

	@Override
	protected int getLayoutId() {
		return R.layout.login_activity;
	}

	@Override
	protected void initView() {
		setTitle("登录");
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			login();
		} else {
			// Other clicks go up to BaseActivity so the header back button keeps working.
			super.onClick(v);
		}
	}

	private void login() {
		// Only the account is trimmed; the password is sent exactly as typed, so leading or
		// trailing spaces count.
		final String accountText = account.getText().toString().trim();
		final String passwordText = password.getText().toString();
		// These checks run before any request, so blank input never reaches the backend, and the
		// first empty field gets the error and the focus.
		if (accountText.length() == 0) {
			editTextShowError("请输入账号", account);
			return;
		}
		if (passwordText.length() == 0) {
			editTextShowError("请输入密码", password);
			return;
		}
		new CustomerAsyncTask(this) {
			// doInBack writes this on the worker thread, and onPosExcute reads it on the main
			// thread after the post.
			Response res;

			@Override
			public void onPrepare() {
				showProgress("正在登录...");
			}

			@Override
			public void doInBack() {
				res = getApi().login(accountText, passwordText);
			}

			@Override
			public void onPosExcute() {
				cancelProgress();
				if (res.flag == Response.FLAG.SUCCESS) {
					// The cast assumes a successful reply carries a JSON object in data; the same
					// object is stored both parsed as User and as raw JSON.
					JSONObject json = (JSONObject) res.data;
					UnionApplication.onSaveCurrentUser(User.onParseResponse(json), json);
					finish();
				} else {
					showToastMessage(res.errorMessage);
				}
			}
		}.excute();
	}
}
