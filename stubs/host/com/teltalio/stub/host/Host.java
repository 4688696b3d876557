// The start: the host's screen and fingers under Robolectric (starts the backend stand-in, launches the app, reads commands).
package com.teltalio.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.function.Supplier;
import java.util.regex.*;

public class Host {
	static final String HELP = "commands: screen | tap ID [N] | tap TEXT | type ID TEXT | back | tab N (from 1) | row ID|- N | swipe ID up|down | wait [N]"
			+ " | start CLASS [key=value ...] | page URL | photo | allow | deny | quit";

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// the host prints on its own stream; other stdout is dropped (the server's log comes with each screen)
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		// -Dport=N: another port, for a second run beside this one; the new version's file takes some seconds, as over a network
		StubServer.start(Integer.getInteger("port", 18080)).downloadSeconds = 6;
		// the server runs outside the sandbox (own class loader and clock); the sandbox reads its log here
		System.getProperties().put("stub.server.log", (Supplier<String>) StubServer::drainLog);
		Result r = JUnitCore.runClasses(Session.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35)
	public static class Session {
		@Test
		public void run() throws Exception {
			new Host().loop();
		}
	}

	/** one activity on the stack (or a tab's content activity) */
	static class Scr {
		ActivityController<? extends Activity> c;
		Activity a, opener;
		int req = -1;
		boolean up = true;
		Map<String, Scr> tabs = new HashMap<>();
		Scr tab;
		String extras; // the extras it was started with, printed once
	}

	/** the phone's media store: a scanned file keeps its own file Uri (camera requests of old apps are scanned) */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		/**
		 * query, insert, delete and update store nothing and answer null or 0, unlike Android's
		 * media store, which keeps inserted rows and returns them from queries.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	final Application app = RuntimeEnvironment.getApplication();
	final List<Scr> stack = new ArrayList<>();
	final Set<Object> seenPerm = Collections.newSetFromMap(new IdentityHashMap<>());
	final Set<Thread> base = new HashSet<>(Thread.getAllStackTraces().keySet());
	final Screen screen = new Screen(this);
	final Map<WebView, String> loaded = new WeakHashMap<>();
	Activity permAct;
	ShadowActivity.PermissionsRequest perm;
	Object[] outside; // opener, request code, intent of an outside app waiting for an answer
	int toasts;
	long last = now();

	static long now() {
		return Instant.now().toEpochMilli(); // real time (System.currentTimeMillis is the sandbox's clock)
	}

	void loop() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage card
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		UnionApplication.serverIP = UnionApplication.serverIP.replace(":18080/", ":" + Integer.getInteger("port", 18080) + "/");
		UnionApplication.dealUrl = UnionApplication.serverIP + "fastpay";
		app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle(5000);
		out.println(HELP);
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) continue;
			if (line.equals("quit")) break;
			out.println("> " + line);
			try {
				command(line);
				settle(line.equals("wait") ? 10000 : 4000);
			} catch (Throwable e) {
				error(e);
			}
			try {
				String s = screen.render();
				Scr t = top();
				if (t != null && t.extras != null) {
					int secondLine = s.indexOf('\n') + 1;
					s = s.substring(0, secondLine) + "extras: " + t.extras + "\n" + s.substring(secondLine);
					t.extras = null;
				}
				out.print(s + extras());
			} catch (Throwable e) {
				error(e);
			}
		}
	}

	void error(Throwable e) {
		out.println("error: " + e);
		for (StackTraceElement s : e.getStackTrace()) if (s.getClassName().startsWith("com.teltalio.union")) out.println("    at " + s);
	}

	void command(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String a1 = w.length > 1 ? w[1] : "";
		switch (w[0]) {
			case "screen": break;
			case "wait": if (!a1.isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(a1))); break;
			case "tap": screen.tap(a1, w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
			case "type": {
				View v = screen.find(a1, 0);
				// a row of boxes (PayPwdEditText) takes the typing in its hidden field
				if (v instanceof ViewGroup) for (View c : Screen.views(v, new ArrayList<>())) if (c instanceof EditText) { v = c; break; }
				if (v instanceof TextView) { v.requestFocus(); ((TextView) v).setText(w.length > 2 ? w[2] : ""); }
				else out.println("no field " + a1);
				break;
			}
			case "row": screen.row(a1, Integer.parseInt(w[2])); break;
			case "swipe": screen.swipe(a1, w.length > 2 && w[2].equals("up")); break;
			case "tab": {
				List<View> rs = new ArrayList<>();
				for (View c : Screen.views(screen.find("main_radio", 0), new ArrayList<>())) if (c instanceof RadioButton) rs.add(c);
				int n = Integer.parseInt(a1);
				if (n < 1 || n > rs.size()) out.println("no tab " + n + " here (" + rs.size() + " tabs)");
				else screen.click(rs.get(n - 1));
				break;
			}
			case "back": back(); break;
			case "start": start(line.substring(5).trim()); break;
			case "page": page(a1); break;
			case "photo": photo(); break;
			case "allow": case "deny": answer(w[0].equals("allow")); break;
			default: out.println(HELP);
		}
	}

	/** runs the main thread (its clock follows real time) until the screen stays the same and no app thread runs */
	void settle(long max) throws Exception {
		long start = now(), quiet = start;
		String prev = null;
		while (true) {
			step();
			String s = screen.render();
			if (!s.equals(prev) || busy()) { prev = s; quiet = now(); }
			if (now() - quiet >= 300 || now() - start > max) return;
			Thread.sleep(20);
		}
	}

	boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!base.contains(t) && t.isAlive() && t.getState() == Thread.State.RUNNABLE) return true;
		return false;
	}

	/** what the phone does by itself: run due messages, show started activities, close finished ones, show the tab's screen */
	void step() throws Exception {
		// The main looper moves by the real time since the last step, but by at most 500 ms and
		// never backwards. When steps run slowly, the app's clock therefore falls behind real
		// time, which a phone's clock does not.
		long t = now(), d = Math.min(Math.max(t - last, 0), 500);
		last = t;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
		ShadowActivity.IntentForResult ir;
		while ((ir = shadowOf(app).getNextStartedActivityForResult()) != null) open(ir.intent, ir.requestCode);
		for (int i = stack.size() - 1; i >= 0 && i < stack.size(); i--) {
			Scr s = stack.get(i);
			if (s.tab != null && s.tab.a.isFinishing() && !s.a.isFinishing()) s.a.finish();
			if (s.a.isFinishing()) close(i);
		}
		Scr top = top();
		if (top != null && top.a instanceof TabActivity) showTab(top);
		for (Activity a : shownActivities()) {
			ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
			if (r != null && seenPerm.add(r)) { perm = r; permAct = a; }
		}
		for (View v : screen.all()) if (v instanceof WebView) finished((WebView) v, null);
		tasks();
	}

	/** the web engine finishes what the page loads or goBack returns to (or url, told by `page`); new pages join its history */
	void finished(WebView wv, String url) {
		ShadowWebView sw = Shadow.extract(wv);
		String u = url != null ? url : wv.getUrl();
		if (u == null || (url == null && u.equals(loaded.get(wv)))) return;
		loaded.put(wv, u);
		WebHistoryItem hi = wv.copyBackForwardList().getCurrentItem();
		if (hi == null || !u.equals(hi.getUrl())) sw.pushEntryToHistory(u);
		if (sw.getWebViewClient() != null) sw.getWebViewClient().onPageFinished(wv, u);
	}

	Scr top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	List<Activity> shownActivities() {
		Scr t = top();
		if (t == null) return Collections.emptyList();
		return t.tab != null ? Arrays.asList(t.tab.a, t.a) : Collections.singletonList(t.a);
	}

	Class<?> resolve(Intent in) {
		ComponentName cn = in.getComponent();
		String name = null;
		if (cn != null) {
			if (cn.getPackageName().equals(app.getPackageName())) name = cn.getClassName();
		} else {
			ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
			if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName)) name = ri.activityInfo.name;
		}
		try {
			return name == null ? null : Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	void open(Intent in, int req) {
		Class<?> cls = resolve(in);
		Activity from = shownActivities().isEmpty() ? null : shownActivities().get(0);
		if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(in.getAction())) return; // answered by allow / deny
		// Activities of other packages are never launched here, unlike Android, which opens the
		// other app. A request for a result waits in outside until photo or back answers its
		// opener.
		if (cls == null) {
			out.println("opened outside: " + in + (in.getExtras() != null && !in.getExtras().isEmpty() ? " " + in.getExtras() : ""));
			if (req >= 0) outside = new Object[]{from, req, in};
			return;
		}
		Scr t = top(), old = null;
		for (Scr s : stack) if (s.a.getClass() == cls) old = s;
		// The existing instance always receives onNewIntent here. Android instead finishes and
		// re-creates an activity of the default launch mode unless FLAG_ACTIVITY_SINGLE_TOP is set
		// as well.
		if (old != null && (in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			while (top() != old) { top().a.finish(); close(stack.size() - 1); }
			old.c.newIntent(in);
			return;
		}
		if (old != null && (in.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			if (old != t) { hide(t); stack.remove(old); stack.add(old); }
			old.c.newIntent(in);
			show(old);
			return;
		}
		// Manifest launch modes and flags such as FLAG_ACTIVITY_SINGLE_TOP or
		// FLAG_ACTIVITY_CLEAR_TASK are not read, so any other start pushes a new instance, even
		// where Android would reuse or clear one.
		if (t != null) hide(t);
		Scr s = create(cls, in);
		if (in.getExtras() != null && !in.getExtras().isEmpty()) s.extras = String.valueOf(in.getExtras());
		s.opener = from;
		s.req = req;
		stack.add(s);
		tasks();
	}

	Scr create(Class<?> cls, Intent in) {
		Scr s = new Scr();
		s.c = Robolectric.buildActivity(cls.asSubclass(Activity.class), in);
		s.a = s.c.get();
		s.c.setup();
		return s;
	}

	void close(int i) {
		Scr s = stack.remove(i);
		tasks();
		destroy(s);
		if (s.req >= 0 && s.opener != null)
			shadowOf(s.opener).callOnActivityResult(s.req, shadowOf(s.a).getResultCode(), shadowOf(s.a).getResultIntent());
		if (i == stack.size() && !stack.isEmpty()) show(top());
		if (stack.isEmpty()) out.println("(the app has closed; `start MainActivity` opens it again)");
	}

	void destroy(Scr s) {
		for (Scr c : s.tabs.values()) destroy(c);
		hide(s);
		s.c.destroy();
	}

	void hide(Scr s) {
		if (s.up) { s.c.pause().stop(); s.up = false; }
		if (s.tab != null) hide(s.tab);
	}

	void show(Scr s) {
		if (!s.up) { s.c.restart().resume(); s.up = true; }
		if (s.tab != null) show(s.tab);
	}

	/** Robolectric's TabHost records the tabs' content intents; the host shows the current one's activity */
	void showTab(Scr m) {
		TabHost.TabSpec spec = null;
		for (TabHost th : new TabHost[]{screen.tabHost(m.a), ((TabActivity) m.a).getTabHost()}) {
			try {
				if (th != null && spec == null) spec = ((ShadowTabHost) Shadow.extract(th)).getCurrentTabSpec();
			} catch (RuntimeException e) {
				// no tabs yet
			}
		}
		if (spec == null) return;
		Intent ci = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		Class<?> cls = ci == null ? null : resolve(ci);
		if (cls == null) return;
		Scr c = m.tabs.get(spec.getTag());
		if (c != null && c == m.tab) return;
		if (m.tab != null) hide(m.tab);
		if (c == null) m.tabs.put(spec.getTag(), c = create(cls, ci));
		else show(c);
		m.tab = c;
	}

	/** getRunningTasks reports the shown screen */
	void tasks() {
		if (stack.isEmpty()) return;
		ActivityManager.RunningTaskInfo ti = new ActivityManager.RunningTaskInfo();
		// Only topActivity is filled; Android also reports fields such as baseActivity and
		// numActivities, which stay at their defaults here.
		ti.topActivity = top().a.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(ti));
	}

	void back() {
		if (outside != null) { answerOutside(Activity.RESULT_CANCELED, null); return; }
		List<View> ws = screen.windows();
		for (int i = 0; i < 2 && !ws.isEmpty(); i++) {
			KeyEvent e = new KeyEvent(i == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			if (screen.activityOf(ws.get(0)) != null) shownActivities().get(0).dispatchKeyEvent(e);
			else ws.get(0).dispatchKeyEvent(e);
		}
	}

	void start(String spec) throws Exception {
		String[] p = spec.split("\\s+", 2);
		String name = p[0];
		if (!name.contains(".")) {
			ActivityInfo[] as = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo ai : as) if (ai.name.endsWith("." + p[0])) name = ai.name;
		}
		Intent in = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Matcher m = Pattern.compile("(\\w+)=(\\{.*?\\}(?=\\s+\\w+=|\\s*$)|\\S+)").matcher(p.length > 1 ? p[1] : "");
		while (m.find()) {
			if (m.group(1).equals("MianXiQia_Register_InFO"))
				in.putExtra(m.group(1), MianXiQia_Register_InFO.onParseResponse(new JSONObject(m.group(2))));
			else in.putExtra(m.group(1), m.group(2));
		}
		app.startActivity(in);
	}

	/** the web engine's part: the shown WebView's client hears the URL opened (a link in the page) and finished */
	void page(String url) {
		WebView wv = (WebView) Screen.first(screen.all(), WebView.class);
		if (wv == null) { out.println("no web page on this screen"); return; }
		WebViewClient c = ((ShadowWebView) Shadow.extract(wv)).getWebViewClient();
		if (c == null || !c.shouldOverrideUrlLoading(wv, url)) { wv.loadUrl(url); finished(wv, url); } // else the client took it over
	}

	/** answers a camera, gallery or crop request with a small picture */
	void photo() throws Exception {
		if (outside == null) { out.println("no camera, gallery or crop request is waiting"); return; }
		Intent req = (Intent) outside[2];
		Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffc87828);
		Intent data = new Intent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(req.getAction())) {
			Uri o = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (o != null) write(bmp, new File(o.getPath()));
			else data.putExtra("data", bmp);
		} else if (req.hasExtra("crop")) {
			data.putExtra("data", bmp);
		} else {
			File f = new File(app.getCacheDir(), "photo.jpg");
			write(bmp, f);
			data.setData(Uri.fromFile(f));
		}
		answerOutside(Activity.RESULT_OK, data);
	}

	static void write(Bitmap bmp, File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	void answerOutside(int code, Intent data) {
		Object[] o = outside;
		outside = null;
		shadowOf((Activity) o[0]).callOnActivityResult((Integer) o[1], code, data);
	}

	void answer(boolean allow) {
		if (perm == null) { out.println("no permission request is waiting"); return; }
		ShadowActivity.PermissionsRequest r = perm;
		perm = null;
		// Every permission in the request gets the same answer. Android's dialog asks for each
		// permission group in turn, so there a request can end partly granted.
		int[] g = new int[r.requestedPermissions.length];
		Arrays.fill(g, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (allow) shadowOf(app).grantPermissions(r.requestedPermissions);
		else shadowOf(app).denyPermissions(r.requestedPermissions);
		Intent d = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, g);
		shadowOf(permAct).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK, d);
	}

	/** toasts and server output since the last command, and what waits for an answer */
	String extras() {
		StringBuilder sb = new StringBuilder();
		List<Toast> ts = shadowOf(app).getShownToasts();
		for (; toasts < ts.size(); toasts++) {
			Object t = ReflectionHelpers.getField(Shadow.extract(ts.get(toasts)), "text");
			sb.append("toast: ").append(t != null ? t : screen.texts(ts.get(toasts).getView())).append('\n');
		}
		for (String l : ((Supplier<String>) System.getProperties().get("stub.server.log")).get().split("\n"))
			if (!l.isEmpty()) sb.append("server: ").append(l).append('\n');
		if (perm != null) sb.append("waiting: permission ").append(Arrays.toString(perm.requestedPermissions)).append(" (allow / deny)\n");
		if (outside != null) sb.append("waiting: outside app ").append(((Intent) outside[2]).getAction()).append(" (photo / back)\n");
		return sb.toString();
	}
}
