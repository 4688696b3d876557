/*
 * Checks the delivery address list: rows built from the member's addresses, opening the form for
 * an existing or a new address, and the rules for deleting. row() reads the RecyclerView's
 * attached child views, and with these three addresses the default one is child 0. Without a login
 * the screen starts the login screen and finishes.
 */
package com.teltalio.union.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.teltalio.stub.server.StubServer;
import com.teltalio.union.ServerCase;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewAddressActivityTest extends ServerCase {

	private static View row(NewAddressActivity a, int i) {
		// getChildAt counts attached views, not adapter positions; all 3 rows are laid out here,
		// so child i is address i.
		return ((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo)).getChildAt(i);
	}

	@Test
	public void listsAddressesOpensFormAndDeletesAllButDefault() {
		login("13800138000", "123456");
		NewAddressActivity a = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.layout_header).getVisibility());
		assertEquals(3, ((RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo)).getChildCount());
		assertEquals("张三", text(row(a, 0), R.id.address_name));
		assertEquals("13800138000", text(row(a, 0), R.id.address_phone));
		assertEquals("北京市北京市朝阳区建国路88号1号楼1201", text(row(a, 0), R.id.address_detail));
		// The boy_id checkbox is checked on the default address row.
		assertTrue(((CheckBox) row(a, 0).findViewById(R.id.boy_id)).isChecked());

		row(a, 1).findViewById(R.id.list_info).performClick();
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(NewAddressInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("AD2", form.getStringExtra("addressId"));
		a.findViewById(R.id.newadd).performClick();
		// A new address opens the same form with addressId "-1" instead of a real id such as
		// "AD2".
		assertEquals("-1", shadowOf(a).getNextStartedActivity().getStringExtra("addressId"));

		// 默认地址（isDefault "0"）不删，不问服务器
		StubServer.drainLog();
		row(a, 0).findViewById(R.id.shanchu).performClick();
		settle();
		assertEquals("默认地址不能删除！", ShadowToast.getTextOfLatestToast());
		// An empty drained log shows that the default-address refusal happens on the device,
		// before any request.
		assertEquals("", StubServer.drainLog());
		// 其他地址删除后列表重新加载
		row(a, 1).findViewById(R.id.shanchu).performClick();
		settle();
		// Deleting row 1 sends its addressId and reloads the list: 3 children become 2, and the
		// former third address moves up to index 1.
		assertTrue(StubServer.drainLog().contains("addressId=AD2"));
		RecyclerView list = (RecyclerView) a.findViewById(R.id.Hot_Commodities_GengDuo);
		assertEquals(2, list.getChildCount());
		assertEquals("广东省深圳市南山区科技园南路8号", text(list.getChildAt(1), R.id.address_detail));
	}

	@Test
	public void loggedOutGoesToLogin() {
		NewAddressActivity a = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
