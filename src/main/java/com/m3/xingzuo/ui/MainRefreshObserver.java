/*
 * Refreshes the main screen's unread badge whenever the observed content changes; the callbacks
 * run on the given handler.
 */
package com.m3.xingzuo.ui;

import android.database.ContentObserver;
import android.os.Handler;

class MainRefreshObserver extends ContentObserver {

    final MainActivity activity;

    MainRefreshObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshUnreadBadge();
    }
}
