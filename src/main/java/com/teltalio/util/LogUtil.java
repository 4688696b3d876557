package com.teltalio.util;

import android.util.Log;

/**
 * Writes messages at info level to the Android log under the given tag.
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
