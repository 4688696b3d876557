/*
 * Runs the app-update flow. CheckNewVersionIsToday checks for a version in the background unless
 * today's check is already done. loadFilter then chooses between downloading, showing the install
 * dialog, or clearing the stored update state. Downloads go through one FileDownloaderControl
 * whose listener moves a progress dialog, saves the stage through UpdateVerion, and offers a retry
 * or the install at the end. The downLoadCancel flag is shared between the progress dialog's
 * cancel callback and the listener's onComplete.
 */
package com.teltalio.union.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;

import com.teltalio.lshq.file.download.FileDownloaderControl;
import com.teltalio.payplugin.R;
import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.request.CustomerAsyncTask;
import com.teltalio.union.util.Update.UpdateVerion;
import com.teltalio.union.util.Update.Version;
import com.teltalio.union.view.CommomDialog;
import com.teltalio.union.view.UpdateProgressDialog;
import com.teltalio.util.StringUtil;

import java.io.File;

public class Updatecontroller {

	private Context mContext;
	private FileDownloaderControl fdc = null;
	private FileDownloaderControl.FileDownLoadListener mFileDownLoadListener;
	private UpdateProgressDialog updateProgressDialog;
	private long filesize;
	private boolean downLoadCancel = false;
	private Updatecontroller updatecontroller;

	public Updatecontroller(Context context) {
		this.mContext = context;
	}

	public Updatecontroller getInstance(Context context) {
		if (updatecontroller == null) {
			updatecontroller = new Updatecontroller(context);
		}
		return updatecontroller;
	}

	public void stopUpate() {
		Update.cancelLoad();
	}

	public void Upate() {
	}

	/**
	 * 检测当天的升级检查是否完成
	 */
	public void CheckNewVersionIsToday() {
		if (!UnionApplication.checkNewVersionIsToday()) {
			// loadFilter runs in onPosExcute after doInBack, so the decision follows the version
			// check.
			CustomerAsyncTask.commit(new CustomerAsyncTask(mContext) {

				@Override
				public void onPosExcute() {
					loadFilter();
				}

				@Override
				public void doInBack() {
					Version newVersion = Update.checkVersion();
					Update.UpdateVerion m = new Update.UpdateVerion(newVersion);
				}// end of doInBack()
			});
		} else {
			loadFilter();
		}
	}

	/**
	 * 判断是否有新的版本更新
	 */
	private void loadFilter() {
		UpdateVerion m = UpdateVerion.get();
		if (m !=null) {
			
			if ( Update.getInstance(mContext).needUpdate(m.ver)) {
				// A download starts only when needDownload says so. Otherwise an update whose isOk
				// holds goes straight to the install dialog.
				if (m.needDownload()) {
					downLoad(m.ver.getUrl(),m.ver.getVersion());
				} else if (m.isOk()) {
					Update update= new Update(mContext);
					update.showsDownLoadDialog();
				}
			} else {
				m.clean();
			}
		}
	}

	/**
	 * 获取升级SD卡路径
	 * 
	 * @return
	 */
	public File getSDPath() {
		File sdDir = null;
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir;
	}

	private void downLoad(final String urlStr,final String version) {
		if (UnionApplication.NetWorkIsAlive(mContext)) {
			// Off Wi-Fi, the user must confirm first and the progress dialog is shown. On Wi-Fi
			// the download starts without showProgress, so updateProgressDialog may be null and
			// the listener's null checks skip the steps tied to it.
			if(NetworkUtils.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI){
				new CommomDialog(mContext, R.style.dialog,
						"当前网络环境是否下载新的版本？", new CommomDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									showProgress(urlStr,version);
									startDownLoad(urlStr,version);
								}
								dialog.dismiss();
							}
						}).setTitle("提示").show();
			}else{
				startDownLoad(urlStr,version);
			}
		}
	}
	/**
	 * 展示正在下载百分比
	 */
	private void showProgress(final String urlStr,final String version){
		if (updateProgressDialog == null) {
			updateProgressDialog = new UpdateProgressDialog(mContext,
					R.style.dialog, new UpdateProgressDialog.UpdateCancelListener() {

						@Override
						public void onCancel(Dialog dialog) {
							if (fdc != null) {
								fdc.cancel(urlStr);
								downLoadCancel = true;
							}
						}
					});
		}
		updateProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is consumed, so the dialog closes only through its cancel callback or when
				// the listener dismisses it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}

			}
		});

		updateProgressDialog.show();
	}
	private void startDownLoad(final String urlStr, final String version) {
	
		// The controller and its listener are built only once, so urlStr and version inside the
		// callbacks are those of the first startDownLoad call.
		if (fdc == null) {
			mFileDownLoadListener = new FileDownloaderControl.FileDownLoadListener() {

				@Override
				public void onStart(String url, long fileSize) {
					filesize = fileSize;
				}

				@Override
				public void onError(String url, String message) {
					UpdateVerion.get().save(3);
					if (updateProgressDialog != null) {
						updateProgressDialog.dismiss();
						showReDownLoad(urlStr,version,"下载失败,是否重新下载？");
					}
				}

				@Override
				public void onDownloading(String url, long downloadedSize) {
					UpdateVerion.get().save(1);
					if (updateProgressDialog != null) {
						// filesize comes from onStart; for example, 512 of 2048 bytes gives 25.
						updateProgressDialog
								.updateProgree((int) (downloadedSize * 100 / filesize));

					}
				}

				@Override
				public void onComplete(String url) {
					if (updateProgressDialog != null) {

						updateProgressDialog.dismiss();
					}
					// A cancel also ends in onComplete, so the flag set by the dialog's onCancel
					// separates it from a finished download. The flag is reset here and the stage
					// is stored as 3, as onError does.
					if (downLoadCancel) {
						 downLoadCancel = false;
						 UpdateVerion.get().save(3);
						//重新下载
						if( UpdateVerion.get().needDownload()){
							showReDownLoad(urlStr,version,"");
						}
					} else {
						UpdateVerion.get().save(2);
						// For a finished download, stage 2 is saved, and the install dialog opens
						// only if a progress dialog was ever created.
						if (updateProgressDialog != null) {
							Update update = new Update(mContext);
							update.showsDownLoadDialog();
						}
					}

				}
			};
			fdc = new FileDownloaderControl(mContext, mFileDownLoadListener);
		}
		File file = getSDPath();
		File f = UpdateVerion.get().getVersionFile();
		// An existing version file is deleted before the file is queued under the storage root
		// from getSDPath, which is null when external storage is not mounted.
		if(f.exists()){
			f.delete();
		}
		fdc.addFileToDownLoadQueue(urlStr, file, f.getName());
	}
		
	/**
	 * 重新下载弹出框
	 * @param urlStr
	 * @param version
	 * @param content
	 */
	private void showReDownLoad(final String urlStr,final String version,String content){
		// An empty message, as passed after a cancel, falls back to the default retry question.
		if(StringUtil.isEmpty(content)){
			content="是否重新下载新的版本？";
		}
		new CommomDialog(mContext, R.style.dialog,
				content, new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							showProgress(urlStr,version);
							startDownLoad(urlStr, version);
						}
						dialog.dismiss();
					}
				}).setTitle("提示").show();
	}
}
