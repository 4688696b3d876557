/*
 * Process-wide state. On start, the class stores itself in a static field and reads the server
 * base URL from resources; the fast-pay URL is built from that base. The signed-in user is cached
 * in a static field and restored lazily from JSON kept in the "user" preferences, so the static
 * helpers work only after onCreate has set instance.
 */
package com.teltalio.union.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltalio.p2p.P2P;
import com.teltalio.union.enity.User;
import com.teltalio.union.gdsq.R;
import com.teltalio.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnionApplication extends Application {

	public static UnionApplication instance;
	/** 后台地址，测试和启动时可改成替身服务器的端口 */
	public static String serverIP;
	/** 快捷支付地址 */
	public static String dealUrl;
	public P2P mP2P;

	private static User currentUser;
	private static JSONObject memberSignInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		serverIP = getString(R.string.server_url);
		// Plain concatenation: a base ending in "/" yields ".../fastpay", and a base without the
		// slash joins the two words directly.
		dealUrl = serverIP + "fastpay";
		mP2P = new P2P();
		currentUser = null; // 从 SharedPreferences 恢复
	}

	/**
	 * Relies on instance having been set by onCreate; called earlier, it throws
	 * NullPointerException.
	 */
	private static SharedPreferences sp() {
		return instance.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** 当前用户，没有登录时为空的 User */
	public static User getCurrentUser() {
		if (currentUser == null) {
			String json = sp().getString("user", null);
			if (json != null) {
				try {
					currentUser = User.onParseResponse(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns a fresh empty User instead of null when nothing is stored or parsing failed.
		// That empty object is not cached, so each call retries the stored JSON.
		return currentUser != null ? currentUser : new User();
	}

	public static boolean isLogin() {
		// Logged in means the member ID is non-empty; an empty User holds "", so this returns
		// false.
		return !StringUtil.isEmpty(getCurrentUser().getMemberID());
	}

	/** 保存当前用户，JSON 存入 SharedPreferences 供重启后恢复 */
	public static void onSaveCurrentUser(User user, JSONObject json) {
		currentUser = user;
		// A null json stores null, which SharedPreferences treats as removing the key, so the next
		// start finds no user.
		sp().edit().putString("user", json == null ? null : json.toString()).apply();
	}

	public static void onSaveMemberSignInfo(JSONObject json) {
		memberSignInfo = json;
	}

	public static String getMemberID() {
		return getCurrentUser().getMemberID();
	}

	public static String getUserAccount() {
		return getCurrentUser().getUserAccount();
	}

	public static String getBusinessAreaID() {
		return getCurrentUser().getBusinessAreaID();
	}

	public static String getBusinessAreaAccountID() {
		return getCurrentUser().getBusinessAreaAccountID();
	}

	public static String getBusinessAreaMemberID() {
		return getCurrentUser().getBusinessAreaMemberID();
	}

	/** "2" 显示理财标签 */
	public static String getUnionP2PSetting() {
		return instance.getString(R.string.union_p2p_setting);
	}

	/** 今天是否已做过升级检查（Update.UpdateVerion 记录日期） */
	public static boolean checkNewVersionIsToday() {
		// Compares today's eight-digit year-month-day text with the stored one; a missing key
		// yields "" and therefore false.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return today.equals(instance.getSharedPreferences("update", Context.MODE_PRIVATE).getString("date", ""));
	}

	public static boolean NetWorkIsAlive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 状态栏高度 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system dimension is absent, which gives a height of 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
