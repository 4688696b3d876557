/*
 * Downloads an image on a new thread for each request and decodes it. It then posts the bitmap, or
 * null on failure, to the main looper, where the caller's callback or listener receives it. The
 * two display variants differ only in who gets the result, and displaycut simply delegates to the
 * second one. getInstace returns one shared instance whatever context is passed.
 */
package com.teltalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载网络图片，回到主线程显示
 */
public class ImageUtils {

	/**
	 * cutBitmap gets the decoded bitmap and its url, while cutBitmapError gets the view and the
	 * failure resource to show.
	 */
	public interface NeedCutBitmapListener {
		void cutBitmap(View view, Bitmap bitmap, String url);

		void cutBitmapError(View view, int failRes);
	}

	/** bitmap 为 null 表示失败 */
	private interface Loaded {
		void done(Bitmap bitmap);
	}

	private static final ImageUtils instance = new ImageUtils();

	public static ImageUtils getInstace(Context context) {
		return instance;
	}

	public void display(final ImageView view, final String url, final BitmapLoadCallBack<ImageView> callBack) {
		load(url, new Loaded() {
			@Override
			public void done(Bitmap bitmap) {
				if (bitmap != null) {
					// A default BitmapDisplayConfig and BitmapLoadFrom.URI are passed because the
					// bitmap always comes straight from the network.
					callBack.onLoadCompleted(view, url, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
				} else {
					// Failure passes a null drawable.
					callBack.onLoadFailed(view, url, null);
				}
			}
		});
	}

	public void display(final View view, final String url, int width, int height, int loadingRes,
			final int failRes, final NeedCutBitmapListener listener) {
		// Only ImageViews get the loading placeholder; other views wait for the listener.
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(loadingRes);
		}
		load(url, new Loaded() {
			@Override
			public void done(Bitmap bitmap) {
				if (bitmap != null) {
					listener.cutBitmap(view, bitmap, url);
				} else {
					listener.cutBitmapError(view, failRes);
				}
			}
		});
	}

	/** 头像用：与 display 相同，由 listener 裁成圆形 */
	public void displaycut(View view, String url, int width, int height, int loadingRes, int failRes,
			NeedCutBitmapListener listener) {
		display(view, url, width, height, loadingRes, failRes, listener);
	}

	private void load(final String url, final Loaded loaded) {
		// Uses one thread per call with no queue or cache, so showing the same url again downloads
		// it again.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Any failure, whether a bad URL or a network or HTTP error, is caught here; a
					// body that is not an image makes decodeStream return null; both end in the
					// failure callback.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					LogUtil.log("ImageUtils", url + ": " + e);
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final Bitmap result = bitmap;
				// Callbacks always run on the main thread, so they may update views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						loaded.done(result);
					}
				});
			}
		}.start();
	}
}
