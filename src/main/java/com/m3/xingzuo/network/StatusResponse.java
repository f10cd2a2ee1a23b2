/*
 * Reply carrying only an outcome and a message.
 */
package com.m3.xingzuo.network;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse extends ApiResponse {

    public StatusResponse() {
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        if ( status == 1) {
            this.code = 1;
        } else {
            this.code = -1000;
        }
        // msg is read for success and failure alike, so a reply lacking it becomes a parse failure
        // even when status is 1.
        message = json.getString("msg");
    }
    
    


}
