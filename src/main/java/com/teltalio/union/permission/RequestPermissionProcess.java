/*
 * Answers whether a given permission is currently granted for the wrapped Context.
 */
package com.teltalio.union.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class RequestPermissionProcess {

	private Context mContext;

	private RequestPermissionProcess(Context context) {
		mContext = context;
	}

	/**
	 * Returns a new wrapper on every call rather than a shared instance.
	 */
	public static RequestPermissionProcess getInstance(Context context) {
		return new RequestPermissionProcess(context);
	}

	public boolean checkPermission(String permission) {
		// True only for PERMISSION_GRANTED; any other result counts as missing.
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
