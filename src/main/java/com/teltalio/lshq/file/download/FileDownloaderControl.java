/*
 * Downloads each URL on its own new thread into dir/name, and posts start, progress, completion
 * and error callbacks to the main thread through a main-looper Handler. The caller's cancel and
 * the worker share a synchronized set of URLs, which the worker checks before each read.
 */
package com.teltalio.lshq.file.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 在后台线程下载文件，回调在主线程
 */
public class FileDownloaderControl {

	public interface FileDownLoadListener {
		void onStart(String url, long fileSize);

		void onDownloading(String url, long downloadedSize);

		void onComplete(String url);

		void onError(String url, String message);
	}

	private final FileDownLoadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by URL, so two downloads of the same URL share one cancel flag.
	 */
	private final Set<String> canceled = Collections.synchronizedSet(new HashSet<String>());

	public FileDownloaderControl(Context context, FileDownLoadListener listener) {
		this.listener = listener;
	}

	public void addFileToDownLoadQueue(final String url, final File dir, final String name) {
		// Clears an earlier cancel, so a URL queued again is not stopped at its first check.
		canceled.remove(url);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					// Is -1 when the server sends no length, and onStart receives that value
					// unchanged.
					final long size = conn.getContentLength();
					handler.post(new Runnable() {
						public void run() {
							listener.onStart(url, size);
						}
					});
					OutputStream out = new FileOutputStream(new File(dir, name));
					byte[] buf = new byte[8192];
					long done = 0;
					int n;
					// 取消后停止读取，照常回调 onComplete
					while (!canceled.contains(url) && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// A snapshot for the posted Runnable, because done keeps growing on this
						// thread before the main thread runs it.
						final long now = done;
						handler.post(new Runnable() {
							public void run() {
								listener.onDownloading(url, now);
							}
						});
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						public void run() {
							listener.onComplete(url);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							// String.valueOf turns a null exception message into the text "null".
							listener.onError(url, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}.start();
	}

	public void cancel(String url) {
		canceled.add(url);
	}
}
