/*
 * Exercises Pending_AuditActivity, a result screen whose title, two text lines and picture are all
 * chosen by the tag extra, and whose single start button acts per case. screen() joins those four
 * things with pipes, so each case is a single equality check. The button tests walk three paths. A
 * failed review restarts real-name authentication. A pending review tries to open the account
 * through the stub server. A paid order switches MainActivity to the my tab and opens the order.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gdsq.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class Pending_AuditActivityTest extends ServerCase {

	/** Intent as the callers build it: tag, and the card-query result (review) or the amount/text (results). */
	private static Intent review(String authStatus) throws Exception {
		// Tag 1 is the review case, where texts and picture follow authStatus: 01 gives the
		// pending screen and 03 the failed one, as the table below shows.
		return new Intent().putExtra("tag", "1").putExtra("MianXiQia_Register_InFO",
				MianXiQia_Register_InFO.onParseResponse(new JSONObject().put("authStatus", authStatus).put("openAccountFlag", "0")));
	}

	private static String screen(Pending_AuditActivity a) {
		// getCreatedFromResId gives the drawable's resource id. It is turned into its entry name
		// so cases compare names like dengdai rather than numeric ids.
		int image = shadowOf(((ImageView) a.findViewById(R.id.tixiang)).getDrawable()).getCreatedFromResId();
		return ((TextView) a.findViewById(R.id.header_title)).getText() + "|" + ((TextView) a.findViewById(R.id.tixiang_wenzis)).getText()
				+ "|" + ((TextView) a.findViewById(R.id.tixiang_wenzi)).getText() + "|" + a.getResources().getResourceEntryName(image);
	}

	@Test
	public void textsAndPicturesPerTag() throws Exception {
		Intent[] in = { review("01"), review("03") };
		String[] want = { "信息审核|审核中 ，不要着急哦|请耐心等待系统审核|dengdai", "信息审核|实名认证失败了|实名认证审核失败了 ，请核对信息|shibai",
				"提额金|恭喜您，本次提现100.00元|如有疑问请联系客服。|chenggong", "还款|恭喜您，还款成功|本次还款100.00元。|chenggong",
				"点赞|恭喜您，点赞成功|本次消费100.00元。|chenggong", "提额金|100.00|如有疑问请联系客服。|chenggong",
				"提额金|100.00|如有疑问请联系客服。|shibai", "支付成功|恭喜您，支付成功|本次消费100.00元。|chenggong" };
		for (int i = 0; i < want.length; i++) {
			// From index 2 on, the loop index itself is the tag, so want[2] matches tag 2 and so
			// on up to tag 7, each with pay 100.00. Indexes 0 and 1 use the two review intents.
			Intent intent = i < 2 ? in[i] : new Intent().putExtra("tag", "" + i).putExtra("pay", "100.00");
			ActivityController<Pending_AuditActivity> c = Robolectric.buildActivity(Pending_AuditActivity.class, intent).setup();
			assertEquals(want[i], screen(c.get()));
			// Each controller is destroyed before the next case is built.
			c.destroy();
		}
	}

	@Test
	public void buttonReauthenticatesOpensTheAccountOrReturnsToTheOrder() throws Exception {
		// 审核失败：重新实名认证
		ActivityController<Pending_AuditActivity> c = Robolectric.buildActivity(Pending_AuditActivity.class, review("03")).setup();
		c.get().findViewById(R.id.start).performClick();
		assertEquals("Authentication_With_Real_NameActivity", shadowOf(c.get()).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertTrue(c.get().isFinishing());
		c.destroy();

		// 审核中的会员从"我的"的钱包进来；未开户，按钮去开户；没绑卡，开户失败：说明原因，流程里的页面不关
		login("13800138003", "123456");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		settle();
		center.findViewById(R.id.wallet).performClick();
		// flow is another screen of this flow, built only so the test can check afterwards that a
		// failed opening leaves it open.
		Activity flow = Robolectric.buildActivity(Payment_PasswordActivity.class).setup().get();
		c = Robolectric.buildActivity(Pending_AuditActivity.class, shadowOf(center).getNextStartedActivity()).setup();
		assertEquals("信息审核|审核中 ，不要着急哦|请耐心等待系统审核|dengdai", screen(c.get()));
		StubServer.drainLog();
		c.get().findViewById(R.id.start).performClick();
		settle();
		// startsWith proves the open-account request was the first thing the button sent.
		assertTrue(StubServer.drainLog().startsWith("getOpen_An_Account {memberID=M1004"));
		// The pending screen itself closes even though opening the account failed.
		assertTrue(c.get().isFinishing());
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertFalse(flow.isFinishing());
		c.destroy();

		// 付款成功：回到"我的"并打开订单；没有订单时只是关闭
		Robolectric.buildActivity(MainActivity.class).setup();
		c = Robolectric.buildActivity(Pending_AuditActivity.class,
				new Intent().putExtra("tag", "7").putExtra("pay", "126.80").putExtra("ordersOrderNoLists", "D2405200012")).setup();
		c.get().findViewById(R.id.start).performClick();
		// The current tab tag is the id of the my tab, written as a string.
		assertEquals("" + R.id.main_my, MainActivity.getmTabHost().getCurrentTabTag());
		Intent order = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("Shopping_Order_InfoActivity", order.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// The order number travels to the order screen as its tag extra.
		assertEquals("D2405200012", order.getStringExtra("tag"));
		c.destroy();
		c = Robolectric.buildActivity(Pending_AuditActivity.class,
				new Intent().putExtra("tag", "7").putExtra("pay", "126.80").putExtra("ordersOrderNoLists", "0")).setup();
		c.get().findViewById(R.id.start).performClick();
		// With ordersOrderNoLists set to 0 the button only finishes the screen and starts nothing.
		assertTrue(c.get().isFinishing());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		c.destroy();
	}
}
