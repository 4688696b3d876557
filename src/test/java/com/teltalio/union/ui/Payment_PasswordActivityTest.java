/*
 * Covers Payment_PasswordActivity, which takes a six-digit payment password and sends it to the
 * stub server. Depending on the receive extra, it then opens the account, just closes, or changes
 * an existing password. The tests reach it either from PersonCenterActivity's wallet button or
 * through submit, which builds the card-query extra directly. StubServer.drainLog() is called
 * before each action, so the log drained afterwards holds only the requests that action caused.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gdsq.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Payment_PasswordActivityTest extends ServerCase {

	/** Opens the screen as its callers do (card-query result and "receive"), types the password and taps 下一步. */
	private static Payment_PasswordActivity submit(String receive, String pwd) throws Exception {
		// The parsed card-query result reports a bound card (bindBankCardFlag 1) with
		// setPasswordFlag and openAccountFlag both 0.
		Intent in = new Intent().putExtra("MianXiQia_Register_InFO", MianXiQia_Register_InFO.onParseResponse(
				new JSONObject("{authStatus:'02',realNamePayFlag:'1',bindBankCardFlag:'1',setPasswordFlag:'0',openAccountFlag:'0'}")));
		Payment_PasswordActivity a = Robolectric.buildActivity(Payment_PasswordActivity.class, in.putExtra("receive", receive)).setup().get();
		((EditText) a.findViewById(R.id.password)).setText(pwd);
		a.findViewById(R.id.xiayibu).performClick();
		settle();
		return a;
	}

	@Test
	public void setsThePasswordThenOpensTheAccount() throws Exception {
		// 已付实名费的新会员，卡页已绑好卡
		login("13800138002", "123456");
		// members is a private field of the stub server, read by reflection. Entry 5 gets
		// bindBankCardFlag 1 before PersonCenterActivity is built and runs its query.
		JSONArray members = ReflectionHelpers.getField(server, "members");
		members.getJSONObject(5).getJSONObject("setup").put("bindBankCardFlag", "1");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		settle();
		center.findViewById(R.id.wallet).performClick();
		// The intent the wallet button started is replayed to build the password screen, so its
		// extras are exactly the ones the caller set.
		Payment_PasswordActivity a = Robolectric.buildActivity(Payment_PasswordActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		assertEquals("支付密码", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
		((EditText) a.findViewById(R.id.password)).setText("123456");
		StubServer.drainLog();
		a.findViewById(R.id.xiayibu).performClick();
		settle();
		String log = StubServer.drainLog();
		// The password is sent as a hex string rather than as typed. Both the set-password request
		// and the account-opening request must be answered with 000000.
		assertTrue(log, log.contains("payPassword=e14fcd72fc01736928c70c08a0328de5}\n  -> 000000 设置成功"));
		assertTrue(log, log.contains("getOpen_An_Account {memberID=M1003, businessAreaAccountID=A1003, businessAreaID=BA01}\n  -> 000000 开户成功"));
		Intent next = shadowOf(a).getNextStartedActivity();
		// replaceAll strips everything up to the last dot, leaving the simple class name.
		assertEquals("Pending_AuditActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("1", next.getStringExtra("tag"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void refusalsAndModes() throws Exception {
		login("13800138001", "123456");
		StubServer.drainLog();
		Payment_PasswordActivity a = submit("0", "");
		// An empty password is refused locally with a toast.
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.password)).setText("12345");
		a.findViewById(R.id.xiayibu).performClick();
		settle();
		assertEquals("请输入一个6位的密码", ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server, so the drained log is empty.
		assertEquals("", StubServer.drainLog());

		// 开户被拒（未绑卡）：提示并留下
		a = submit("0", "123456");
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
		// A refused account opening shows the reason and leaves the screen open.
		assertFalse(a.isFinishing());

		// receive "1"：设好就关
		StubServer.drainLog();
		a = submit("1", "654321");
		assertTrue(a.isFinishing());
		// receive 1 finishes the screen without starting any other activity and without sending
		// the account-opening request.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(StubServer.drainLog().contains("getOpen_An_Account"));

		// 修改模式
		login("13800138000", "123456");
		a = submit("2", "888888");
		// receive 2 switches the header to the change-password title and sends getxiugaifumima
		// instead of the set request.
		assertEquals("修改支付密码", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertTrue(StubServer.drainLog().contains("getxiugaifumima {memberID=M1001"));
	}
}
