/*
 * Covers the member center: the figures shown for a logged-in member, where each entry leads when
 * logged in and when logged out, and how the wallet entry picks a screen from the account state
 * the server reports. click() looks up a view id by name, clicks it, and returns either the
 * started screen's simple class name or the latest toast, so one string comparison covers both
 * outcomes. The wallet test edits the server's member record by reflection. Before each click it
 * pauses and resumes the activity, so the account state is asked for again.
 */
package com.teltalio.union.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltalio.union.ServerCase;
import com.teltalio.union.gdsq.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PersonCenterActivityTest extends ServerCase {

	/** Clicks the view and answers the simple name of the started screen, or the latest toast. */
	private static String click(PersonCenterActivity a, String id) {
		// Resetting toasts first stops an older toast from being taken as this click's result when
		// no activity starts.
		ShadowToast.reset();
		// getIdentifier resolves the id by its resource name at run time, which lets the entry
		// tables below be plain strings.
		a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// getShortClassName can be relative or fully qualified, so the regex drops everything up
		// to the last dot: ".ui.MainActivity" becomes "MainActivity".
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void showsTheMemberAndOpensEachEntry() {
		login("13800138000", "123456");
		PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		settle();
		assertEquals("张三", text(a, R.id.person_name));
		// The phone keeps its first 3 and last 4 digits and masks the middle 4: 13800138000 shows
		// as 138****8000.
		assertEquals("138****8000", text(a, R.id.person_phone));
		assertEquals("1288.50", text(a, R.id.csIntegral));
		assertEquals("320", text(a, R.id.spIntegral));
		// The amount text has a yen sign, then two spaces, then the value with two decimals.
		assertEquals("¥  23.70", text(a, R.id.shouyi_jine));
		assertEquals("(3人)", text(a, R.id.invite_tv));
		String[] entries = { "wallet:MianxiqiaActivity", "person_to_userinfo:MianxiqiaActivity", "cash:ProfileExtractionActivity",
				"userRecharge:RechargeInputMoneyActivity", "card:UserCardsActivity", "bill1:OrderLogActivity", "shopcar:ShoppingCar",
				"receiving_address:NewAddressActivity", "all_order:Shopping_OrderActivity", "promotion:OrderFlowActivity",
				"shouyi:Promotin_ClassificationActivity", "total:PromotionMemberActivity", "transfer_accounts:VerificationPhone",
				"sahwanti:Promotion_progressActivity", "SET:SystemSettingActivity", "headtitle:ProfileUserInfoActivity" };
		for (String e : entries) {
			// Each entry splits at ":" into the view id and the expected screen, and the whole
			// entry is the failure message.
			assertEquals(e, e.split(":")[1], click(a, e.split(":")[0]));
		}
		// Two entries are clicked again to check their extras: recharge passes the csIntegral
		// value shown as "credit", and settings passes receive "1".
		a.findViewById(R.id.userRecharge).performClick();
		assertEquals("1288.50", shadowOf(a).getNextStartedActivity().getStringExtra("credit"));
		a.findViewById(R.id.SET).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("receive"));
		// 分享先要存储权限
		a.findViewById(R.id.extension).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
		// thirdapps 的第二行：计算器
		a.findViewById(1).performClick();
		assertEquals("com.android.calculator2", shadowOf(a).getNextStartedActivity().getPackage());
	}

	@Test
	public void loggedOutShowsLoginAndEntriesGoToLogin() {
		PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		settle();
		// Logged out, the name field shows the login prompt, and every listed entry opens the
		// login screen instead of its own screen.
		assertEquals("点击登录", text(a, R.id.person_name));
		for (String id : new String[] { "person_name", "headtitle", "userRecharge", "cash", "card", "bill1", "shopcar",
				"receiving_address", "all_order", "promotion", "SET" }) {
			assertEquals(id, "LoginActivity", click(a, id));
		}
		// 卡查询答 010001
		assertEquals("对不起当前账户异常，请重新登录！", click(a, "wallet"));
	}

	@Test
	public void walletRoutesByTheAccountStateInOrder() throws Exception {
		login("13800138001", "123456");
		ActivityController<PersonCenterActivity> c = Robolectric.buildActivity(PersonCenterActivity.class).setup();
		PersonCenterActivity a = c.get();
		settle();
		// 没有手续费设置
		assertEquals("功能未开放", click(a, "cash"));
		// members is a field read from the server object, and index 1 is this account's record.
		// Replacing its "setup" object changes the next account-state answer.
		JSONArray members = ReflectionHelpers.getField(server, "members");
		JSONObject m1002 = members.getJSONObject(1);
		// authStatus realNamePay bindCard password openAccount -> screen
		String[] states = { "00 1 1 1 1 Registration_Of_Interest_Free_CardsActivity", "01 0 1 1 1 Registration_Of_Interest_Free_CardsActivity",
				"01 1 0 0 0 Pending_AuditActivity", "03 1 1 1 1 Pending_AuditActivity", "04 1 1 1 1 Pending_AuditActivity",
				"02 1 0 0 0 Choose_Your_Bank_CardActivity", "02 1 1 0 0 Payment_PasswordActivity",
				"02 1 1 1 0 Registration_Of_Interest_Free_CardsActivity", "02 1 1 1 1 MianxiqiaActivity" };
		for (String s : states) {
			String[] f = s.split(" ");
			// Example: "02 1 1 0 0" sets authStatus 02, real-name pay 1, bound card 1, password 0
			// and account 0, and leads to the payment password screen. The table shows the
			// routing: status 00 or real-name pay 0 goes to registration, and 01, 03 and 04 go to
			// the audit screen. Under 02 the bound card, the password and the account flag are
			// checked in that order.
			m1002.put("setup", new JSONObject().put("authStatus", f[0]).put("realNamePayFlag", f[1]).put("bindBankCardFlag", f[2])
					.put("setPasswordFlag", f[3]).put("openAccountFlag", f[4]));
			// The test relies on resume querying the account state again; the click then routes on
			// the state just written.
			c.pause().resume();
			settle();
			assertEquals(s, f[5], click(a, "wallet"));
		}
		// 卡查询没有应答
		server.stop();
		c.pause().resume();
		settle();
		assertEquals("请检查网络！", click(a, "wallet"));
	}
}
