/*
 * Exposes a static launcher that opens this activity from a Context without extras.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Promotin_ClassificationActivity extends Activity {
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Promotin_ClassificationActivity.class);
		context.startActivity(intent);
	}
}
