/*
 * Starts Recognition_Of_BorrowingActivity with tag, pay and paytag as string extras, each under a
 * key of the same name; the activity adds nothing to Activity.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Recognition_Of_BorrowingActivity extends Activity {
	public static void lanuch(Context context, String tag, String pay, String paytag) {
		Intent intent = new Intent(context, Recognition_Of_BorrowingActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("pay", pay);
		intent.putExtra("paytag", paytag);
		context.startActivity(intent);
	}
}
