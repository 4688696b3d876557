/*
 * Callback contract through which an asynchronous API call reports its progress and outcome.
 */
package com.teltalio.union.http;

/**
 * 异步接口回调，都在主线程执行：先 onStart，再 onCompelete(ApiResponse) 或 onError(错误信息)。
 */
public interface ApiListener {

	void onStart();

	void onError(Object error);

	void onCompelete(Object result);
}
