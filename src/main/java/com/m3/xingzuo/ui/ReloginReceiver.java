/*
 * On receiving the re-login broadcast, brings MainActivity forward with the is_relogin extra set
 * and stops the broadcast from reaching other receivers.
 */
package com.m3.xingzuo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloginReceiver extends BroadcastReceiver {

    final MainActivity activity;

    ReloginReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent loginIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the
        // task.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.putExtra("is_relogin", true);
        activity.startActivity(loginIntent);
        abortBroadcast();
    }
}
