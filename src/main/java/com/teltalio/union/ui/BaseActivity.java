/*
 * Shared base for pages. onCreate inflates getLayoutId, and onPostCreate then wires the optional
 * header back button and calls initView, so subclasses look up views only after their own onCreate
 * has run. The back button's clicks reach onClick and end in doBack, which subclasses can
 * override. One ProgressDialog per activity is created on first use and reused. The remaining
 * methods are thin aliases over the title, toast, progress and Api helpers.
 */
package com.teltalio.union.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.Api;

/**
 * 所有页面的基类：布局、标题栏、提示、进度框和接口客户端
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private ProgressDialog progressDialog;

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}

	/** 子类的 onCreate 执行完后再 initView */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		View back = findViewById(R.id.header_left);
		// A layout without header_left simply gets no back handling instead of failing.
		if (back != null) {
			back.setOnClickListener(this);
		}
		initView();
	}

	@Override
	public void onClick(View v) {
		// Subclasses that add their own click targets must call super.onClick for this branch to
		// run.
		if (v.getId() == R.id.header_left) {
			doBack();
		}
	}

	protected void doBack() {
		finish();
	}

	public void setTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.header_title);
		// Does nothing when the layout has no header_title.
		if (tv != null) {
			tv.setText(title);
		}
	}

	public void setCenter(String title) {
		setTitle(title);
	}

	public void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsg(String msg) {
		showToastMessage(msg);
	}

	public void showProgress(String msg) {
		// Created once and reused, so a second showProgress only changes the message on the same
		// dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void cancelProgress() {
		// Does nothing if showProgress was never called or the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showCurrencyProgress(String msg) {
		showProgress(msg);
	}

	public void cancleCurrencyProgress() {
		cancelProgress();
	}

	public void editTextShowError(String msg, EditText editText) {
		// Setting the error and the focus together brings the user to the invalid field.
		editText.setError(msg);
		editText.requestFocus();
	}

	public Api getApi() {
		// getApi, getNewApi and getUnionApi all return this same Api.getInstance() result.
		return Api.getInstance();
	}

	public Api getNewApi() {
		return Api.getInstance();
	}

	public Api getUnionApi() {
		return Api.getInstance();
	}
}
