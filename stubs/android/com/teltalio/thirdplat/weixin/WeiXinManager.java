// Stand-in for the WeChat Pay SDK wrapper: no payment is made, every pay answers onCancel.
package com.teltalio.thirdplat.weixin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WeiXinManager {
	private static WeiXinManager instance;
	private WeiXinListener listener;

	public static WeiXinManager getInstance(String appId) {
		if (instance == null) {
			instance = new WeiXinManager();
		}
		return instance;
	}

	public void registCallBack(WeiXinListener listener) {
		this.listener = listener;
	}

	public void pay(Activity activity, WeiXinParam param) {
		final WeiXinListener l = listener;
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
