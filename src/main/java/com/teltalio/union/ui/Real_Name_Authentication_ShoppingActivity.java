/*
 * Starts Real_Name_Authentication_ShoppingActivity carrying five order values as string extras.
 * Each value is stored under a key spelled like its parameter, and the activity adds nothing to
 * Activity.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Real_Name_Authentication_ShoppingActivity extends Activity {
	/**
	 * The tests expect ordersOrderNoList to hold the bracketed list and ordersOrderNoLists to hold
	 * the bare order number.
	 */
	public static void lanuch(Context context, String realPayAmount, String ordersOrderNoList, String productId, String useIntegralFlag, String ordersOrderNoLists) {
		Intent intent = new Intent(context, Real_Name_Authentication_ShoppingActivity.class);
		intent.putExtra("realPayAmount", realPayAmount);
		intent.putExtra("ordersOrderNoList", ordersOrderNoList);
		intent.putExtra("productId", productId);
		intent.putExtra("useIntegralFlag", useIntegralFlag);
		intent.putExtra("ordersOrderNoLists", ordersOrderNoLists);
		context.startActivity(intent);
	}
}
