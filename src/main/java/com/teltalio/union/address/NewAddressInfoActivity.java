/*
 * Its lanuch helper opens this Activity with the address ID in the "addressId" extra.
 */
package com.teltalio.union.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NewAddressInfoActivity extends Activity {
	public static void lanuch(Context context, String addressId) {
		Intent intent = new Intent(context, NewAddressInfoActivity.class);
		intent.putExtra("addressId", addressId);
		context.startActivity(intent);
	}
}
