package com.umeng.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.ax;

import com.umeng.message.a.a_2;

/**
 * Stand-in for the push service's message handler: by default a notification push is shown
 * as a notification (title, text) whose tap opens the app.
 */
public class UmengMessageHandler {

    private static int nextId = 0x1000;

    public void dealWithNotificationMessage(Context context, a_2 msg) {
        int icon = context.getApplicationInfo().icon;
        ax builder = new ax(context)
                .a(msg.g)
                .c(msg.h)
                .a(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .a(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.a(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(nextId++, builder.a());
    }
}
