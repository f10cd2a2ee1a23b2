/*
 * Handles a push notification message by letting the library's default handling run, then logging
 * every extra key/value pair and storing the message as a link-kind AppMessage in the contact
 * database.
 */
package com.m3.xingzuo.app;

import android.content.Context;

import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.AppMessage;
import com.m3.xingzuo.util.AppLog;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.a.a_2;

import java.util.Map;
import java.util.Set;

public class AppMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithNotificationMessage(Context context, a_2 msg) {
        // The superclass call comes first, so the library's default handling runs before anything
        // here.
        super.dealWithNotificationMessage(context, msg);
        String title = msg.g;
        String text = msg.h;

        // Both stay empty strings when the message carries no extras; a missing key yields null
        // instead.
        String url = "";
        String sub = "";
        Map<String, String> extra = msg.u;
        if (null != extra) {
            Set<String> keySet = extra.keySet();
            for (String key : keySet) {
                AppLog.logRaw(key + " = " + extra.get(key));
            }
            url = extra.get("url");
            sub = extra.get("txt");
        }
        ContactDao.insertMessage(context, AppMessage.createLinkMessage(title, text, url, sub));

    }
}
