// Stand-in for the quick-payment SDK: opens FastPaymentActivity, which returns RESULT_CANCELED with an error code.
package com.teltalio.fastpayment;

import android.app.Activity;
import android.content.Intent;

public class FastPaymentController {
	private static final int REQUEST_CODE = 0x6601;

	public static void start(Activity activity, FastPaymentParams params) {
		activity.startActivityForResult(new Intent(activity, FastPaymentActivity.class), REQUEST_CODE);
	}
}
