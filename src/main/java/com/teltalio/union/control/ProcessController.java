/*
 * Keeps a static map from a flow name to a list of Activities, so that all screens of one flow can
 * be finished together by that name.
 */
package com.teltalio.union.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名字分组的一个流程中的页面，流程结束时一起关闭
 */
public class ProcessController {

	private static final Map<String, ProcessController> controllers = new HashMap<String, ProcessController>();
	private final List<Activity> caches = new ArrayList<Activity>();

	public static ProcessController createController(String name) {
		ProcessController c = new ProcessController();
		// Replaces any existing controller with the same name; the Activities of the replaced
		// controller then stay open when the name is cleared.
		controllers.put(name, c);
		return c;
	}

	public static ProcessController getController(String name) {
		ProcessController c = controllers.get(name);
		return c != null ? c : createController(name);
	}

	public void addCache(Activity activity) {
		caches.add(activity);
	}

	/** 关闭该组的所有页面并移除该组 */
	public static void clearController(String name) {
		// Removes the group before finishing its Activities, so a later getController call with
		// this name starts a new, empty group.
		ProcessController c = controllers.remove(name);
		if (c != null) {
			for (Activity a : c.caches) {
				a.finish();
			}
		}
	}
}
