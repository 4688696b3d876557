/*
 * Runs the app's once-a-day update check end to end by building MainActivity under Robolectric
 * against the StubServer set up by ServerCase. Update state is kept in the "update"
 * SharedPreferences under date, version, url and state, and the tests fill or read it through
 * record and prefs. Prompts are told apart by their R.id.content text and pressed through their
 * submit or cancel views, with settle() called before results are checked. Recording today's date
 * up front makes a start act on the recorded state without a checkVersion request.
 */
package com.teltalio.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.ui.MainActivity;
import com.teltalio.union.view.UpdateProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdatecontrollerTest extends ServerCase {

	/**
	 * Exact dialog bodies the tests match: ASK is the prompt before a download, INSTALL the prompt
	 * after a finished one.
	 */
	private static final String ASK = "当前网络环境是否下载新的版本？";
	private static final String INSTALL = "新版本已下载完成，是否安装？";

	/**
	 * Runs before each test so external storage reads as mounted; the apk file below is placed in
	 * that storage directory.
	 */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void startChecksDownloadsAndOffersInstallOncePerDay() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertTrue(StubServer.drainLog().contains("checkVersion"));
		// Pressing submit on the ask prompt must be followed by the progress dialog, which confirm
		// returns.
		Dialog progress = confirm(ASK);
		assertTrue(progress instanceof UpdateProgressDialog);
		settle();
		assertEquals("100%", text(progress, R.id.update_percent));
		confirm(INSTALL);
		// The install prompt's submit must start an ACTION_VIEW intent with the package-archive
		// MIME type; a non-empty file at its data path shows the download was written to disk.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// 当天再启动：不再询问服务器，直接提示安装
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertFalse(StubServer.drainLog().contains("checkVersion"));
		assertEquals(INSTALL, text(ShadowDialog.getLatestDialog(), R.id.content));
	}

	@Test
	public void recordedStateDecidesWhatTheStartOffers() throws Exception {
		String apkUrl = url("files/union.apk");
		File apk = new File(Environment.getExternalStorageDirectory(), "union_1.2.apk");
		// 1 下载中（被打断）、3 失败：重新下载；2 完成且文件在：安装；2 但文件已删：重新下载
		Object[][] cases = {{1, false, ASK}, {3, false, ASK}, {2, true, INSTALL}, {2, false, ASK}};
		for (Object[] c : cases) {
			record("1.2", apkUrl, (Integer) c[0]);
			if ((Boolean) c[1]) {
				// Opening and closing a FileOutputStream creates an empty file, and the INSTALL
				// row expects that to be enough.
				new FileOutputStream(apk).close();
			} else {
				apk.delete();
			}
			// Counting shown dialogs before and after proves each start opens exactly one new
			// dialog, so getLatestDialog is this start's and not a leftover of the last row.
			int shown = ShadowDialog.getShownDialogs().size();
			start();
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertEquals("state " + c[0], c[2], text(ShadowDialog.getLatestDialog(), R.id.content));
		}
		// Every row recorded today's date, so none of these four starts may have asked the server.
		assertFalse(StubServer.drainLog().contains("checkVersion"));
		// 不比本应用新的版本：不提示，记录清掉
		int shown = ShadowDialog.getShownDialogs().size();
		// State 0 here, so only the version can explain the expected result: no new dialog and the
		// version key removed.
		record("1.0", apkUrl, 0);
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertNull(prefs().getString("version", null));
	}

	@Test
	public void failedOrCancelledDownloadOffersRetry() {
		// The download from this URL is expected to fail: the test asserts state 3 and the failure
		// prompt afterwards.
		record("1.2", url("files/missing.apk"), 0);
		start();
		confirm(ASK);
		settle();
		assertEquals(3, prefs().getInt("state", 0));
		// Retrying from the failure prompt must open a new progress dialog; the same URL fails
		// again and the same prompt returns.
		Dialog progress = confirm("下载失败,是否重新下载？");
		assertTrue(progress instanceof UpdateProgressDialog);
		settle();
		assertEquals("下载失败,是否重新下载？", text(ShadowDialog.getLatestDialog(), R.id.content));

		record("1.2", url("files/union.apk"), 0);
		start();
		// Cancel on the progress dialog that follows ASK must leave state 3 and a retry prompt
		// worded differently from the download-failure one.
		confirm(ASK).findViewById(R.id.cancel).performClick();
		settle();
		assertEquals(3, prefs().getInt("state", 0));
		assertEquals("是否重新下载新的版本？", text(ShadowDialog.getLatestDialog(), R.id.content));
	}

	@Test
	public void onWifiDownloadsWithoutAskingAndOffersInstallAtNextStart() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Active network becomes connected Wi-Fi; the test then expects a download with no dialog
		// at all and state 2, and the install prompt only from the next start.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(2, prefs().getInt("state", 0));
		start();
		assertEquals(INSTALL, text(ShadowDialog.getLatestDialog(), R.id.content));
	}

	/**
	 * Each call builds and sets up a new MainActivity, which runs the start-up update logic again,
	 * then settles.
	 */
	private static void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
	}

	/** 点对话框的确定，返回之后最新的对话框 */
	private static Dialog confirm(String content) {
		// Asserting the body first stops the test at a wrong prompt before anything is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(content, text(d, R.id.content));
		d.findViewById(R.id.submit).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private String url(String path) {
		// server is the field inherited from ServerCase; URLs point at it on the loopback address.
		return "http://127.0.0.1:" + server.getPort() + "/" + path;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("update", Context.MODE_PRIVATE);
	}

	/** 今天已检查过，记下的最新版本和下载状态 */
	private static void record(String version, String url, int state) {
		// commit() writes synchronously, so an activity built right after this call already reads
		// these values.
		prefs().edit().putString("date", new SimpleDateFormat("yyyyMMdd").format(new Date()))
				.putString("version", version).putString("url", url).putInt("state", state).commit();
	}
}
