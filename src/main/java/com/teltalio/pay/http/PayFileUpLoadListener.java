/*
 * Callbacks for one tagged upload: the total size at the start, a running byte count, then either
 * an error or the parsed reply.
 */
package com.teltalio.pay.http;

/**
 * 上传进度回调，都在主线程执行。
 */
public interface PayFileUpLoadListener {

	void onStart(String tag, long fileSize);

	void onTransferred(String tag, long num);

	void onError(String tag, String error);

	void onCompelete(String tag, Response res);
}
