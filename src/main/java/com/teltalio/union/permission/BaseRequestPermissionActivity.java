/*
 * Lets subclasses request one runtime permission at a time and responds to a refusal with a prompt
 * dialog. onCheckResult asks only when the permission is missing. The system then calls
 * onRequestPermissionsResult, which shows a CommomDialog with this activity as its close listener.
 * The subclass's onClick override therefore decides whether to call goSetting.
 */
package com.teltalio.union.permission;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.teltalio.union.gdsq.R;
import com.teltalio.union.ui.BaseActivity;
import com.teltalio.union.view.CommomDialog;

/**
 * 需要运行时权限的页面：缺少时申请，被拒绝时提示去设置里打开
 */
public abstract class BaseRequestPermissionActivity extends BaseActivity implements CommomDialog.OnCloseListener {

	protected void onCheckResult(int requestCode, String permission) {
		// If the permission is already granted, nothing is requested and no result callback
		// follows, so subclasses must not wait for one.
		if (!RequestPermissionProcess.getInstance(this).checkPermission(permission)) {
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The loop returns at the first denied entry, so at most one dialog appears; an empty
		// grantResults, as when the request is interrupted, shows nothing.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				new CommomDialog(this, R.style.dialog, "缺少必要权限，请在设置中允许后再试", this).setTitle("提示").show();
				return;
			}
		}
	}

	/** 对话框的结果由子类处理 */
	@Override
	public void onClick(Dialog dialog, boolean confirm) {
	}

	/** 打开本应用的系统设置页 */
	protected void goSetting() {
		startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
	}
}
