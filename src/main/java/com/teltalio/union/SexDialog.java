/*
 * Builds its list view in code, without a layout file. A tap finishes at once, so there is no
 * separate confirm step.
 */
package com.teltalio.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 选择性别：男或女，以"sex"返回所选文字，当前性别（传入的"sex"）预先选中
 */
public class SexDialog extends Activity implements AdapterView.OnItemClickListener {
	private static final String[] SEXES = { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("性别");
		ListView listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, SEXES));
		// Only the exact text "女" preselects row 1; a missing extra or any other value preselects
		// row 0.
		listView.setItemChecked("女".equals(getIntent().getStringExtra("sex")) ? 1 : 0, true);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns the label text itself rather than an index, so callers compare the result
		// against these same strings.
		setResult(RESULT_OK, new Intent().putExtra("sex", SEXES[position]));
		finish();
	}
}
