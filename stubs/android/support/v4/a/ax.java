package android.support.v4.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the support library's notification builder (obfuscated name): hands on to
 * android.app.Notification.Builder. From Android 8 on it posts under one app channel, made
 * on first use.
 */
public class ax {

    private static final String CHANNEL_ID = "default";

    private final Notification.Builder builder;

    @SuppressWarnings("deprecation")
    public ax(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    /** setContentTitle. */
    public ax a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setTicker: the text announced when the notification arrives. */
    public ax c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** setSmallIcon. */
    public ax a(int iconRes) {
        builder.setSmallIcon(iconRes);
        return this;
    }

    /** setAutoCancel: a tap also removes the notification. */
    public ax a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** setPriority (2 = PRIORITY_MAX). */
    @SuppressWarnings("deprecation")
    public ax b(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** setContentIntent: started on a tap. */
    public ax a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** build. */
    public Notification a() {
        return builder.build();
    }
}
