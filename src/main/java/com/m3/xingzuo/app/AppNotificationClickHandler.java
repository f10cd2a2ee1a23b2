/*
 * Reacts to a push notification action: one branch dismisses it, and an open either goes to the
 * auto-update path or starts MsgActivity in a new task; any exception is only printed.
 */
package com.m3.xingzuo.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.m3.xingzuo.ui.MsgActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.a.a_2;

class AppNotificationClickHandler extends UmengNotificationClickHandler {
    @Override
    public void handleMessage(Context context, a_2 umsg) {
        try {
            if (!umsg.x) {
                // 消息删除
                dismissNotification(context, umsg);
            } else {
                // 消息打开
                if (TextUtils.equals("autoupdate", umsg.d)
                        && PushAgent.getInstance(context).isIncludesUmengUpdateSDK()) {
                    // Taken only when umsg.d equals "autoupdate" and the push agent reports the
                    // update SDK is included; every other open goes to MsgActivity.
                    autoUpdate(context, umsg);
                } else {
                    // 启动我们的Activity
                    Intent intent = new Intent(context, MsgActivity.class);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
