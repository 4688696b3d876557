/*
 * Shows a fixed list of bank names, returns the tapped row to the caller as a Bank built from its
 * code and name, then closes.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltalio.union.enity.Bank;

/**
 * 选择银行，以"result"返回所选的Bank
 */
public class BankActivity extends Activity implements AdapterView.OnItemClickListener {
	// 银行代码, 银行名称
	private static final String[][] BANKS = { { "ICBC", "中国工商银行" }, { "ABC", "中国农业银行" },
			{ "BOC", "中国银行" }, { "CCB", "中国建设银行" }, { "COMM", "交通银行" }, { "CMB", "招商银行" },
			{ "PSBC", "中国邮政储蓄银行" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择银行");
		// Only the name column is shown; list position equals the row index in BANKS, which
		// onItemClick relies on to recover the code.
		String[] names = new String[BANKS.length];
		for (int i = 0; i < BANKS.length; i++) {
			names[i] = BANKS[i][1];
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the third row, 中国银行, returns Bank("BOC", "中国银行") with RESULT_OK; leaving without
		// a tap keeps the default RESULT_CANCELED and no extra.
		setResult(RESULT_OK, new Intent().putExtra("result", new Bank(BANKS[position][0], BANKS[position][1])));
		finish();
	}
}
