/*
 * Token reply: status 1 stores the new token, otherwise the server's msg becomes the failure
 * message.
 */
package com.m3.xingzuo.network;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse extends ApiResponse {

    public String token;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        if (status == 1) {
            token = json.getString("token");
            code = 1;
        } else {
            message = json.getString("msg");
            code = -1000;
        }
    }

}
