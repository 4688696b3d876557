/*
 * Logs in through the form twice on the same activity. A wrong password shows an error toast,
 * saves no member and keeps the screen open. The right password then stores member M1001 as the
 * current user and finishes the screen, so a failed attempt does not block a retry.
 */
package com.teltalio.union.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teltalio.union.ServerCase;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerCase {

	@Test
	public void wrongPasswordStaysRightOneSavesTheMember() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.account)).setText("13800138000");
		((EditText) activity.findViewById(R.id.password)).setText("000000");
		activity.findViewById(R.id.login).performClick();
		// isLogin is checked only after settle(), once the login answer has been handled.
		settle();
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UnionApplication.isLogin());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.password)).setText("123456");
		activity.findViewById(R.id.login).performClick();
		settle();
		assertTrue(UnionApplication.isLogin());
		assertEquals("M1001", UnionApplication.getCurrentUser().getMemberID());
		assertTrue(activity.isFinishing());
	}
}
