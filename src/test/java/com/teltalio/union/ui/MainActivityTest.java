/*
 * Checks that the main screen builds one radio button and one tab for each entry
 * MainController.getApps returns, in the same order, and tags each tab with its radio id as a
 * string. Checking a radio button switches the TabHost to that tag; for main_my the tab's content
 * intent names PersonCenterActivity. main_radio and getmTabHost() are static, so they show the
 * activity built last. The class does not extend ServerCase, so no login or server is set up.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.application.App;
import com.teltalio.union.application.MainController;
import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void oneTabPerEntryAndRadioSelectsIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<App> apps = MainController.getApps(activity);
		TabHost tabHost = MainActivity.getmTabHost();
		assertEquals(apps.size(), MainActivity.main_radio.getChildCount());
		for (int i = 0; i < apps.size(); i++) {
			assertEquals(apps.get(i).radioId, MainActivity.main_radio.getChildAt(i).getId());
			assertNotNull(shadowOf(tabHost).getSpecByTag("" + apps.get(i).radioId));
		}
		MainActivity.main_radio.check(R.id.main_my);
		assertEquals("" + R.id.main_my, tabHost.getCurrentTabTag());
		// A null current spec gives null, so the assertion fails as a plain mismatch rather than
		// with a NullPointerException.
		assertEquals(PersonCenterActivity.class.getName(),
				shadowOf(tabHost).getCurrentTabSpec() == null ? null
						: shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
	}
}
