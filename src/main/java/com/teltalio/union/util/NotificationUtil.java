/*
 * Shows one download notification per id, using a custom layout that holds a progress bar and
 * pause and cancel buttons. The Notification is kept in a map so later progress updates can change
 * and re-post the same object. showNotification must come first for an id, and updateProgress
 * ignores ids that are not in the map. cancel removes the entry and then tells the listener passed
 * to the constructor.
 */
package com.teltalio.union.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.teltalio.payplugin.R;
import com.teltalio.union.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {
	private NotificationManager manager;
	private Map<Integer,Notification> map = null;
	private NotificationUpdateListener updateListener;
	private Context mContext;
	public NotificationUtil(Context context,
			NotificationUpdateListener updateListener){
		this.mContext = context;
	
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		map = new HashMap<Integer, Notification>();
		this.updateListener = updateListener;
	}
	public void showNotification(int notificationId) {
		// A second call for an id that is already shown does nothing, so the first notification
		// and its views stay in place.
		if (!map.containsKey(notificationId)) {
			Notification notification = new Notification();
			notification.tickerText = "开始下载xx文件";
			notification.when = System.currentTimeMillis();
			notification.icon = R.drawable.ic_launcher;
			notification.flags=Notification.FLAG_AUTO_CANCEL;
			Intent in = new Intent(mContext, MainActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, in, 0);
			notification.contentIntent = pIntent;
			RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
					com.teltalio.union.gdsq.R.layout.notification_contentview);
			Intent pauseIn = new Intent(mContext, MainActivity.class);
			// Request codes 0, 1 and 2 keep the three PendingIntents apart, since their intents
			// are otherwise equal and would be reused as one.
			PendingIntent pauseInPIntent = PendingIntent.getActivity(mContext, 1, pauseIn, 0);
			remoteViews.setOnClickPendingIntent(com.teltalio.union.gdsq.R.id.pause, pauseInPIntent);
			Intent stopIn = new Intent(mContext, MainActivity.class);
			PendingIntent stopInPIntent = PendingIntent.getActivity(mContext, 2, stopIn, 0);
			remoteViews.setOnClickPendingIntent(com.teltalio.union.gdsq.R.id.cancel, stopInPIntent);
			notification.contentView = remoteViews;
			manager.notify(notificationId, notification);
			map.put(notificationId, notification);
		}
	}
	public void cancel(int notificationId){
		manager.cancel(notificationId);
		map.remove(notificationId);
		updateListener.updateCancel();
	}
	public static interface NotificationUpdateListener{
			public void updateCancel();
			
	}
	public void updateProgress(int notificationId,int progress){
		Notification notify=map.get(notificationId);
		if(notify!=null){
			RemoteViews contentView=notify.contentView;
			// The bar's maximum is 100, so progress is a percentage; for example, 40 fills two
			// fifths of the bar.
			contentView.setProgressBar(com.teltalio.union.gdsq.R.id.pBar, 100, progress, false);
			manager.notify(notificationId, notify);
		}
	}
}
