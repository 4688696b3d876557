/*
 * Subclass of the web info screen that adds a static TabHost reference shared across the process.
 */
package com.teltalio.union.Shopping;

import android.widget.TabHost;

/**
 * 商城标签页（与首页同一个网页界面）
 */
public class New_Shopping_Web_InfoActivity extends New_Shopping_WebNEW_Info_Activity {

	public static TabHost mTabHost;
}
