/*
 * Covers Real_Name_Authentication_PAYActivity, where the fee shows as ￥9.90, info opens a list of
 * payment ways and upload_ziliao pays with the chosen one. The @Before login runs every test as
 * the same member. pay() opens the screen and picks a way, either by id from the buttons in the
 * list's first row or by clicking a later row, then confirms. next() takes the started intent and
 * checks its target. Balance asks for the password, the scan ways hand a QR url to
 * Scavenger_Payment_PayActivity, and quick pay goes through FastPaymentActivity, whose result
 * decides success.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.fastpayment.FastPaymentActivity;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gdsq.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Real_Name_Authentication_PAYActivityTest extends ServerCase {

	@Before
	public void member() {
		login("13800138000", "123456");
	}

	private static Real_Name_Authentication_PAYActivity open() throws Exception {
		Bundle b = new Bundle();
		b.putSerializable("MianXiQia_Register_InFO", MianXiQia_Register_InFO.onParseResponse(
				new JSONObject("{\"authStatus\":\"02\",\"bindBankCardFlag\":\"1\",\"setPasswordFlag\":\"1\"}")));
		return Robolectric.buildActivity(Real_Name_Authentication_PAYActivity.class, new Intent().putExtras(b)).setup().get();
	}

	// 点"付款方式"，在表头选一项(id)或在列表选第 row 行，再点确认付款
	private static Real_Name_Authentication_PAYActivity pay(int id, int row) throws Exception {
		Real_Name_Authentication_PAYActivity a = open();
		a.findViewById(R.id.info).performClick();
		ListView list = (ListView) a.findViewById(R.id.list_data);
		if (id != 0) {
			// getView(0, ...) inflates the first row on its own, and clicking a button in it
			// selects that way.
			list.getAdapter().getView(0, null, list).findViewById(id).performClick();
		} else {
			shadowOf(Looper.getMainLooper()).idle();// 列表排好行
			// performItemClick needs the rows laid out, hence the idle first.
			shadowOf(list).performItemClick(row);
		}
		a.findViewById(R.id.upload_ziliao).performClick();
		settle();
		return a;
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void balancePaysAfterThePasswordAndGoesOn() throws Exception {
		Real_Name_Authentication_PAYActivity a = open();
		assertEquals("￥9.90", ((TextView) a.findViewById(R.id.pay)).getText().toString());
		a.findViewById(R.id.upload_ziliao).performClick();
		// Confirming before a way is chosen is refused.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.info).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fukuanxixin).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.list_data);
		list.getAdapter().getView(0, null, list).findViewById(R.id.yueezhifu).performClick();
		// Choosing shows the way's name in test_data and makes jibenxixin visible.
		assertEquals("余额支付", ((TextView) a.findViewById(R.id.test_data)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.jibenxixin).getVisibility());
		a.findViewById(R.id.upload_ziliao).performClick();
		// The password dialog's child 1 takes the digits; settle() lets the pay request and its
		// answer complete.
		ViewGroup ppe = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ppe_pwd);
		((EditText) ppe.getChildAt(1)).setText("666666");
		settle();
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		// Balance payment goes out as payChannel 4.
		assertTrue(StubServer.drainLog().contains("payChannel=4"));
		assertEquals("1", next(a, Pending_AuditActivity.class).getStringExtra("tag"));
	}

	@Test
	public void everyOtherWayGoesToItsPayService() throws Exception {
		// Rows 1 and 2 each end with the cancelled toast in this run.
		pay(0, 1);// 微信
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		pay(0, 2);// 支付宝
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());

		Real_Name_Authentication_PAYActivity a = pay(R.id.weixinsaoma, 0);
		Intent qr = next(a, Scavenger_Payment_PayActivity.class);
		assertEquals("0", qr.getStringExtra("tag"));
		// The QR payload in pay starts with the way's url prefix followed by an order number
		// beginning with RN.
		assertTrue(qr.getStringExtra("pay").startsWith("weixin://wxpay/bizpayurl?pr=RN"));
		// The payment screen finishes once the QR screen is started.
		assertTrue(a.isFinishing());
		qr = next(pay(R.id.zhifubaosaoma, 0), Scavenger_Payment_PayActivity.class);
		assertEquals("1", qr.getStringExtra("tag"));
		assertTrue(qr.getStringExtra("pay").startsWith("https://qr.alipay.com/RN"));

		next(pay(R.id.yimafu, 0), Scavenger_Payment_One_Yard_PayActivity.class);

		a = pay(R.id.kuaijiezhifu, 0);
		Intent fast = next(a, FastPaymentActivity.class);
		// FastPaymentActivity is really run, and its own result code and intent are fed back, so
		// the 9001 failure toast comes from it.
		Activity sdk = Robolectric.buildActivity(FastPaymentActivity.class, fast).setup().get();
		shadowOf(a).receiveResult(fast, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		// showedToast matches any toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("充值失败!\n错误码:9001\n错误原因:快捷支付不可用"));
		// 返回 OK 但带着错误码：算失败，不往下走；错误码 0 才是付成功
		shadowOf(a).receiveResult(fast, Activity.RESULT_OK, new Intent().putExtra("errorCode", "9002").putExtra("errorMessage", "余额不足"));
		assertEquals("充值失败!\n错误码:9002\n错误原因:余额不足", ShadowToast.getTextOfLatestToast());
		// A failed result starts no further screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(a).receiveResult(fast, Activity.RESULT_OK, new Intent().putExtra("errorCode", "0"));
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		// Only errorCode 0 leads on to Pending_AuditActivity.
		next(a, Pending_AuditActivity.class);
	}
}
