/*
 * Applies a successful user-info reply to the session's current user. It reads seven fields,
 * converts them with fallbacks, updates that user in place and stores it back with setUser. The
 * token comes from the constructor, not from the reply.
 */
package com.m3.xingzuo.network;

import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.Helper;
import com.m3.xingzuo.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends ApiResponse {

    private String token;
    private AppSession appData;

    public UserInfoResponse(AppSession ad, String token) {
        this.token = token;
        this.appData = ad;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        if (status == 1) {
            // Every field is read with getString, so a missing one throws before the user is
            // touched, and dispatch reports a parse failure.
            final JSONObject jsonObject = json.getJSONObject("userinfo");
            String mobile = jsonObject.getString("mobile");
            String name = jsonObject.getString("name");
            String birthday = jsonObject.getString("birthday");
            String img = jsonObject.getString("img");
            String sex = jsonObject.getString("sex");
            String cityid = jsonObject.getString("cityid");
            String yyl = jsonObject.getString("yyl");

            // Unparsable values fall back silently: city 1001, birth time 0 and calendar mode 0.
            int nCityid = 1001;
            try {
                nCityid = Integer.parseInt(cityid);
            } catch (Exception e) { }
            long lBirth = 0;
            try {
                // The birthday arrives in seconds; "1000" becomes 1000000 milliseconds.
                lBirth = Long.parseLong(birthday) * 1000;
            } catch (Exception e){ }
            int nYYL = 0;
            try {
                nYYL = Integer.parseInt(yyl);
            } catch (Exception e) { }
            // Only the exact string 1 maps to 1; anything else gives 0.
            int nSex = "1".equals(sex) ? 1 : 0;

            User user = appData.getUser();
            user.setName(name);
            user.setDisplayName(name);
            user.setAccountId(mobile);
            user.phone = Helper.formatPhone(mobile);
            user.setToken(token);
            // setBirthTime also recomputes the user's solar, lunar and zodiac values.
            user.setBirthTime(lBirth);
            user.setCalendarMode(nYYL);
            user.setCityId(nCityid);
            user.setIcon(img);
            // calendarType carries the sex value, which User maps to the lunar chart's gender.
            user.setCalendarType(nSex);
            user.selectedIndex = 3;

            appData.setUser(user);
            code = 1;
        } else {
            this.code = -1000;
            // When msg is absent, message keeps its earlier value.
            if (json.has("msg")) {
                message = json.getString("msg");
            }
        }
    }


}
