/*
 * Offers a static lanuch helper that starts this Activity from the given context, with no extras.
 */
package com.teltalio.union.Shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Invoice_Activity extends Activity {
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Invoice_Activity.class);
		context.startActivity(intent);
	}
}
