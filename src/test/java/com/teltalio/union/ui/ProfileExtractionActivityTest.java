/*
 * Tests ProfileExtractionActivity, the withdrawal screen. It reads a serialized Free from its
 * intent and shows the card, balance and arrival date. It recomputes a fee text as each character
 * of the amount is typed. After a payment-password dialog it submits the withdrawal and opens
 * ProfileExtractionInfoActivity. free() builds a Free from JSON with a chosen RT and MinFree, and
 * open() launches the screen with it. amount() types character by character and returns the
 * explanation text, and pin() fills the password dialog. Server-backed steps are followed by
 * settle() before checking.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.teltalio.union.ServerCase;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.Free;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.Api;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileExtractionActivityTest extends ServerCase {

	// 账户页带上手续费设置打开提现页
	private static ProfileExtractionActivity open(Free free) {
		Bundle b = new Bundle();
		b.putSerializable("Free", free);
		ProfileExtractionActivity a = Robolectric.buildActivity(ProfileExtractionActivity.class, new Intent().putExtras(b)).setup().get();
		settle();
		return a;
	}

	private static Free free(String rt, String minFree) throws Exception {
		// Only RT and MinFree vary. R 0.01, C 5, F 2 and a withdrawable 1000 stay fixed, e.g. RT 1
		// on 50 gives 0.5, which is 50 × R, and RT 2 on 50 gives 2.0, which equals F.
		return Free.onParseFree(new JSONObject("{\"SettleTime\":\"\",\"MinFree\":\"" + minFree + "\",\"DepositAbleMoney\":\"1000\","
				+ "\"RateInfo\":{\"RT\":\"" + rt + "\",\"R\":\"0.01\",\"C\":\"5\",\"F\":\"2\"}}"));
	}

	// 逐个字符输入金额
	private static String amount(Activity a, String s) {
		EditText e = (EditText) a.findViewById(R.id.tixian_size_edit);
		e.setText("");
		for (char c : s.toCharArray()) {
			// Appending one character at a time makes each keystroke a separate text change, as
			// typing would, instead of one setText.
			e.append(String.valueOf(c));
		}
		return text(a, R.id.shuoming);
	}

	private static void pin(String pin) {
		// The dialog's digit input is child 1 of the ppe_pwd group. Filling it is what submits,
		// and settle() lets the request finish.
		ViewGroup ppe = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ppe_pwd);
		((EditText) ppe.getChildAt(1)).setText(pin);
		settle();
	}

	@Test
	public void withdrawsWithThePasswordAndShowsTheOrder() {
		login("13800138000", "123456");
		// The Free comes straight from the stub server's withdrawal-judgment answer, so this test
		// uses the server's own fee settings for the logged-in member.
		Free free = Free.onParseFree((JSONObject) Api.getInstance().getJudgment_withdrawal(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(), UnionApplication.getBusinessAreaID()).data);
		ProfileExtractionActivity a = open(free);
		assertEquals("**** **** **** 6789", text(a, R.id.tixian_tocard));
		assertEquals("可转出余额 1288.50 元", text(a, R.id.mbalance));
		// Arrival is shown as tomorrow: the current time plus 86400000 ms, one day, formatted
		// MM-dd.
		assertEquals("到账时间：" + new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)), text(a, R.id.tv_time));
		assertEquals("当前免于手续费提现额度为 5000.0元", text(a, R.id.shuoming));
		// The submit button stays disabled until an amount is entered.
		assertFalse(a.findViewById(R.id.tixian_now).isEnabled());

		// 100 lies within the 5000 free quota, so the fee is 0.0.
		assertTrue(amount(a, "100").endsWith("本次提现金额为 100元 ,提现手续费: 0.0元"));
		a.findViewById(R.id.tixian_now).performClick();
		pin("666666");
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// The started intent is replayed into the info screen, which must show amount, masked
		// card, fee, time and an order id starting with W.
		Activity info = Robolectric.buildActivity(ProfileExtractionInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("100.00元", text(info, R.id.exinfo_size));
		assertEquals("6222***********6789", text(info, R.id.exinfo_bankno));
		assertEquals("0.00 元", text(info, R.id.exinfo_charge));
		assertTrue(text(info, R.id.exinfo_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertTrue(text(info, R.id.exinfo_orderid).startsWith("W"));
	}

	@Test
	public void feeFollowsTypeAndFreeQuotaAndAmountIsChecked() throws Exception {
		login("13800138000", "123456");
		assertTrue(amount(open(free("1", "0")), "50").endsWith("提现手续费: 0.5元"));
		assertTrue(amount(open(free("2", "0")), "50").endsWith("提现手续费: 2.0元"));
		assertTrue(amount(open(free("3", "0")), "100").endsWith("提现手续费: 1.0元"));
		ProfileExtractionActivity a = open(free("3", "800"));
		assertEquals("当前免于手续费提现额度为 800.0元", text(a, R.id.shuoming));
		// 额度以内免手续费
		assertTrue(amount(a, "100").endsWith("提现手续费: 0.0元"));
		assertTrue(amount(a, "800").endsWith("提现手续费: 0.0元"));
		// 800 is still free, but 900 goes past the 800 quota and a 5.0 fee appears.
		assertTrue(amount(a, "900").endsWith("提现手续费: 5.0元"));

		amount(a, "12.345");
		// A third decimal typed is dropped, keeping two places.
		assertEquals("12.34", text(a, R.id.tixian_size_edit));
		amount(a, "1000.01");
		// 1000.01 exceeds the withdrawable 1000, so the button is disabled.
		assertFalse(a.findViewById(R.id.tixian_now).isEnabled());
		amount(a, "0");
		// Zero leaves the button usable but is refused on click.
		a.findViewById(R.id.tixian_now).performClick();
		assertEquals("提现金额不能为0!", ShadowToast.getTextOfLatestToast());

		amount(a, "10");
		a.findViewById(R.id.tixian_now).performClick();
		pin("123123");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void openCarriesTheFeeSettingsAndAMissingPasswordIsReported() throws Exception {
		// 绑了卡、还没有支付密码的会员
		login("13800138001", "123456");
		JSONArray members = ReflectionHelpers.getField(server, "members");
		// Copying member 0's card into member 1's record gives this login a bound card but no
		// payment password.
		members.getJSONObject(1).put("card", members.getJSONObject(0).get("card"));
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// open(caller, free) is the static starter; its intent is replayed to check it carries the
		// Free.
		ProfileExtractionActivity.open(caller, free("3", "0"));
		ProfileExtractionActivity a = Robolectric.buildActivity(ProfileExtractionActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		settle();
		assertFalse(a.isFinishing());
		// The balance comes from the passed Free's DepositAbleMoney of 1000, shown with two
		// decimals.
		assertEquals("可转出余额 1000.00 元", text(a, R.id.mbalance));
		amount(a, "10");
		a.findViewById(R.id.tixian_now).performClick();
		assertEquals("没有设置支付密码，请设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutACardTheCardScreenOpensForAResult() throws Exception {
		login("13800138001", "123456");
		ProfileExtractionActivity a = open(free("3", "0"));
		assertEquals("您还没有绑定银行卡", ShadowToast.getTextOfLatestToast());
		// Without a card the screen starts My_Cash_Card_Activity for a result, with receive 1.
		Intent card = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(My_Cash_Card_Activity.class.getName(), card.getComponent().getClassName());
		assertEquals("1", card.getStringExtra("receive"));
		// Cancelling the card screen also finishes the withdrawal screen.
		shadowOf(a).receiveResult(card, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
	}
}
