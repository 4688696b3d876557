// Stand-in for the Alipay SDK wrapper: no payment is made, every pay answers onCancel.
package com.teltalio.thirdplat.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AlipayManager {
	private static AlipayManager instance;
	private AlipayListener listener;

	public static AlipayManager getInstance(String name) {
		if (instance == null) {
			instance = new AlipayManager();
		}
		return instance;
	}

	public void registCallBack(AlipayListener listener) {
		this.listener = listener;
	}

	public void pay(Activity activity, AlipayParam param) {
		final AlipayListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onCancel();
				}
			}
		});
	}
}
