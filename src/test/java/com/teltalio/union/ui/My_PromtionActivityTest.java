/*
 * Drives My_PromtionActivity under Robolectric for two members: one who has promoted others and
 * one who has not. It checks the counters, the alternating layout of the promotion list, the date
 * picker title and the screens two buttons start. Each test logs in first and builds the activity
 * with setup(). It then calls settle() before any assertion, so the checks read the screen after
 * the stub server's answers have been applied.
 */
package com.teltalio.union.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltalio.union.ServerCase;
import com.teltalio.union.gdsq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class My_PromtionActivityTest extends ServerCase {

	@Test
	public void countersAlternatingRowsDatePickerAndEntries() {
		login("13800138000", "123456");
		My_PromtionActivity a = Robolectric.buildActivity(My_PromtionActivity.class).setup().get();
		settle();
		View root = a.getWindow().getDecorView();
		assertEquals("23.70", text(root, R.id.wofenrun));
		assertEquals("3", text(root, R.id.wodetuiguang));
		assertEquals("2", text(root, R.id.wodedianzan));
		assertEquals("当日推广：3", text(root, R.id.tuiguang));
		assertEquals("当日点赞：2", text(root, R.id.dianzan));
		// test_info is the empty-list text, and it stays hidden when the list has rows.
		assertEquals(View.GONE, a.findViewById(R.id.test_info).getVisibility());
		// 偶数行左对齐（item2），奇数行右对齐（item3）；无手机号显示暂无信息；点赞标记
		RecyclerView list = (RecyclerView) a.findViewById(R.id.list_message);
		// getChildCount counts only rows the RecyclerView has laid out, so all three entries must
		// fit on the Robolectric screen for this to hold.
		assertEquals(3, list.getChildCount());
		String[] phones = {"13900001111", "13900002222", "暂无信息"};
		int[] marks = {View.VISIBLE, View.GONE, View.VISIBLE};
		// Worked example: a 480 px wide display gives mid 240 and gap 12, so left rows must end at
		// 228 and right rows must start at 252. Integer division rounds gap down.
		int mid = a.getResources().getDisplayMetrics().widthPixels / 2, gap = mid / 20;
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			// 左行内容右边、右行内容左边都离屏幕中线 1/40 屏宽
			assertEquals(i % 2 == 0 ? mid - gap : mid + gap, i % 2 == 0 ? row.findViewById(R.id.kongjian1).getRight()
					: row.findViewById(R.id.kongjian2).getLeft());
			assertEquals(phones[i], text(row, R.id.oneUserName));
			assertEquals(marks[i], row.findViewById(R.id.oneUserSupportStatus).getVisibility());
			// zuo2 exists only in the odd-row layout, so its presence tells which of the two row
			// layouts was inflated.
			assertEquals(i % 2 == 1, row.findViewById(R.id.zuo2) != null);
		}

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("时间：" + today, text(root, R.id.shijian));
		a.findViewById(R.id.shijian).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = today.split("-");
		// Month and day go through parseInt so leading zeros drop, e.g. a month of 05 must show as
		// 5月 in the title.
		assertEquals(ymd[0] + "年" + Integer.parseInt(ymd[1]) + "月" + Integer.parseInt(ymd[2]) + "日", shadowOf(picker).getTitle());

		a.findViewById(R.id.shouyi).performClick();
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// activity started by sb.
		assertEquals(Borrowing_Results_PageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.sb).performClick();
		assertEquals(ProfileShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noPromotedMembersShowsEmptyText() {
		login("13800138001", "123456");
		My_PromtionActivity a = Robolectric.buildActivity(My_PromtionActivity.class).setup().get();
		settle();
		// With nobody promoted, the empty text is visible and the list has no rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.test_info).getVisibility());
		assertEquals(0, ((RecyclerView) a.findViewById(R.id.list_message)).getChildCount());
	}
}
