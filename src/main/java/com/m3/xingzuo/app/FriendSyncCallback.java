/*
 * Applies the server's reply to a friend sync request. On status 1 it parses a JSON array of
 * friends into User objects keyed by phone, updates stored contacts found in that map, and marks
 * the rest of the request's contacts as updated. If the owning task asked for a forced refresh and
 * at least one friend came back, it posts a notification. Status -10 logs the user out, and other
 * statuses do nothing.
 */
package com.m3.xingzuo.app;

import com.m3.xingzuo.callback.ResultCallback;
import com.brivirel.db.ContactDao;
import com.m3.xingzuo.model.Constellation;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.util.AppActions;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.AppUtil;
import com.m3.xingzuo.util.Notifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendSyncCallback implements ResultCallback {

    /**
     * Supplies the submitted phone list and, through its task, the service context and the
     * forceRefresh flag.
     */
    final ImportResultTask request;

    FriendSyncCallback(ImportResultTask request) {
        this.request = request;
    }

    @Override
    public void onResult(int code, String resp) {

        // A duplicate mobile in the reply replaces the earlier friend, so the map size counts
        // distinct phones.
        Map<String, User> friendMap = new HashMap<String, User>();
        AppLog.logRaw("status = " + code);
        if (code == 1) {
            // 添加联系人信息。
            try {
                // A parse error leaves every submitted contact unmarked, so the next sync asks for
                // them again.
                JSONArray array = new JSONArray(resp);
                for (int i = 0; i < array.length(); i++) {
                    User friend = new User();
                    JSONObject j = array.getJSONObject(i);

                    // Each getX call throws when its key is missing or of the wrong type, which
                    // ends the whole parse at the catch below.
                    friend.setName(j.getString("name"));
                    // The map key is what Helper.decode returns, so it matches request.contacts only if
                    // those hold values in the same form.
                    String phone = friend.phone = Helper.decode(j.getString("mobile"));
                    // The reply gives seconds; multiplying by 1000L yields milliseconds as a long,
                    // e.g. 1,234 becomes 1,234,000.
                    friend.setBirthTime(j.getLong("birthday") * 1000L);
                    friend.setCalendarMode(j.getInt("yyl"));
                    friend.setCityId(j.getInt("cityid"));
                    friend.setIcon(j.getString("img"));
                    String sex = j.getString("sex");
                    // Only the string "0" maps to 0; any other value, including an empty string,
                    // maps to 1.
                    if ("0".equals(sex)) {
                        friend.setCalendarType(0);
                    } else {
                        friend.setCalendarType(1);
                    }
                    // 加入联系人列表。
                    friendMap.put(phone, friend);
                }

            } catch (Exception ex) {
                AppLog.logRaw("-->" + ex.getMessage());
                // Returning here also skips the notification step.
                return;
            }
            // 依次处理每个通讯录中的好友。
            for (String phone : request.contacts) {
                // Contacts the server returned get their full profile saved and the others are
                // only marked, so each submitted phone is handled once either way.
                if (friendMap.containsKey(phone)) {
                    User f = friendMap.get(phone);
                    // 更新联系人资料
                    ContactDao.updateContact(request.task.service.getApplicationContext(), f);
                } else {
                    ContactDao.markContactUpdated(request.task.service.getApplicationContext(), phone);
                }
            }

            // 通知好友间相关信息。
            try {
                if (request.task.forceRefresh) {
                    if (!friendMap.isEmpty()) {
                        String msg;
                        // With exactly one friend, the loop below just picks that single entry and
                        // the text shows its name and sign; otherwise the count is shown, e.g. 3
                        // friends give "发现3位好友生日信息".
                        if (friendMap.size() == 1) {
                            Set<String> phoneSet = friendMap.keySet();
                            User first = null;
                            for (String p : phoneSet) {
                                first = friendMap.get(p);
                            }
                            // If the lookup gives null, reading sign.name throws and the catch
                            // below drops only the notification; the contacts are already saved.
                            Constellation sign = AppUtil.getSignByIndex(first.zodiacIndex);
                            msg = String.format("好友%s  %s", first.getName(), sign.name);
                        } else {
                            msg = String.format("发现%d位好友生日信息", friendMap.size());
                        }
                        Notifier.showMainNotification(request.task.service.getApplicationContext(), msg);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (code == -10) {
            // 退出登录
            AppActions.logout(request.task.service.getApplicationContext());
        }
    }
}
