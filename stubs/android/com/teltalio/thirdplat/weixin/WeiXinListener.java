// Stand-in for the WeChat Pay SDK wrapper's result callback.
package com.teltalio.thirdplat.weixin;

public interface WeiXinListener {
	void onError(int code, String message);

	void onCompelete();

	void onCancel();
}
