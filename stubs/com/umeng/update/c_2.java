package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the bundled update service's agent (obfuscated name). There is no update
 * server here: a check finds no newer version.
 */
public class c_2 {

    /** Whether the check runs only on Wi-Fi: no check goes over any network, so no effect. */
    public static void b(boolean updateOnlyWifi) {
    }

    /** Checks for a newer version: none is ever found, so nothing is offered. */
    public static void a(Context context) {
    }
}
