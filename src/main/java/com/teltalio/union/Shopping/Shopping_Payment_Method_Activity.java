/*
 * Its lanuch helper starts this Activity from any context and passes no extras.
 */
package com.teltalio.union.Shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Shopping_Payment_Method_Activity extends Activity {
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Shopping_Payment_Method_Activity.class);
		context.startActivity(intent);
	}
}
