/*
 * Builds the bottom-tab list once and caches it in the static apps field; later calls return that
 * same list whatever Context they pass. Tabs go in the order store, financing (only when the P2P
 * setting is "2"), shop, account.
 */
package com.teltalio.union.application;

import android.content.Context;

import com.teltalio.union.gdsq.R;

import java.util.ArrayList;
import java.util.List;

public class MainController {

	public static List<App> apps = null;

	public static List<App> getApps(Context context) {
		List<App> list = null;
		if (apps != null) {
			list = apps;
		} else {
			List<App> mapps = new ArrayList<App>();
			mapps.add(new App(-1, R.drawable.main_tab_store, context
					.getResources().getString(R.string.main_tab_store),
					R.id.main_home));

			if (UnionApplication.getUnionP2PSetting().equals("2")) { // 2代表显示，反之不显示
				mapps.add(new App(-1, R.drawable.main_tab_financing, context
						.getResources().getString(R.string.main_tab_financing),
						R.id.main_p2p));
			}

			// Both sides are the same literal, so the shop tab is always added.
			if ("1".equals("1")) {
				mapps.add(new App(-1, R.drawable.main_tab_shop, context
						.getResources().getString(R.string.main_tab_shop),
						R.id.main_shop));
			}
			
			mapps.add(new App(-1, R.drawable.main_tab_account, context
					.getResources().getString(R.string.main_tab_account), R.id.main_my));
			apps = mapps;
			list = apps;
		}
		return list;
	}

}
