/*
 * Its lanuch helper starts this Activity and carries the caller's tag in the "tag" extra.
 */
package com.teltalio.union.Shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Shopping_Order_LogisticsActivity extends Activity {
	public static void lanuch(Context context, String tag) {
		Intent intent = new Intent(context, Shopping_Order_LogisticsActivity.class);
		intent.putExtra("tag", tag);
		context.startActivity(intent);
	}
}
