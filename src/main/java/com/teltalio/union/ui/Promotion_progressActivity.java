/*
 * Exposes a static launcher that opens this activity from a Context without extras.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Promotion_progressActivity extends Activity {
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Promotion_progressActivity.class);
		context.startActivity(intent);
	}
}
