/*
 * Posts status-bar notifications that open either the message screen or the main screen when
 * tapped. Both public methods get their builder from newBuilder. Each notification is titled with
 * the message, clears itself when tapped and sets maximum priority, which only matters on versions
 * without channels.
 */
package com.m3.xingzuo.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.m3.xingzuo.R;
import com.m3.xingzuo.ui.MainActivity;
import com.m3.xingzuo.ui.MsgActivity;

public class Notifier {
	private static final String CHANNEL_ID = "default";

	/** From Android 8 on, notifications go out under one app channel, made on first use. */
	@SuppressWarnings("deprecation")
	private static Notification.Builder newBuilder(Context context) {
		// Notification channels do not exist below API 26, so the deprecated builder without a
		// channel is used.
		if (Build.VERSION.SDK_INT < 26) {
			return new Notification.Builder(context);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is created once; later calls find it and reuse its existing settings.
		if (nm.getNotificationChannel(CHANNEL_ID) == null) {
			CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH));
		}
		return new Notification.Builder(context, CHANNEL_ID);
	}

	public static void showMessageNotification(Context context, int id, String msg) {
		Notification.Builder builder = newBuilder(context);
		builder.setContentTitle(msg);
		builder.setTicker(msg);
		builder.setSmallIcon(R.drawable.b_logo_nofity);
		builder.setAutoCancel(true);
		builder.setPriority(Notification.PRIORITY_MAX);

		Intent it = new Intent(context, MsgActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all message notifications share one
		// PendingIntent, which is updated rather than duplicated.
		PendingIntent pit = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pit);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The caller's id decides whether the notification is added alongside others or replaces
		// one with the same id.
		manager.notify(id, builder.build());
	}

	public static void showMainNotification(Context context, String msg) {
		Notification.Builder builder = newBuilder(context);
		builder.setContentTitle(msg);
		builder.setTicker(msg);
		builder.setSmallIcon(R.drawable.b_logo_nofity);
		builder.setAutoCancel(true);
		builder.setPriority(Notification.PRIORITY_MAX);

		Intent it = new Intent(context, MainActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pit = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pit);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 1, so each main notification replaces the previous one, as well as any message
		// notification posted with id 1.
		manager.notify(0x1, builder.build());
	}
}
