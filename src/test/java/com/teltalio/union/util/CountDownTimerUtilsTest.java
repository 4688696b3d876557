/*
 * Runs CountDownTimerUtils on a new Button with a 60-second total and a one-second tick, moving
 * Robolectric's paused main looper forward by hand. The test checks the button's text,
 * clickability and red digit span at the first tick and again near the end. After the finish it
 * checks that the button is restored.
 */
package com.teltalio.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerUtilsTest {

	@Test
	public void countsDownWithRedSecondsThenRestoresButton() {
		Context ctx = RuntimeEnvironment.getApplication();
		Button b = new Button(ctx);
		new CountDownTimerUtils(ctx, b, 60000, 1000).start();
		ShadowLooper.idleMainLooper();
		assertTick(b, "60");
		// Clock is now at 51 s of the 60 s total, so 60000 − 51000 = 9000 ms remain and the shown
		// count is 9.
		ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
		assertTick(b, "9");
		// Ten more seconds puts the clock at 61 s, past the 60 s total, so the finish callback has
		// already run.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("获取验证码", b.getText().toString());
		assertTrue(b.isClickable());
		assertEquals(ctx.getResources().getColor(R.color.usercard_light_blue), b.getCurrentTextColor());
	}

	/** "N秒后可重发"，只有秒数是红的，按钮不可点 */
	private static void assertTick(Button b, String seconds) {
		assertEquals(seconds + "秒后可重发", b.getText().toString());
		assertFalse(b.isClickable());
		Spanned s = (Spanned) b.getText();
		ForegroundColorSpan red = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals(0, s.getSpanStart(red));
		// The span end must equal the digit count, 2 for "60" and 1 for "9", so the "秒后可重发" suffix
		// is never red.
		assertEquals(seconds.length(), s.getSpanEnd(red));
	}
}
