/*
 * Login reply: status 1 stores the returned token, -1 fails with the server's msg, and -2 gets its
 * own code -2 so callers can tell it apart. Any other status fails with no message, so getMessage
 * yields an empty string.
 */
package com.m3.xingzuo.network;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends ApiResponse {

    public String account;
    public String token;

    public LoginResponse(String account) {
        this.account = account;
    }

    @Override
    public void  parseJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        if (status == 1) {
            this.code = 1;
            token = json.getString("token");
        } else if ( status ==  -1)  {
            this.code = -1000;
            message = json.getString("msg");
        } else if (status == -2) {
            this.code = -2;
        } else {
            this.code = -1000;
        }
    }
}
