/*
 * Reads the ConnectivityManager type constant of the currently active network.
 */
package com.teltalio.union.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** 当前网络的 ConnectivityManager 类型，没有网络时 -1 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which maps to -1, so callers can test for it before
		// comparing types.
		return info == null ? -1 : info.getType();
	}
}
