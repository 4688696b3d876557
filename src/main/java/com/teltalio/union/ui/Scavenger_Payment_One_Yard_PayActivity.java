/*
 * Starts Scavenger_Payment_One_Yard_PayActivity with tag and pay as string extras under keys of
 * the same names.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Scavenger_Payment_One_Yard_PayActivity extends Activity {
	public static void lanuch(Context context, String tag, String pay) {
		Intent intent = new Intent(context, Scavenger_Payment_One_Yard_PayActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("pay", pay);
		context.startActivity(intent);
	}
}
