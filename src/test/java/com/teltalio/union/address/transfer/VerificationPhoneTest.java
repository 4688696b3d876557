/*
 * Covers the member transfer entry. The next button is enabled only for a valid number that is not
 * the member's own; a found member is handed to MemberTransferActivity; the success screen ends
 * the whole flow. type() sets the phone field and reads the button state at once, so validation
 * runs as the text changes. success() builds TransferSuccess directly from DONE, the result the
 * existing comment describes.
 */
package com.teltalio.union.address.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltalio.union.ServerCase;
import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VerificationPhoneTest extends ServerCase {

	/**
	 * DONE holds the found member's id and phone, the amount moved and the new balance, and these
	 * are the values success() renders.
	 */
	private static final String DONE = "{\"memberInfo\":{\"memberID\":\"M2001\",\"mobilePhone\":\"13900001111\"},"
			+ "\"order\":{\"money\":\"20.00\"},\"credit\":\"1268.50\"}";

	private static boolean type(Activity a, String phone) {
		((TextView) a.findViewById(R.id.mobilePhone)).setText(phone);
		return a.findViewById(R.id.transfer_next).isEnabled();
	}

	// 转账页交给成功页的结果
	private static TransferSuccess success() {
		return Robolectric.buildActivity(TransferSuccess.class, new Intent().putExtra("TransferSuccess", DONE)).setup().get();
	}

	@Test
	public void memberFoundThenSuccessEndsTheFlow() {
		login("13800138000", "123456");
		VerificationPhone a = Robolectric.buildActivity(VerificationPhone.class).setup().get();
		assertEquals("会员转账", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
		assertTrue(type(a, "13900001111"));
		a.findViewById(R.id.transfer_next).performClick();
		settle();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MemberTransferActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900001111", next.getStringExtra("MobilePhone"));
		assertTrue(next.getStringExtra("MemberTransferInfo").contains("\"memberID\":\"M2001\""));
		// The phone field is cleared once the lookup succeeds.
		assertEquals("", ((TextView) a.findViewById(R.id.mobilePhone)).getText().toString());

		TransferSuccess s = success();
		// The member id comes first, then the phone masked to its first 3 and last 4 digits, then
		// the amount with a yen sign.
		assertEquals("M2001 (139****1111) 转账 ¥20.00", ((TextView) s.findViewById(R.id.transfer_info)).getText().toString());
		assertEquals("当前余额 ¥1268.50", ((TextView) s.findViewById(R.id.accountMoney)).getText().toString());
		s.findViewById(R.id.known).performClick();
		assertTrue(s.isFinishing());
		// Clicking known on the success screen also finishes the VerificationPhone activity that
		// began the flow.
		assertTrue(a.isFinishing());
	}

	@Test
	public void buttonOnlyForAnotherValidNumber() {
		login("13800138000", "123456");
		VerificationPhone a = Robolectric.buildActivity(VerificationPhone.class).setup().get();
		// A 10-digit number keeps the button disabled without a toast. The member's own number and
		// the 12-digit number each show their own message.
		assertFalse(type(a, "1390000111"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(type(a, "12900001111"));
		assertFalse(type(a, "13800138000"));
		assertEquals("会员不能向自己转账", ShadowToast.getTextOfLatestToast());
		assertFalse(type(a, "139000011112"));
		assertEquals("手机号错误，请您核对后重新输入", ShadowToast.getTextOfLatestToast());

		assertTrue(type(a, "13900009999"));
		a.findViewById(R.id.transfer_next).performClick();
		settle();
		assertEquals("找不到该会员", ShadowToast.getTextOfLatestToast());
		// After an unknown member the button is disabled again and no screen starts.
		assertFalse(a.findViewById(R.id.transfer_next).isEnabled());
		assertNull(shadowOf(a).getNextStartedActivity());

		// 成功页按返回也结束整个流程
		type(a, "13900002222");
		a.findViewById(R.id.transfer_next).performClick();
		settle();
		TransferSuccess s = success();
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		assertTrue(a.isFinishing());
	}
}
