// Stand-in for the quick-payment SDK's pay screen: pays nothing and finishes at once with RESULT_CANCELED.
package com.teltalio.fastpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FastPaymentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("errorCode", "9001");
		data.putExtra("errorMessage", "快捷支付不可用");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
