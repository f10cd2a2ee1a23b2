/*
 * Parses the sign detail reply into SignDetailBean items and sets ApiResponse's code and message
 * from the server's status.
 */
package com.m3.xingzuo.ui;

import com.m3.xingzuo.bean.http.SignDetailBean;
import com.m3.xingzuo.network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to ApiClient.fetchSignDetails, read like the tag reply: "code" 1 with "info" a string
 * holding a JSON array of {title, text, img}, else "msg".
 */
public class SignDetailCallback extends ApiResponse {

    /**
     * Items are only ever appended. The list stays empty on failure and gets one entry per array
     * element on success.
     */
    public List<SignDetailBean> details = new ArrayList<SignDetailBean>();

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        if (json.getInt("code") == 1) {
            // The array arrives as JSON text inside a string and is parsed a second time. A
            // missing key throws JSONException out of parseJson, which can leave details partly
            // filled.
            JSONArray ja = new JSONArray(json.getString("info"));
            for (int i = 0; i < ja.length(); i++) {
                final JSONObject jo = ja.getJSONObject(i);
                SignDetailBean item = new SignDetailBean();
                item.title = jo.getString("title");
                item.text = jo.getString("text");
                item.img = jo.getString("img");
                details.add(item);
            }
            code = 1;
        } else {
            // Any code other than 1 ends here, and the server's msg is kept as message.
            message = json.getString("msg");
            code = -1000;
        }
    }
}
