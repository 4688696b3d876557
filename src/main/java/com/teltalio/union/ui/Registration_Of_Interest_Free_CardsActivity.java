/*
 * Starts Registration_Of_Interest_Free_CardsActivity with one MianXiQia_Register_InFO carried as a
 * Serializable extra.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.union.enity.MianXiQia_Register_InFO;

public class Registration_Of_Interest_Free_CardsActivity extends Activity {
	public static void lanuch(Context context, MianXiQia_Register_InFO mianXiQia_Register_InFO) {
		Intent intent = new Intent(context, Registration_Of_Interest_Free_CardsActivity.class);
		// Stored under its class name, so the receiver must read that key and cast back;
		// putSerializable requires the type to be Serializable.
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}
