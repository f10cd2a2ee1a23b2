package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the push service's registrar: the id PushAgent.enable() registered the device
 * under, "" before that.
 */
public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_ID, "");
    }
}
