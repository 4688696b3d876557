/*
 * Asks the server for the newest app version, keeps the answer and a download state in a private
 * preferences file, and offers to install a downloaded package. checkVersion calls Api
 * synchronously, and needUpdate compares that answer with this app's versionName. Building an
 * UpdateVerion stores the answer and resets the state when the version or address changed. Later,
 * UpdateVerion.get rebuilds the record from preferences, isOk requires state 2 plus the file on
 * external storage, and showsDownLoadDialog hands that file to the package installer.
 */
package com.teltalio.union.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.teltalio.model.response.Response;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.gdsq.R;
import com.teltalio.union.http.Api;
import com.teltalio.union.view.CommomDialog;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本检查与安装
 */
public class Update {

	/**
	 * Used both for the package manager lookup and for starting the installer from the dialog.
	 */
	private Context mContext;

	public Update(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a new object on each call; nothing is cached.
	 */
	public static Update getInstance(Context context) {
		return new Update(context);
	}

	/** 同步向服务器查询最新版本，失败时 null */
	public static Version checkVersion() {
		Response res = Api.getInstance().checkVersion();
		if (res.flag == Response.FLAG.SUCCESS) {
			JSONObject o = (JSONObject) res.data;
			// optString turns missing keys into empty strings, so neither Version field is null
			// here.
			return new Version(o.optString("version"), o.optString("url"));
		}
		return null;
	}

	public static void cancelLoad() {
		// 检查是同步的，下载由 Updatecontroller 的 FileDownloaderControl 控制，这里没有要停的
	}

	/** 比本应用的 versionName 新时为 true（按点分数字比较） */
	public boolean needUpdate(Version v) {
		try {
			// Compares part by part as integers, padding the shorter side with zeros: server
			// 1.2.10 against app 1.2.9 differs at the third part, 10 > 9, so true; 1.2 against
			// 1.2.0 never differs and ends in false.
			String[] a = v.getVersion().split("\\.");
			String[] b = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName.split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = i < a.length ? Integer.parseInt(a[i]) : 0;
				int y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y) {
					return x > y;
				}
			}
		} catch (Exception e) {
			// A non-numeric part throws NumberFormatException and lands here, so an unparsable
			// version counts as no update.
			e.printStackTrace();
		}
		return false;
	}

	/** 提示安装已下载的新版本 */
	public void showsDownLoadDialog() {
		// Relies on a stored version record, since the file name comes from it.
		final File file = UpdateVerion.get().getVersionFile();
		new CommomDialog(mContext, R.style.dialog, "新版本已下载完成，是否安装？", new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				dialog.dismiss();
				if (confirm) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The Android package MIME type makes the system open its installer, and
					// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}).setTitle("提示").show();
	}

	/**
	 * Pair of version string and download address as the server sent them.
	 */
	public static class Version {
		private String version;
		private String url;

		public Version(String version, String url) {
			this.version = version;
			this.url = url;
		}

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * 记录最新版本、检查日期和下载状态（1 下载中，2 完成，3 失败）
	 */
	public static class UpdateVerion {
		/**
		 * Set by both constructors; getVersionFile builds the file name from it.
		 */
		public Version ver;

		/**
		 * Used only by get, which fills ver itself without writing preferences.
		 */
		private UpdateVerion() {
		}

		/** 记录本次检查：日期总是记下，新的版本号或地址会重置下载状态 */
		public UpdateVerion(Version v) {
			ver = v;
			SharedPreferences sp = sp();
			SharedPreferences.Editor e = sp.edit().putString("date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			// Version, address and state 0 are written only when the stored pair differs, so the
			// same answer keeps a finished or failed state. A null v records only the date.
			if (v != null && !(v.getVersion().equals(sp.getString("version", null)) && v.getUrl().equals(sp.getString("url", null)))) {
				e.putString("version", v.getVersion()).putString("url", v.getUrl()).putInt("state", 0);
			}
			// apply writes to disk asynchronously, but later reads through the same preferences
			// already see the change.
			e.apply();
		}

		public static UpdateVerion get() {
			SharedPreferences sp = sp();
			String version = sp.getString("version", null);
			// Nothing has been recorded yet, or clean removed the record.
			if (version == null) {
				return null;
			}
			UpdateVerion m = new UpdateVerion();
			// A missing address comes back as an empty string.
			m.ver = new Version(version, sp.getString("url", ""));
			return m;
		}

		/** 未下载完成，或下载完的文件已不在 */
		public boolean needDownload() {
			return !isOk();
		}

		public boolean isOk() {
			// Both checks are needed, because state 2 stays in preferences even after the file is
			// deleted.
			return sp().getInt("state", 0) == 2 && getVersionFile().exists();
		}

		public void save(int state) {
			sp().edit().putInt("state", state).apply();
		}

		public void clean() {
			// After this, get returns null; the date key is kept.
			sp().edit().remove("version").remove("url").remove("state").apply();
		}

		/** 下载位置：外部存储根目录（Updatecontroller.getSDPath） */
		public File getVersionFile() {
			// The name includes the version, so each version downloads to its own file.
			return new File(Environment.getExternalStorageDirectory(), "union_" + ver.getVersion() + ".apk");
		}

		private static SharedPreferences sp() {
			// Every record shares one private preferences file, reached through the application
			// instance, which must already exist.
			return UnionApplication.instance.getSharedPreferences("update", Context.MODE_PRIVATE);
		}
	}
}
