package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.a.a_2;

/**
 * Stand-in for the push service's message handler: by default a notification push is shown
 * as a notification (title, text) whose tap opens the app, from Android 8 on under
 * the push channel.
 */
public class UmengMessageHandler {

    private static int nextId = 0x1000;

    @SuppressWarnings("deprecation")
    public void dealWithNotificationMessage(Context context, a_2 msg) {
        int icon = context.getApplicationInfo().icon;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_HIGH));
        }
        // The text goes only into the ticker and never into the content text, so the notification
        // body shows just the title, unlike Umeng's default handler, which shows the text.
        Notification.Builder builder = (Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, "push") : new Notification.Builder(context))
                .setContentTitle(msg.g)
                .setTicker(msg.h)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(nextId++, builder.build());
    }
}
