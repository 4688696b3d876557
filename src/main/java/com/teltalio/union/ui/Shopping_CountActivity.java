package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Shopping_CountActivity extends Activity {
	public static void lanuch(Context context) {
		Intent intent = new Intent(context, Shopping_CountActivity.class);
		context.startActivity(intent);
	}
}
