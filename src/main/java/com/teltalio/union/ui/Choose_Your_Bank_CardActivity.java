/*
 * Static launcher that starts this activity carrying a serialized MianXiQia_Register_InFO and a
 * receive string.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.union.enity.MianXiQia_Register_InFO;

public class Choose_Your_Bank_CardActivity extends Activity {
	public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO, String receive) {
		Intent intent = new Intent(context, Choose_Your_Bank_CardActivity.class);
		Bundle mBundle = new Bundle();
		// The Bundle is merged into the intent's extras, so its key sits next to receive in one
		// extras map.
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
		intent.putExtras(mBundle);
		intent.putExtra("receive", receive);
		context.startActivity(intent);
	}
}
