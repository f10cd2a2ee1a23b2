package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.a.a_2;
import com.umeng.update.c_2;

/**
 * Stand-in for the push service's notification click handler: by default a tap opens the app
 * and a dismissal is only noted.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, a_2 msg) {
        if (!msg.x) {
            dismissNotification(context, msg);
            return;
        }
        // msg.d goes unread, so every tap opens the app, while Umeng's handler acts on that field.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /** A dismissed notification: the system has already removed it; no service to tell. */
    public void dismissNotification(Context context, a_2 msg) {
    }

    /** A tapped "autoupdate" push: runs the update check. */
    public void autoUpdate(Context context, a_2 msg) {
        c_2.a(context);
    }
}
