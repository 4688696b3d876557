/*
 * Tests ProfileUserInfoActivity, the profile screen that loads the member from the stub server and
 * lets the name, sex and head picture be edited. The edited name is sent only when the screen is
 * left with back. open() logs in and starts it with a card-query extra, then settles. The name is
 * edited in a DialogFragment and the sex through SexDialog for a result. The picture goes through
 * gallery pick, crop and upload. The bank-card entry checks card and payment password before
 * starting My_Cash_Card_Activity. One test points serverIP at a local HttpServer to check a
 * success answer that carries no member data.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.Shopping.view.PayPwdEditText;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MianXiQia_Register_InFO;
import com.teltalio.union.gdsq.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;

public class ProfileUserInfoActivityTest extends ServerCase {

	private static ProfileUserInfoActivity open(String account) throws Exception {
		login(account, "123456");
		// 个人中心带着卡查询的结果进来
		Intent in = new Intent().putExtra("MianXiQia_Register_InFO", MianXiQia_Register_InFO.onParseResponse(new JSONObject("{authStatus:'02'}")));
		ProfileUserInfoActivity a = Robolectric.buildActivity(ProfileUserInfoActivity.class, in).setup().get();
		settle();
		return a;
	}

	@Test
	public void loadsEditsAndUploadsTheProfile() throws Exception {
		ProfileUserInfoActivity a = open("13800138000");
		assertEquals("张三 13800138000 男 审核通过", text(a, R.id.up_name) + " " + text(a, R.id.phone) + " " + text(a, R.id.up_sex) + " " + text(a, R.id.zhuantai));
		a.findViewById(R.id.item_name).performClick();
		settle();
		// The name dialog is added with an empty tag, so it is looked up by "". It is removed once
		// a valid name is submitted.
		View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getView();
		EditText name = dialog.findViewById(R.id.user_name_edit);
		assertEquals("张三", name.getText().toString());
		// A name of only a space counts as empty and is refused.
		name.setText(" ");
		dialog.findViewById(R.id.submit).performClick();
		assertEquals("请输入用户名称", ShadowToast.getTextOfLatestToast());
		name.setText("张三丰");
		dialog.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("张三丰", text(a, R.id.up_name));
		assertNull(a.getSupportFragmentManager().findFragmentByTag(""));

		// 性别：SexDialog 选女，离开时才保存
		a.findViewById(R.id.up_sex).performClick();
		Intent sex = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("SexDialog", sex.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// SexDialog's answer arrives in the sex extra and is shown at once, before anything is
		// sent.
		shadowOf(a).receiveResult(sex, Activity.RESULT_OK, new Intent().putExtra("sex", "女"));
		assertEquals("女", text(a, R.id.up_sex));

		// 头像：相册 -> 剪裁 -> 上传 -> 圆形
		shadowOf(a).grantPermissions("android.permission.CAMERA");
		a.findViewById(R.id.rout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result is a content uri, and the screen answers it by starting a crop for a
		// result.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 60x40 solid red bitmap is returned as the crop's data extra; the upload request must
		// follow it.
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffff0000);
		StubServer.drainLog();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		settle();
		assertTrue(StubServer.drainLog().contains("sendbyte {businessAreaID=BA01, memberID=M1001, tag=send}"));
		Bitmap head = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.headImg)).getDrawable()).getBitmap();
		// 圆形头像取中间的正方形
		assertEquals("40x40", head.getWidth() + "x" + head.getHeight());

		// Back, not a button, leads to the save request, which must carry the new name.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertTrue(a.isFinishing());
		assertTrue(StubServer.drainLog().contains("name=张三丰, nickName=, ids=110101199003071234, sex=0"));
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
	}

	private static void pin(String pin) {
		// Same password-dialog layout as elsewhere: child 1 of the PayPwdEditText takes the
		// digits.
		PayPwdEditText box = ShadowDialog.getLatestDialog().findViewById(R.id.ppe_pwd);
		((EditText) box.getChildAt(1)).setText(pin);
		settle();
	}

	@Test
	public void bankCardEntryAsksThePaymentPasswordWhenACardIsBound() throws Exception {
		ProfileUserInfoActivity a = open("13800138000");
		a.findViewById(R.id.cash_card).performClick();
		settle();
		pin("111111");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.cash_card).performClick();
		settle();
		pin("666666");
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals("My_Cash_Card_Activity", card.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// receive 1 is passed on to the card screen.
		assertEquals("1", card.getStringExtra("receive"));

		// 没有绑卡：提示后直接打开银行卡页
		a = open("13800138001");
		a.findViewById(R.id.cash_card).performClick();
		settle();
		assertEquals("您还没有绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals("My_Cash_Card_Activity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

		// 绑了卡、还没有支付密码：提示去设置
		JSONArray members = ReflectionHelpers.getField(server, "members");
		// Member 1 gets member 0's card in the server data, so the next click finds a card but no
		// payment password.
		members.getJSONObject(1).put("card", members.getJSONObject(0).get("card"));
		a.findViewById(R.id.cash_card).performClick();
		settle();
		assertEquals("没有设置支付密码，请设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensWithTheContextAloneAndKeepsTheUserWhenTheAnswerHasNone() throws Exception {
		login("13800138000", "123456");
		// 只带 context 打开：没有卡查询的记录
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// lanuch starts the screen with the context alone, so no card-query extra is present, yet
		// name and phone still load.
		ProfileUserInfoActivity.lanuch(caller);
		Intent in = shadowOf(caller).getNextStartedActivity();
		ProfileUserInfoActivity a = Robolectric.buildActivity(ProfileUserInfoActivity.class, in).setup().get();
		settle();
		assertEquals("张三 13800138000", text(a, R.id.up_name) + " " + text(a, R.id.phone));

		// 应答成功却没有会员资料
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets a 10-byte body holding only flag 1: a success answer without member
		// data.
		empty.createContext("/", x -> {
			x.sendResponseHeaders(200, 10);
			x.getResponseBody().write("{\"flag\":1}".getBytes());
			x.close();
		});
		empty.start();
		// Points the app's requests at the local server; port 0 above let the system pick a free
		// port.
		UnionApplication.serverIP = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		Robolectric.buildActivity(ProfileUserInfoActivity.class, in).setup();
		settle();
		// Stopped only after settle(), so the request has been answered first.
		empty.stop(0);
		assertEquals("获取用户信息错误", ShadowToast.getTextOfLatestToast());
		// The current user keeps the name loaded earlier and is not cleared.
		assertEquals("张三", UnionApplication.getCurrentUser().getName());
	}
}
