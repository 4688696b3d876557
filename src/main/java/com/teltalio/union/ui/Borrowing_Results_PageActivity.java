/*
 * Offers a static launcher that starts this activity from a Context with no extras.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Borrowing_Results_PageActivity extends Activity {
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Borrowing_Results_PageActivity.class);
		context.startActivity(intent);
	}
}
