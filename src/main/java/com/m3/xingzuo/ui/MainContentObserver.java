/*
 * Reloads the main screen's friend list whenever the observed content changes; the callbacks run
 * on the supplied handler.
 */
package com.m3.xingzuo.ui;

import android.database.ContentObserver;
import android.os.Handler;

class MainContentObserver extends ContentObserver {

    final MainActivity activity;

    MainContentObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.refreshFriendList();
    }
}
