/*
 * Application entry point that sets up the session and launcher shortcut in the main process only,
 * and starts ContactsService to look up a single number.
 */
package com.m3.xingzuo.app;

import android.app.Application;
import android.content.Intent;

import com.m3.xingzuo.ui.SplashActivity;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.ShortcutHelper;

/**
 * The application. Only the app's own process sets up the session and the launcher shortcut;
 * other processes of the package (the push service) get neither.
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The main process carries the package name; any other process name skips both setup
        // steps.
        if (getPackageName().equals(AppUtil.getCurrentProcessName(this))) {
            AppSession.init(this);
            ShortcutHelper.createShortcut(this, SplashActivity.class);
        }
    }

    /**
     * Looks up one phone number on the server and stores what it returns, through ContactsService.
     */
    public void syncContact(String mobile) {
        Intent intent = new Intent(this, ContactsService.class);
        // These extra names and types must match the ones ContactsService reads.
        intent.putExtra("update", true);
        intent.putExtra("mobile", mobile);
        startService(intent);
    }
}
