/*
 * Builds third-party app entries by splitting each pipe-separated string into type, name,
 * description and icon. The fifth field, the package, goes into the nested Action, which the
 * launching code reads.
 */
package com.teltalio.thirdapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方应用入口，字符串数组 thirdapps 的一项：type|name|desc|icon|package
 */
public class ThirdAppModel {

	private String type;
	private String name;
	private String desc;
	private String icon;
	private Action action = new Action();

	public static List<ThirdAppModel> getThirdAPPInfoList(String[] items) {
		List<ThirdAppModel> list = new ArrayList<ThirdAppModel>();
		for (String item : items) {
			// The -1 limit keeps trailing empty fields, so "a|b|c|d|" still yields five parts with
			// the last one empty; an item with fewer than five parts throws
			// ArrayIndexOutOfBoundsException.
			String[] f = item.split("\\|", -1);
			ThirdAppModel m = new ThirdAppModel();
			m.type = f[0];
			m.name = f[1];
			m.desc = f[2];
			m.icon = f[3];
			m.action.pname = f[4];
			list.add(m);
		}
		return list;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	/** drawable 的名字 */
	public String getIcon() {
		return icon;
	}

	public Action getAction() {
		return action;
	}

	/** 打开的应用 */
	public static class Action {
		private String pname;

		/** 包名 */
		public String getPname() {
			return pname;
		}
	}
}
