/*
 * Base for Robolectric tests that run against a local StubServer. Each test gets a fresh server,
 * with the app's server address pointed at its port, and the server is stopped afterwards. settle
 * pumps the main looper while background calls finish, text reads TextView contents, and login
 * performs the API login and stores the user.
 */
package com.teltalio.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltalio.model.response.Response;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.http.Api;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that talk to the backend stand-in: a fresh server from its seed for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		UnionApplication.serverIP = "http://127.0.0.1:" + server.getPort() + "/";
		StubServer.drainLog();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until background calls have answered and nothing is posted for 300 ms. */
	protected static void settle() {
		int quiet = 0;
		// Capped at 250 sleeps of 20 ms, about 5 s; any queued work resets the quiet count, so 15
		// idle checks in a row are needed to stop.
		for (int i = 0; i < 250 && quiet < 15; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt stops waiting early without failing the test.
				return;
			}
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				// Runs all queued work, then restarts the count, since that work may post more.
				shadowOf(Looper.getMainLooper()).idle();
				quiet = 0;
			}
		}
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Logs in as the app's login screen does. */
	protected static User login(String account, String password) {
		Response res = Api.getInstance().login(account, password);
		// Assumes the login succeeded: res.data is cast without checking flag.
		User user = User.onParseResponse((JSONObject) res.data);
		UnionApplication.onSaveCurrentUser(user, (JSONObject) res.data);
		return user;
	}
}
