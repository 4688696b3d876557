/*
 * Opens the order detail screen for an order number passed in the "tag" extra and checks what it
 * shows and what its two buttons do, for an unpaid order and for a shipped one. open() settles
 * after building the screen, so the detail answer has arrived before any assertion. The red1 and
 * hui1 buttons change their text and their action with the order state: pay and cancel while
 * unpaid, confirm receipt and customer service once shipped. Each state change finishes the
 * screen. Opening the same order again shows the state the server now holds.
 */
package com.teltalio.union.Shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class Shopping_Order_InfoActivityTest extends ServerCase {

	private static Shopping_Order_InfoActivity open(String no) {
		// open() does not log in, so each test logs in before calling it.
		Shopping_Order_InfoActivity a = Robolectric.buildActivity(Shopping_Order_InfoActivity.class, new Intent().putExtra("tag", no)).setup().get();
		settle();
		return a;
	}

	@Test
	public void unpaidOrderShowsFieldsPaysAndCancels() {
		login("13800138000", "123456");
		Shopping_Order_InfoActivity a = open("D2405200012");
		assertEquals("等待买家付款", text(a, R.id.tishi));
		assertEquals("优选旗舰店", text(a, R.id.name));
		// Amounts show a yen sign and two decimals; a freight of 8 becomes ¥8.00. pay_yest holds
		// only the prefix and realPayAmount only the number, and the prefix changes between unpaid
		// and paid orders.
		assertEquals("¥172.80", text(a, R.id.orderAmount));
		assertEquals("¥8.00", text(a, R.id.productFreightAmount));
		assertEquals("个人", text(a, R.id.invoiceType));
		assertEquals("订单金额:￥", text(a, R.id.pay_yest));
		assertEquals("172.80", text(a, R.id.realPayAmount));
		assertEquals("D2405200012", text(a, R.id.merchantId));
		assertEquals("张三", text(a, R.id.shoujianren));
		assertEquals("北京市北京市朝阳区建国路88号1号楼1201", text(a, R.id.dizhi));
		// shouhuo stays gone for an unpaid order, and the RecyclerView holds 2 items for this
		// order.
		assertEquals(View.GONE, a.findViewById(R.id.shouhuo).getVisibility());
		assertEquals(2, ((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo)).getAdapter().getItemCount());

		assertEquals("立即付款", text(a, R.id.red1));
		a.findViewById(R.id.red1).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		// Paying opens the real-name payment screen with the amount as a string, the order number
		// in a single-quoted list string, and useIntegralFlag "0".
		assertEquals(Real_Name_Authentication_ShoppingActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("172.80", pay.getStringExtra("realPayAmount"));
		assertEquals("['D2405200012']", pay.getStringExtra("ordersOrderNoList"));
		assertEquals("0", pay.getStringExtra("useIntegralFlag"));

		assertEquals("取消订单", text(a, R.id.hui1));
		a.findViewById(R.id.hui1).performClick();
		settle();
		// Cancelling finishes the screen once the server has answered. When the order is opened
		// again hui1 is hidden, so a cancelled order offers no second cancel.
		assertTrue(a.isFinishing());
		Shopping_Order_InfoActivity again = open("D2405200012");
		assertEquals("已撤单", text(again, R.id.tishi));
		assertEquals(View.GONE, again.findViewById(R.id.hui1).getVisibility());
	}

	@Test
	public void shippedOrderShowsLatestTraceDialsServiceAndConfirmsReceipt() {
		login("13800138000", "123456");
		Shopping_Order_InfoActivity a = open("D2405150007");
		assertEquals("订单已发货", text(a, R.id.tishi));
		assertEquals("实付款:￥", text(a, R.id.pay_yest));
		assertEquals("168.00", text(a, R.id.realPayAmount));
		// For a shipped order, logisticsCompanyName holds the latest trace line and receiveTime
		// holds that line's timestamp.
		assertEquals("【北京朝阳】派送中", text(a, R.id.logisticsCompanyName));
		assertEquals("2024-05-17 07:45:00", text(a, R.id.receiveTime));

		assertEquals("客服咨询", text(a, R.id.hui1));
		a.findViewById(R.id.hui1).performClick();
		// The service button opens a dialog instead of dialing at once. Both the dialog text and
		// the dial intent use the "tel:" URI built from the mianxiqie_phone string resource, and
		// submit starts ACTION_DIAL rather than a direct call.
		Dialog d = ShadowDialog.getLatestDialog();
		View content = d.getWindow().getDecorView();
		assertEquals("联系客服", text(content, R.id.title));
		String number = a.getString(R.string.mianxiqie_phone);
		assertEquals("tel:" + number, text(content, R.id.content));
		content.findViewById(R.id.submit).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		content.findViewById(R.id.cancel).performClick();

		// The log is drained before the confirm click, so the contains check sees only
		// confirmMallsReceiptOrder from this step.
		StubServer.drainLog();
		assertEquals("确认收货", text(a, R.id.red1));
		a.findViewById(R.id.red1).performClick();
		settle();
		assertTrue(StubServer.drainLog().contains("confirmMallsReceiptOrder"));
		assertTrue(a.isFinishing());
		// After confirmation the order is complete: red1 turns into the after-sales button and the
		// latest trace starts with the signed-for text.
		Shopping_Order_InfoActivity again = open("D2405150007");
		assertEquals("订单已完成", text(again, R.id.tishi));
		assertEquals("售后咨询", text(again, R.id.red1));
		assertTrue(text(again, R.id.logisticsCompanyName).startsWith("已签收"));
	}
}
