/*
 * Builds the tab screen on creation. For each App from MainController it adds a TabHost tab tagged
 * with the app's radioId and a bottom RadioButton with the same id. Checking a button calls
 * onCheckedChanged, which selects the tab with that tag, so radioId is the only link between
 * button and tab. mTabHost and main_radio are static, so other pages can reach them through
 * getmTabHost and the public field. After the tabs are built, Updatecontroller's
 * CheckNewVersionIsToday is called.
 */
package com.teltalio.union.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.teltalio.p2p.P2P;
import com.teltalio.p2p.P2PMainActivity;
import com.teltalio.union.Shopping.New_Shopping_WebNEW_Info_Activity;
import com.teltalio.union.Shopping.New_Shopping_Web_InfoActivity;
import com.teltalio.union.address.PersonCenterActivity;
import com.teltalio.union.application.App;
import com.teltalio.union.application.MainController;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.util.Updatecontroller;

import java.util.List;

/**
 * 主界面：每个 MainController 条目一个标签和一个底部单选按钮
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	public static RadioGroup main_radio;
	/** 4.4 起个人中心画到状态栏下 */
	public static boolean isHightPhoneVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	private static TabHost mTabHost;

	public static TabHost getmTabHost() {
		return mTabHost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mTabHost = getTabHost();
		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		List<App> apps = MainController.getApps(this);
		for (App app : apps) {
			// The tag is radioId as a string; for example id 7 becomes "7", and onCheckedChanged
			// builds the same string.
			mTabHost.addTab(mTabHost.newTabSpec("" + app.radioId).setIndicator(app.name)
					.setContent(getTabIntent(app.radioId)));
			RadioButton rb = new RadioButton(this);
			rb.setId(app.radioId);
			rb.setText(app.name);
			rb.setGravity(Gravity.CENTER);
			rb.setButtonDrawable(null);
			rb.setCompoundDrawablesWithIntrinsicBounds(0, app.icon, 0, 0);
			// Width 0 with weight 1 gives every button an equal share of the row.
			main_radio.addView(rb, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		main_radio.setOnCheckedChangeListener(this);
		// Needs at least one App, since an empty list throws here; checking the first id also
		// fires the listener set just above, which opens the first tab.
		main_radio.check(apps.get(0).radioId);
		new Updatecontroller(this).CheckNewVersionIsToday();
	}

	private Intent getTabIntent(int radioId) {
		// The P2P session starts while the tab content is built, which happens during onCreate,
		// not when the tab is first chosen.
		if (radioId == R.id.main_p2p) {
			P2P.start(UnionApplication.getMemberID(), UnionApplication.getCurrentUser().getP2PAccountID(),
					UnionApplication.serverIP, this);
			return new Intent(this, P2PMainActivity.class);
		} else if (radioId == R.id.main_shop) {
			return new Intent(this, New_Shopping_Web_InfoActivity.class);
		} else if (radioId == R.id.main_my) {
			return new Intent(this, PersonCenterActivity.class);
		}
		// Any id not matched above falls back to New_Shopping_WebNEW_Info_Activity.
		return new Intent(this, New_Shopping_WebNEW_Info_Activity.class);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mTabHost.setCurrentTabByTag("" + checkedId);
	}
}
