/*
 * Reports whether external storage is currently mounted with read and write access.
 */
package com.teltalio.union.util;

import android.os.Environment;

public class HasSDCardUtil {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
