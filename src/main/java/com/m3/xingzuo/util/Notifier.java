package com.m3.xingzuo.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.ax;

import com.m3.xingzuo.R;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.MsgActivity;

public class Notifier {
	/**
	 * Notifications with the same id replace each other; id 1 collides with showMainNotification.
	 */
	public static void showMessageNotification(Context context, int id, String msg) {
		ax builder = new ax(context);
		builder.a(msg);
		builder.c(msg);
		builder.a(R.drawable.b_logo_nofity);
		builder.a(true);
		builder.b(2);

		Intent it = new Intent(context, MsgActivity.class);
		// Opens MsgActivity as a new task, clearing any existing one.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity.
		PendingIntent pit = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.a(pit);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.a());
	}

	public static void showMainNotification(Context context, String msg) {
		ax builder = new ax(context);
		builder.a(msg);
		builder.c(msg);
		builder.a(R.drawable.b_logo_nofity);
		builder.a(true);
		builder.b(2);

		Intent it = new Intent(context, MainActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pit = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.a(pit);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id, so each main notification replaces the previous one.
		manager.notify(0x1, builder.a());
	}
}
