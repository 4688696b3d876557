/*
 * Checks NotificationUtil against Robolectric's shadow NotificationManager. showNotification must
 * post under the given id a notification whose custom RemoteViews, inflated into a throwaway
 * FrameLayout, carry pause and cancel click handlers. updateProgress must replace it with the new
 * progress value. cancel must remove it and call the constructor's listener exactly once.
 */
package com.teltalio.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.teltalio.union.gdsq.R;
import com.teltalio.union.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

	@Test
	public void showsMovesProgressAndCancelsTellingListener() {
		Context ctx = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// One-element array so the lambda can count calls; a plain local int cannot be changed
		// from inside it.
		final int[] cancels = {0};
		NotificationUtil util = new NotificationUtil(ctx, () -> cancels[0]++);
		util.showNotification(7);
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("开始下载xx文件", n.tickerText);
		View v = n.contentView.apply(ctx, new FrameLayout(ctx));
		assertTrue(v.findViewById(R.id.pause).hasOnClickListeners());
		assertTrue(v.findViewById(R.id.cancel).hasOnClickListeners());
		// 暂停、取消各有自己的 PendingIntent，不是通知本身的那个
		Intent main = new Intent(ctx, MainActivity.class);
		// FLAG_NO_CREATE gives null unless a PendingIntent with this request code and an equal
		// Intent already exists, so non-null for codes 1 and 2 proves both were registered for
		// MainActivity.
		assertNotNull(PendingIntent.getActivity(ctx, 1, main, PendingIntent.FLAG_NO_CREATE));
		assertNotNull(PendingIntent.getActivity(ctx, 2, main, PendingIntent.FLAG_NO_CREATE));

		util.updateProgress(7, 40);
		// Re-read and re-inflated because the view inflated earlier does not change when the
		// notification is posted again.
		v = shadowOf(nm).getNotification(7).contentView.apply(ctx, new FrameLayout(ctx));
		assertEquals(40, ((ProgressBar) v.findViewById(R.id.pBar)).getProgress());

		util.cancel(7);
		assertNull(shadowOf(nm).getNotification(7));
		// Exactly 1, so cancel must call the listener once and not once per button or per posted
		// update.
		assertEquals(1, cancels[0]);
	}
}
