/*
 * Checks that each of the four payment choices on Payment_Method_SelectionActivity finishes the
 * screen and starts the next one with the amount passed through unchanged. choose builds a fresh
 * activity for every click, always with tag 1 and pay 9.90, so every option starts from the same
 * intent.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Payment_Method_SelectionActivityTest {

	// 点一个选项：本页关闭，打开的页面带上它的代码和金额
	private static Intent choose(int id) {
		Payment_Method_SelectionActivity a = Robolectric.buildActivity(Payment_Method_SelectionActivity.class,
				new Intent().putExtra("tag", "1").putExtra("pay", "9.90")).setup().get();
		a.findViewById(id).performClick();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("9.90", next.getStringExtra("pay"));
		return next;
	}

	@Test
	public void fourOptionsOpenTheirScreens() {
		Intent i = choose(R.id.wexinpay);
		assertEquals(Recognition_Of_BorrowingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("4", i.getStringExtra("tag"));
		assertEquals("0", i.getStringExtra("paytag"));
		// The two in-app options share Recognition_Of_BorrowingActivity as their target and differ
		// only by paytag, 0 or 1.
		assertEquals("1", choose(R.id.zhifubaopay).getStringExtra("paytag"));

		i = choose(R.id.zhifubaosaoma);
		assertEquals(Scavenger_PaymentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("tag"));
		// The two scan options share Scavenger_PaymentActivity and differ only by tag, 0 or 1.
		assertEquals("1", choose(R.id.weixinsaoma).getStringExtra("tag"));
	}
}
