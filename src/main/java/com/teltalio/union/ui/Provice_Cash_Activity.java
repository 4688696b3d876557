/*
 * Two-step picker in one ListView. The first tap chooses a province row from AREAS and swaps the
 * adapter to that row's cities. The second tap writes the province and city into static fields of
 * My_Cash_Card_Activity and closes the page. No result intent is set, so the caller must read
 * those static fields.
 */
package com.teltalio.union.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 开户行省市：先选省，再选市，写入My_Cash_Card_Activity.Cash_Provice和Cash_City后关闭
 */
public class Provice_Cash_Activity extends Activity implements AdapterView.OnItemClickListener {
	// 每行第一个是省，后面是它的市
	private static final String[][] AREAS = { { "北京市", "北京市" }, { "上海市", "上海市" },
			{ "广东省", "广州市", "深圳市", "珠海市" }, { "浙江省", "杭州市", "宁波市" },
			{ "江苏省", "南京市", "苏州市" }, { "四川省", "成都市", "绵阳市" } };
	/**
	 * Kept so the second step can replace the adapter on the same view.
	 */
	private ListView listView;
	private String[] province;// 已选省的一行，null表示还在选省

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择开户地区");
		String[] names = new String[AREAS.length];
		for (int i = 0; i < AREAS.length; i++) {
			names[i] = AREAS[i][0];
		}
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (province == null) {
			province = AREAS[position];
			// The cities are the row without its first entry; for example 广东省 gives three cities:
			// 广州市, 深圳市 and 珠海市.
			String[] cities = new String[province.length - 1];
			System.arraycopy(province, 1, cities, 0, cities.length);
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		} else {
			My_Cash_Card_Activity.Cash_Provice = province[0];
			// position indexes the city list, so +1 skips the province at index 0: picking 深圳市 at
			// position 1 reads province[2].
			My_Cash_Card_Activity.Cash_City = province[position + 1];
			finish();
		}
	}
}
