// The start: the host's screen and fingers under Robolectric (what the shown windows hold, views found by their id names).
package com.teltalio.stub.host;

import android.app.Activity;
import android.content.*;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import org.robolectric.util.ReflectionHelpers;

import java.util.*;

class Screen {
	final Host h;

	Screen(Host h) {
		this.h = h;
	}

	/** the activity whose window this is, else null (a dialog or popup) */
	Activity activityOf(View w) {
		for (Host.Scr s : h.stack) {
			if (s.a.getWindow().peekDecorView() == w) return s.a;
			for (Host.Scr c : s.tabs.values()) if (c.a.getWindow().peekDecorView() == w) return c.a;
		}
		return null;
	}

	/** the shown windows, top first: dialogs and popups of the shown activities, then the tab's screen, then the screen */
	List<View> windows() {
		List<View> r = new ArrayList<>();
		List<Activity> sa = h.shownActivities();
		List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i);
			if (v.getVisibility() == View.VISIBLE && activityOf(v) == null && sa.contains(owner(v))) r.add(v);
		}
		for (Activity a : sa) if (a.getWindow().peekDecorView() != null) r.add(a.getWindow().peekDecorView());
		return r;
	}

	static Context owner(View v) {
		Context c = v.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	String render() {
		Host.Scr t = h.top();
		if (t == null) return "== no screen\n";
		StringBuilder sb = new StringBuilder("== screen: " + t.a.getClass().getSimpleName());
		if (t.tab != null) sb.append(", tab: ").append(t.tab.a.getClass().getSimpleName());
		sb.append('\n');
		for (View w : windows()) {
			Activity a = activityOf(w);
			sb.append("-- ").append(a != null ? a.getClass().getSimpleName() : w.getClass().getSimpleName().contains("Popup") ? "popup" : "dialog").append('\n');
			dump(w, sb);
		}
		return sb.toString();
	}

	void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		String n = name(v);
		if (n != null || v instanceof AdapterView || v instanceof RecyclerView || v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("  ").append(n != null ? n : "-").append(' ').append(type(v)).append(desc(v)).append('\n');
		if (v instanceof AdapterView) {
			Adapter ad = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount() && i < 100; i++)
				sb.append("    row ").append(i).append(": ").append(texts(ad.getView(i, null, (ViewGroup) v))).append('\n');
		} else if (v instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) v; // the rows laid out (binding new ones would make the adapter load again)
			for (int i = 0; i < rv.getChildCount(); i++)
				sb.append("    row ").append(rv.getChildAdapterPosition(rv.getChildAt(i))).append(": ").append(texts(rv.getChildAt(i))).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	static String name(View v) {
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null; // no id, or a generated one
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String type(View v) {
		Class<?> c = v.getClass();
		while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
		return c.getSimpleName();
	}

	static String one(CharSequence s) {
		return s.toString().replace('\n', ' ');
	}

	static String desc(View v) {
		StringBuilder d = new StringBuilder();
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) d.append(" \"").append(one(t.getText())).append('"');
			else if (t.getHint() != null) d.append(" hint \"").append(one(t.getHint())).append('"');
			if (t.getError() != null) d.append(" error \"").append(t.getError()).append('"');
		}
		if (v instanceof Checkable) d.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
		if (v instanceof WebView) d.append(" url ").append(((WebView) v).getUrl());
		if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate())
			d.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
		if (!v.isEnabled()) d.append(" (disabled)");
		return d.toString();
	}

	/** the view and its shown descendants, in drawing order */
	static List<View> views(View v, List<View> l) {
		if (v != null && v.getVisibility() == View.VISIBLE) {
			l.add(v);
			if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), l);
		}
		return l;
	}

	/** every shown view of the shown windows, top window first */
	List<View> all() {
		List<View> l = new ArrayList<>();
		for (View w : windows()) views(w, l);
		return l;
	}

	String texts(View v) {
		List<String> l = new ArrayList<>();
		for (View x : views(v, new ArrayList<>())) {
			if (x instanceof TextView && ((TextView) x).getText().length() > 0) l.add(one(((TextView) x).getText()));
			if (x instanceof Checkable && ((Checkable) x).isChecked()) l.add("[x]");
		}
		return String.join(" | ", l);
	}

	/** the Nth shown view with that id name */
	View find(String id, int n) {
		for (View v : all()) if (id.equals(name(v)) && n-- == 0) return v;
		return null;
	}

	/** the first shown view showing that text */
	View withText(String text) {
		for (View v : all()) if (v instanceof TextView && one(((TextView) v).getText()).equals(text)) return v;
		return null;
	}

	static View first(List<View> l, Class<?> c) {
		for (View v : l) if (c.isInstance(v)) return v;
		return null;
	}

	TabHost tabHost(Activity a) {
		return (TabHost) first(views(a.getWindow().peekDecorView(), new ArrayList<>()), TabHost.class);
	}

	void tap(String id, int n) {
		View v = find(id, n);
		if (v == null && n == 0) v = withText(id);
		if (v == null) h.out.println("no view " + id + (n > 0 ? " " + n : "") + " on this screen");
		else click(v);
	}

	/** a finger on the view: the nearest clickable view from it up takes the tap, or the list row it lies in */
	void click(View v) {
		// The tap is made by calling performClick, or performItemClick for a list row, straight on
		// the view rather than as touch events sent through the window, unlike a real finger on
		// Android, so the views' touch listeners, onTouchEvent overrides and pressed state never
		// see it.
		for (View c = v; ; ) {
			if (c.isClickable()) {
				if (c.isEnabled()) c.performClick();
				else h.out.println(name(c) + " is disabled");
				return;
			}
			ViewParent p = c.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) p;
				int pos = av.getPositionForView(c);
				av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
				return;
			}
			if (!(p instanceof View)) break;
			c = (View) p;
		}
		v.performClick();
	}

	/** a finger drag over the view: down in its middle, ten moves half its height up or down, up (through its window, as touches go) */
	void swipe(String id, boolean up) {
		View v = find(id, 0);
		if (v == null) { h.out.println("no view " + id + " on this screen"); return; }
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f, d = (up ? -1 : 1) * v.getHeight() / 20f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 8, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y + d * Math.min(i, 10), 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
	}

	void row(String id, int n) throws Exception {
		View v = find(id, 0);
		if (id.equals("-")) v = first(all(), AdapterView.class) != null ? first(all(), AdapterView.class) : first(all(), RecyclerView.class);
		if (v instanceof AdapterView && n < ((AdapterView<?>) v).getCount()) {
			AdapterView<?> av = (AdapterView<?>) v;
			av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
		} else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && n < ((RecyclerView) v).getAdapter().getItemCount()) {
			RecyclerView rv = (RecyclerView) v;
			rv.scrollToPosition(n);
			h.step();
			RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(n);
			if (vh == null) { h.out.println("row " + n + " of " + id + " is not laid out"); return; }
			View c = null;
			for (View x : views(vh.itemView, new ArrayList<>())) if (c == null && x.isClickable()) c = x;
			click(c != null ? c : vh.itemView);
		} else h.out.println("no row " + n + " in list " + id);
	}
}
