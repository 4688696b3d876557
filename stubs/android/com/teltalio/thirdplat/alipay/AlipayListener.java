// Stand-in for the Alipay SDK wrapper's result callback.
package com.teltalio.thirdplat.alipay;

public interface AlipayListener {
	void onError(int code, String message);

	void onCompelete();

	void onCancel();
}
