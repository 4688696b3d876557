/*
 * Runs doInBack on a new thread for each excute call, then hands control back to the main looper
 * for onPosExcute.
 */
package com.teltalio.union.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * onPrepare 在主线程，doInBack 在后台线程，onPosExcute 回到主线程。同一对象可多次 excute。
 */
public abstract class CustomerAsyncTask {

	/**
	 * The context argument is not stored.
	 */
	public CustomerAsyncTask(Context context) {
	}

	public static void commit(CustomerAsyncTask task) {
		task.excute();
	}

	public void onPrepare() {
	}

	public abstract void doInBack();

	public void onPosExcute() {
	}

	public void excute() {
		// onPrepare runs synchronously on the calling thread, so excute must be called from the
		// main thread if onPrepare touches views.
		onPrepare();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				doInBack();
				// Posting only after doInBack returns makes its writes visible to onPosExcute; if
				// doInBack throws, the thread ends and onPosExcute never runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPosExcute();
					}
				});
			}
		}.start();
	}
}
