/*
 * Covers the bank card form, both for binding a first card and for changing a bound one: choosing
 * a bank and an area in their list screens, the order of field checks, the SMS code, and what
 * reaches StubServer. open() passes the account state as a parsed MianXiQia_Register_InFO extra
 * together with a receive flag. It keeps the controller so @After can destroy it. sendCode() lets
 * 60 seconds pass on the main looper, clicks the code button and reads the sent code back from the
 * drained log. The bank choice comes back through receiveResult, while the area choice appears
 * after resume.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gdsq.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class My_Cash_Card_ActivityTest extends ServerCase {

	/**
	 * Each open() overwrites this field, so the destroy after the test reaches only the activity
	 * opened last.
	 */
	private ActivityController<My_Cash_Card_Activity> controller;

	@After
	public void destroy() {
		// Runs after every test and needs open() to have set controller.
		controller.destroy();// 清掉所选省市
	}

	// 账户状态如 getCard_Query 所答
	private My_Cash_Card_Activity open(String state, String receive) throws Exception {
		Intent intent = new Intent().putExtra("receive", receive);
		Bundle b = new Bundle();
		// Both flags "0" give the first-bind mode ("确定"); both "1" give the change mode, with the
		// bound card already filled in.
		b.putSerializable("MianXiQia_Register_InFO", MianXiQia_Register_InFO.onParseResponse(new JSONObject(state)));
		controller = Robolectric.buildActivity(My_Cash_Card_Activity.class, intent.putExtras(b)).setup();
		settle();
		return controller.get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	// 等倒计时结束，发验证码并从替身的输出里取出
	private static String sendCode(My_Cash_Card_Activity a) {
		// Idling 60 seconds lets any running countdown end; without it a second sendCode in the
		// same test would click a disabled button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		StubServer.drainLog();
		a.findViewById(R.id.daoshujishi).performClick();
		settle();
		// The code is the run of digits after "SMS to <number>: " in the log, and the assertion
		// fails the test when no SMS was logged.
		Matcher m = Pattern.compile("SMS to \\d+: (\\d+)").matcher(StubServer.drainLog());
		assertTrue(m.find());
		return m.group(1);
	}

	// 在列表页上点第 n 行
	private static void pick(Activity list, int n) {
		// The list screen's content view is itself the ListView, and performItemClick picks row n
		// by position.
		ListView lv = (ListView) shadowOf(list).getContentView();
		shadowOf(lv).performItemClick(n);
	}

	@Test
	public void newCardIsBoundAfterTheSmsCode() throws Exception {
		login("13800138001", "123456");
		My_Cash_Card_Activity a = open("{\"bindBankCardFlag\":\"0\",\"setPasswordFlag\":\"0\"}", "1");
		assertEquals("您还没有绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals("确定", text(a, R.id.add_card_data));

		a.findViewById(R.id.dianji_yinhangka).performClick();
		// The bank list is opened for a result, and its result code and intent are handed back
		// with receiveResult.
		Intent bankIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity bank = Robolectric.buildActivity(BankActivity.class, bankIntent).setup().get();
		// The bank at row 3 later reaches the server as BankCode=CCB.
		pick(bank, 3);
		shadowOf(a).receiveResult(bankIntent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
		assertEquals("中国建设银行", text(a, R.id.yinhang_name));

		a.findViewById(R.id.yinhangkahao).performClick();
		ActivityController<Provice_Cash_Activity> area = Robolectric.buildActivity(Provice_Cash_Activity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		// Both picks happen on the same screen: row 2 chooses the province, then row 1 the city,
		// as the area text below shows.
		pick(area.get(), 2);
		pick(area.get(), 1);
		// Pausing and resuming is what makes the chosen province and city appear in cash_diqu.
		controller.pause().resume();
		assertEquals("  广东省 - 深圳市", text(a, R.id.cash_diqu));

		type(a, R.id.name_yonghu, "钱七");
		type(a, R.id.ID_number, "310101199205061228");
		type(a, R.id.Bank_card_number, "6228480010012345678");
		type(a, R.id.Bank_branch, "深圳分行");
		type(a, R.id.branch, "科技园支行");
		type(a, R.id.phone_number, "13800138001");
		type(a, R.id.yanzhengma, sendCode(a));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Right after sending, the countdown shows 59, and the button stays disabled until it
		// ends.
		assertEquals("获取动态码(59)", text(a, R.id.daoshujishi));
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		String log = StubServer.drainLog();
		assertTrue(log, log.contains("bindBank {") && log.contains("-> flag 1 绑定成功"));
		// The log shows Province and City URL-encoded in UTF-8 and joined by "& " with its space.
		assertTrue(log, log.contains("BankCode=CCB") && log.contains("Province=" + URLEncoder.encode("广东省", "UTF-8") + "& City="
				+ URLEncoder.encode("深圳市", "UTF-8")));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void fieldsInOrderThenCodeThenFormats() throws Exception {
		login("13800138000", "123456");
		// receive is null here, and a successful change goes on to Pending_AuditActivity instead
		// of returning RESULT_OK.
		My_Cash_Card_Activity a = open("{\"bindBankCardFlag\":\"1\",\"setPasswordFlag\":\"1\"}", null);
		assertEquals("修改银行卡", text(a, R.id.add_card_data));
		assertEquals("6222021001123456789", text(a, R.id.Bank_card_number));
		assertEquals("中国工商银行", text(a, R.id.yinhang_name));

		int[] fields = {R.id.name_yonghu, R.id.ID_number, R.id.Bank_card_number, R.id.Bank_branch, R.id.branch, R.id.phone_number,
				R.id.yinhang_name, R.id.cash_diqu};
		String[] asks = {"请输入用户名", "请输入身份证号", "请输入银行卡号", "请输入银行分行", "请输入银行支行", "请输入预留手机号",
				"请选择银行", "请选择开户地点"};
		// All eight fields are emptied, then restored one at a time. Each click reports the first
		// field still empty, which proves the order of the checks.
		String[] kept = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			kept[i] = text(a, fields[i]);
			type(a, fields[i], "");
		}
		for (int i = 0; i < fields.length; i++) {
			a.findViewById(R.id.add_card_data).performClick();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			type(a, fields[i], kept[i]);
		}
		a.findViewById(R.id.add_card_data).performClick();
		// With every field filled, the code is checked next, before any format check.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// A 10-digit phone is refused before any SMS is requested.
		type(a, R.id.phone_number, "1380013800");
		a.findViewById(R.id.daoshujishi).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// 错的验证码：服务器拒绝，不改卡
		type(a, R.id.phone_number, "12800138000");
		String code = sendCode(a);
		// Picks any six digits other than the sent code, so the wrong code can never match by
		// chance.
		type(a, R.id.yanzhengma, code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.drainLog().contains("changeBank"));

		// 倒计时中不能再发；验证码对了，再查手机号、身份证格式和授权勾选
		assertFalse(a.findViewById(R.id.daoshujishi).isEnabled());
		type(a, R.id.yanzhengma, sendCode(a));
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		// This failure sets an error on the field instead of showing a toast.
		assertEquals("请输入正确的手机号", ((TextView) a.findViewById(R.id.phone_number)).getError().toString());

		type(a, R.id.phone_number, "13800138000");
		// 17 digits, one short of the 18-digit ID number accepted below.
		type(a, R.id.ID_number, "11010119900307123");
		type(a, R.id.yanzhengma, sendCode(a));
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		assertEquals("请输入正确的身份证号", ((TextView) a.findViewById(R.id.ID_number)).getError().toString());

		type(a, R.id.ID_number, "110101199003071234");
		((CheckBox) a.findViewById(R.id.boy_id)).setChecked(false);
		type(a, R.id.yanzhengma, sendCode(a));
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		assertEquals("请勾选授权汇通卡", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.drainLog().contains("changeBank"));
	}

	@Test
	public void authorisedCardListGoesFirst() throws Exception {
		login("13800138000", "123456");
		My_Cash_Card_Activity a = open("{\"bindBankCardFlag\":\"1\",\"setPasswordFlag\":\"1\"}", null);
		assertTrue(((CheckBox) a.findViewById(R.id.boy_id)).isChecked());
		// The server reports that another member has bound this card. The result is a service
		// dialog, and changeBank is not sent.
		type(a, R.id.Bank_card_number, "6217000010012345678");// 别的会员的卡
		type(a, R.id.yanzhengma, sendCode(a));
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("联系客服", ((TextView) d.findViewById(R.id.title)).getText().toString());
		assertEquals("该银行卡已被其他会员绑定，请联系客服处理", ((TextView) d.findViewById(R.id.test)).getText().toString());
		assertEquals("客服联系方式:400-000-0000", ((TextView) d.findViewById(R.id.content)).getText().toString());
		d.findViewById(R.id.submit).performClick();
		// Submit in that dialog starts a tel: intent with the number shown in the dialog.
		assertEquals("tel:400-000-0000", shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(StubServer.drainLog().contains("changeBank"));

		type(a, R.id.Bank_card_number, "6222021001123456789");
		// A branch name containing & checks that the value is sent and stored whole rather than
		// split as a form separator.
		type(a, R.id.branch, "工贸&科技园支行");
		type(a, R.id.yanzhengma, sendCode(a));
		a.findViewById(R.id.add_card_data).performClick();
		settle();
		String log = StubServer.drainLog();
		// getRelated_Bank_Cards is logged before changeBank, so the related-card check comes
		// before the change.
		assertTrue(log, log.indexOf("getRelated_Bank_Cards") < log.indexOf("changeBank {") && log.contains("-> flag 1 修改成功"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Pending_AuditActivity.class.getName(), next.getComponent().getClassName());
		// 上传的卡信息（姓名、身份证号等）不进系统日志；支行名带 & 也整个存下
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("110101199003071234"));
		}
		// Destroying before the second open() leaves the @After destroy acting only on the
		// reopened activity.
		controller.destroy();
		assertEquals("工贸&科技园支行", text(open("{\"bindBankCardFlag\":\"1\",\"setPasswordFlag\":\"1\"}", null), R.id.branch));
	}
}
