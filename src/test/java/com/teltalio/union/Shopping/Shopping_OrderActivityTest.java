/*
 * Drives the order list screen through one logged-in member's orders, checking each row's text,
 * paging by pull-up, the status tabs and the refused and empty cases. start() logs in before the
 * activity is built, so the screen's first request carries a member. row() joins one adapter row
 * into a pipe-separated string, so a single assertion covers the status, the amount prefix, the
 * amount, the freight, the button text and whether the logistics button is visible. pullUp()
 * scrolls to the last row and then sends a touch gesture to the pull view. The drained StubServer
 * log is then searched for the orderStatus and destpage that were requested.
 */
package com.teltalio.union.Shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class Shopping_OrderActivityTest extends ServerCase {

	private Shopping_OrderActivity start() {
		login("13800138000", "123456");
		Shopping_OrderActivity a = Robolectric.buildActivity(Shopping_OrderActivity.class).setup().get();
		settle();
		return a;
	}

	private static ListView list(Shopping_OrderActivity a) {
		return (ListView) a.findViewById(R.id.shouyi_listview);
	}

	// 状态、金额（前缀+金额）、运费、按钮文字、物流按钮可见性
	private static String row(Shopping_OrderActivity a, int i) {
		// getView with a null convertView inflates a new row each time, so the values read depend
		// only on the adapter's data at index i and not on what is on screen.
		View v = list(a).getAdapter().getView(i, null, list(a));
		// The result has five pipe-separated parts. The prefix, the amount and the freight text
		// are joined with no separator, and the last part is empty when wl is not visible, which
		// is why row 0 ends with a bare "|".
		return ((TextView) v.findViewById(R.id.name)).getText() + "|" + ((TextView) v.findViewById(R.id.paytag)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.pay_yest)).getText() + ((TextView) v.findViewById(R.id.pay)).getText()
				+ ((TextView) v.findViewById(R.id.yunfei)).getText() + "|" + ((TextView) v.findViewById(R.id.dangqianzhangtai)).getText()
				+ "|" + (v.findViewById(R.id.wl).getVisibility() == View.VISIBLE ? "物流" : "");
	}

	// 拉到列表底部再上拉，加载下一页
	private static void pullUp(Shopping_OrderActivity a) {
		// getCount() - 1 is the last index; with the first page of 10 orders this selects row 9.
		list(a).setSelection(list(a).getCount() - 1);
		settle();
		View pull = a.findViewById(R.id.investPullRefreshView);
		// All three events share one downTime t while y falls 400, 300, 100, so the gesture is a
		// 300-pixel upward drag that ends in ACTION_UP.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		settle();
	}

	@Test
	public void rowsShowStateAmountFreightAndOpenTheOrder() {
		Shopping_OrderActivity a = start();
		// The first page holds 10 orders, and the paging test expects 12 after page 2, so page 2
		// adds 2.
		assertEquals(10, list(a).getCount());
		assertEquals("优选旗舰店|待付款|订单金额:￥172.80(含运费：8)|立即付款|", row(a, 0));
		// 撤单在前：未付款的撤销单也显示已撤单
		assertEquals("优选旗舰店|已撤单|(含运费：6)|客服咨询|", row(a, 2));
		assertEquals("数码之家|待发货|实付款:￥199.00(含运费：0)|客服咨询|", row(a, 3));
		assertEquals("潮流服饰|待收货|实付款:￥168.00(含运费：10)|客服咨询|物流", row(a, 5));
		assertEquals("优选旗舰店|已完成|实付款:￥98.00(含运费：8)|客服咨询|物流", row(a, 7));

		// A fresh row view is fetched because the click has to land on that view's info child. The
		// order number travels in the "tag" extra, the same key the detail screen test opens with.
		View first = list(a).getAdapter().getView(0, null, list(a));
		first.findViewById(R.id.info).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Shopping_Order_InfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("D2405200012", open.getStringExtra("tag"));
	}

	@Test
	public void pullUpAppendsNextPageAndTabsReplace() {
		Shopping_OrderActivity a = start();
		// Draining here throws away the log of the initial load, so the check below sees only the
		// request made by the pull-up.
		StubServer.drainLog();
		pullUp(a);
		assertTrue(StubServer.drainLog().contains("orderStatus=00, destpage=2"));
		assertEquals(12, list(a).getCount());
		assertEquals("优选旗舰店|待发货|实付款:￥135.90(含运费：8)|客服咨询|", row(a, 11));

		// A tab click asks for destpage=1 again and replaces the list instead of appending, so 12
		// rows become 3.
		a.findViewById(R.id.daifukuan).performClick();
		settle();
		assertTrue(StubServer.drainLog().contains("orderStatus=01, destpage=1"));
		assertEquals(3, list(a).getCount());
		a.findViewById(R.id.daishouhuo).performClick();
		settle();
		assertEquals(2, list(a).getCount());
		// tishi is the empty-list hint; it stays gone while 2 rows exist, and the last test shows
		// it visible when there are 0 rows.
		assertEquals(View.GONE, a.findViewById(R.id.tishi).getVisibility());
		// 待评价：已收货的订单
		a.findViewById(R.id.daipingjia).performClick();
		settle();
		assertTrue(StubServer.drainLog().contains("orderStatus=04, destpage=1"));
		assertEquals(3, list(a).getCount());
		assertEquals("优选旗舰店|已完成|实付款:￥98.00(含运费：8)|客服咨询|物流", row(a, 0));
	}

	@Test
	public void refusedPullUpEndsLoadingAndTheNextOneAsksThatPageAgain() {
		Shopping_OrderActivity a = start();
		// Saving an empty User makes the next request go out without a member, and the server
		// refuses it. The second pull-up asks for destpage=2 again, which shows that a refused
		// page is not counted as loaded.
		UnionApplication.onSaveCurrentUser(new User(), null);
		pullUp(a);
		assertEquals("当前账户异常", ShadowToast.getTextOfLatestToast());
		login("13800138000", "123456");
		StubServer.drainLog();
		pullUp(a);
		assertTrue(StubServer.drainLog().contains("orderStatus=00, destpage=2"));
		assertEquals(12, list(a).getCount());
	}

	@Test
	public void refusalShowsServerMessageAndNoOrdersShowsHint() {
		// No login comes first here, so the initial load is refused and a toast is all that shows.
		// The second account is used because it has no orders.
		Robolectric.buildActivity(Shopping_OrderActivity.class).setup();
		settle();
		assertEquals("当前账户异常", ShadowToast.getTextOfLatestToast());
		login("13800138001", "123456");
		Shopping_OrderActivity a = Robolectric.buildActivity(Shopping_OrderActivity.class).setup().get();
		settle();
		assertEquals(0, list(a).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tishi).getVisibility());
	}
}
