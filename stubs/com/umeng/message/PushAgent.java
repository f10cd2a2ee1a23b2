package com.umeng.message;

import android.content.Context;

import com.umeng.message.a.a_2;

import java.util.UUID;

/**
 * Stand-in for the push service's agent (no push service here): keeps the handlers the app
 * sets and the registration made by enable(). A push is handed in with deliver(msg), a tap
 * or dismissal of its notification with click(msg).
 */
public class PushAgent {

    static final String PREFS = "push_agent";
    static final String KEY_ID = "registration_id";

    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one agent; pushes reach the handlers through the context of the latest call. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Starts receiving pushes; the first call registers the device under a new id. */
    public void enable() {
        // The id is a random UUID made on the device and stored locally, while Umeng's push SDK
        // obtains the device token from its servers over the network.
        if (UmengRegistrar.getRegistrationId(context).isEmpty()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        enabled = true;
    }

    /** Whether the update service (com.umeng.update) is part of the app. */
    public boolean isIncludesUmengUpdateSDK() {
        try {
            Class.forName("com.umeng.update.c_2");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Hands a received notification push to the message handler; ignored until enable(). */
    public void deliver(a_2 msg) {
        if (enabled) {
            messageHandler.dealWithNotificationMessage(context, msg);
        }
    }

    /** Hands a tap (msg.x true) or dismissal (false) of a push notification to the click handler. */
    public void click(a_2 msg) {
        clickHandler.handleMessage(context, msg);
    }
}
