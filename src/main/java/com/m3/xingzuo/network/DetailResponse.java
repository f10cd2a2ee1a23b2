/*
 * A reply whose parseJson only sets the outcome: status 1 is success, and any other value takes
 * the server's msg as the failure message. Constructor values are kept as given.
 */
package com.m3.xingzuo.network;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailResponse extends ApiResponse {
    public int type;
    public String title;
    public int x;
    public int y;
    public String url;
    public long timestamp;
    public boolean enabled;

    public DetailResponse(int type, String title, int x, int y, String url,
            long timestamp, boolean enabled) {
        super();
        this.type = type;
        this.title = title;
        this.x = x;
        this.y = y;
        this.url = url;
        this.timestamp = timestamp;
        this.enabled = enabled;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        if (status == 1) {
            this.code = 1;
        } else {
            // A failure reply without msg throws here, and dispatch reports it as a parse error.
            message = json.getString("msg");
            code = -1000;
        }
    }
}
