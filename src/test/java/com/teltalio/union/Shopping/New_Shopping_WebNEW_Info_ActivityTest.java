/*
 * Robolectric tests of the shopping web screens. They drive the WebView client by hand to simulate
 * navigation to test pages in the assets folder. They then check which activities start and which
 * URLs load. The cases cover the address pick that reloads the order page, and the payment page
 * starting Real_Name_Authentication_ShoppingActivity with the parsed order. They also cover a URL
 * the client swallows, and the login page depending on login state.
 */
package com.teltalio.union.Shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltalio.union.ServerCase;
import com.teltalio.union.address.NewAddressActivity;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.login.LoginActivity;
import com.teltalio.union.ui.Real_Name_Authentication_ShoppingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class New_Shopping_WebNEW_Info_ActivityTest extends ServerCase {

	/**
	 * Base address of the test pages inside the app's assets.
	 */
	private static final String PAGES = "file:///android_asset/test/";

	@Before
	public void freshProcess() {
		// 新进程里的初值（Robolectric 在测试之间保留静态字段）
		New_Shopping_WebNEW_Info_Activity.i_tag = 0;
		NewAddressActivity.bg = "";
	}

	private static WebView web(New_Shopping_WebNEW_Info_Activity a) {
		return (WebView) a.findViewById(R.id.shopping);
	}

	// 网页引擎的一半：通知客户端打开并加载完某个地址
	private static void page(New_Shopping_WebNEW_Info_Activity a, String url) {
		// Calls the client in the order the engine would: shouldOverrideUrlLoading first, with its
		// result ignored, then onPageFinished.
		WebViewClient client = shadowOf(web(a)).getWebViewClient();
		client.shouldOverrideUrlLoading(web(a), url);
		client.onPageFinished(web(a), url);
	}

	@Test
	public void shopTabLoadsStartPageAndEveryAddressPickReloadsTheOrderPage() {
		login("13800138000", "123456");
		ActivityController<New_Shopping_Web_InfoActivity> shop = Robolectric.buildActivity(New_Shopping_Web_InfoActivity.class).setup();
		New_Shopping_Web_InfoActivity a = shop.get();
		// The start page carries the logged-in user's id, so login must come before setup.
		String start = PAGES + a.getString(R.string.abouturl) + "?userId=M1001";
		assertEquals(start, shadowOf(web(a)).getLastLoadedUrl());
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), start);
		// 首页的立即购买打开订单页
		String order = PAGES + "order?realPayAmount=59.90&productId=1001&useIntegralFlag=0&ordersOrderNoList=%5B%27D201801001%27%5D";
		page(a, order);

		// Expected tail of username for rows 1 and 2: the picked name, then the other address
		// fields joined as query parameters.
		String[] picked = { "张三&mobilePhone=13800138000&detailAddress=上海市上海市浦东新区世纪大道100号&addressId=AD2",
				"张小花&mobilePhone=13700137000&detailAddress=广东省深圳市南山区科技园南路8号&addressId=AD3" };
		// Two picks in a row, so each one, not only the first, must trigger its own reload.
		for (int row = 1; row <= 2; row++) {
			page(a, PAGES + "LGB_address.html");
			Intent pick = shadowOf(a).getNextStartedActivity();
			assertEquals(NewAddressActivity.class.getName(), pick.getComponent().getClassName());
			assertEquals("1", pick.getStringExtra("tag"));
			// The picker receives the order page URL to return to, not the address page.
			assertEquals(order, pick.getStringExtra("url"));

			// Paused as a real activity start would do, so the later resume runs its resume path.
			shop.pause();
			ActivityController<NewAddressActivity> picker = Robolectric.buildActivity(NewAddressActivity.class, pick).setup();
			// Waits for the address list to arrive from the server before clicking a row.
			settle();
			((RecyclerView) picker.get().findViewById(R.id.Hot_Commodities_GengDuo)).getChildAt(row).findViewById(R.id.list_info).performClick();
			assertTrue(picker.get().isFinishing());
			// Counted before the picker is torn down, because the reload is expected during or
			// after its teardown.
			int reloads = shadowOf(web(a)).getReloadInvocations();
			picker.pause().stop().destroy();
			settle();
			// Must rise on every pick, including the second.
			assertTrue(shadowOf(web(a)).getReloadInvocations() > reloads);
			shop.resume();
			String reloaded = shadowOf(web(a)).getLastLoadedUrl();
			// The picked values are appended, unencoded, after the original order URL, followed by
			// userId.
			assertEquals(order + "&username=" + picked[row - 1] + "&userId=M1001", reloaded);
			// Finishing the reloaded page prepares the screen for the next row.
			shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), reloaded);
		}
	}

	@Test
	public void paymentPageOpensShoppingPaymentWithParsedOrder() {
		login("13800138000", "123456");
		New_Shopping_WebNEW_Info_Activity a = Robolectric.buildActivity(New_Shopping_WebNEW_Info_Activity.class).setup().get();
		// The order list arrives URL-encoded in the query.
		page(a, PAGES + "payment?realPayAmount=25.00&productId=1002&useIntegralFlag=1&ordersOrderNoList=%5B%27D201801002%27%5D");
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Real_Name_Authentication_ShoppingActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("25.00", pay.getStringExtra("realPayAmount"));
		// The decoded list keeps its brackets, while ordersOrderNoLists carries the bare order
		// number.
		assertEquals("['D201801002']", pay.getStringExtra("ordersOrderNoList"));
		assertEquals("1002", pay.getStringExtra("productId"));
		assertEquals("1", pay.getStringExtra("useIntegralFlag"));
		assertEquals("D201801002", pay.getStringExtra("ordersOrderNoLists"));
		// 同样参数的其他页面不去付款
		page(a, PAGES + "detail?realPayAmount=25.00&productId=1002&useIntegralFlag=1&ordersOrderNoList=%5B%27D201801002%27%5D");
		// Null means no activity was started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void weixinMarkerGoesBackWithoutLoadingAndOnlyBackKeyCloses() {
		New_Shopping_WebNEW_Info_Activity a = Robolectric.buildActivity(New_Shopping_WebNEW_Info_Activity.class).setup().get();
		String home = shadowOf(web(a)).getLastLoadedUrl();
		// True means the client handled the URL itself; the last loaded URL staying at home
		// confirms nothing was loaded.
		assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), "https://shop.example/wx/pay?orderNo=D201801002"));
		assertEquals(home, shadowOf(web(a)).getLastLoadedUrl());
		// A key other than back must not close the screen.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginPageOpensLoginOnlyWhenLoggedOut() {
		// No login here, so the screen starts logged out.
		New_Shopping_WebNEW_Info_Activity a = Robolectric.buildActivity(New_Shopping_WebNEW_Info_Activity.class).setup().get();
		page(a, PAGES + "login");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login("13800138000", "123456");
		page(a, PAGES + "login");
		// Once logged in, the same page starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
