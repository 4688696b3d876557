/*
 * Static launcher that passes request parameters, a receive value, registration info, a bind-bank
 * list and a card number to this activity as intent extras.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltalio.union.enity.MianXiQia_Register_InFO;

public class Next_Step_Cash_CardActivity extends Activity {
	public static void lanuch(Context context, String RequestParam, String receive, MianXiQia_Register_InFO mianXiQia_Register_InFO, String bindBankList, String bankCardNumber) {
		Intent intent = new Intent(context, Next_Step_Cash_CardActivity.class);
		// Every string is stored even when null, and a null extra reads back as null, not as an
		// empty string.
		intent.putExtra("RequestParam", RequestParam);
		intent.putExtra("receive", receive);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("MianXiQia_Register_InFO", mianXiQia_Register_InFO);
		// putExtras merges the Bundle, so extras added before and after it are both kept.
		intent.putExtras(mBundle);
		intent.putExtra("bindBankList", bindBankList);
		intent.putExtra("bankCardNumber", bankCardNumber);
		context.startActivity(intent);
	}
}
