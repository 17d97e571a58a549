/*
 * Shows percent progress in one notification with a custom layout holding a text line and a
 * progress bar. create must run first: it builds the shared Notification and NotificationManager
 * that the other static methods use. Each update reposts under the same id, which replaces the
 * earlier notification instead of adding one.
 */
package com.fenrenex.congxin.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.MainActivity;

public class NotificationPrompt {
	private static final int NF_ID = 1;
	private static NotificationManager nm;
	private static Notification nf;
	public static Context context = null;
	
	private static NotificationPrompt mInstance = null;
	
	private NotificationPrompt(Context c) {
		context = c;
	}
	
	/**
	 * Once an instance exists, later calls change nothing, so the first context passed is the one
	 * used. synchronized stops two threads from both building it.
	 */
	public synchronized static void create(Context context) {
		if (mInstance == null) {
			mInstance = new NotificationPrompt(context);
			nf = new Notification(R.drawable.icon,"爱上工作", System.currentTimeMillis());
			Intent nfIntent = new Intent(context, MainActivity.class);
			nf.contentIntent = PendingIntent.getActivity(context, 0, nfIntent, 0);
			nf.icon = R.drawable.icon;
			nf.contentView = new RemoteViews(context.getPackageName(), R.layout.app_update_notification);
			nf.contentView.setProgressBar(R.id.app_update_progressBar, 100, 0, false);
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * progress is measured against the bar's maximum of 100. For example, 45 gives a bar 45/100
	 * full and text ending in 45%.
	 */
	public static void showNotification(int progress) {
		nf.contentView.setTextViewText(R.id.app_update_text, "当前进度:" + progress + "%");
		nf.contentView.setProgressBar(R.id.app_update_progressBar, 100, progress, false);
		nm.notify(NF_ID, nf);
	}
	
	public static void dismissNotification() {
		nm.cancel(NF_ID);
	}
}
