/*
 * Holds the values passed to its constructor. parseJson reads only status, treating 1 as success
 * and any other value as failure with the server's msg.
 */
package com.m3.xingzuo.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemResponse extends ApiResponse {
    public String title;
    public String text;
    public int index;
    public int degree;
    public String symbol;
    public long timestamp;
    public boolean retrograde;

    public ItemResponse(String title, String text, int index, int degree, String symbol,
            long timestamp, boolean retrograde) {
        super();
        this.title = title;
        this.text = text;
        this.index = index;
        this.degree = degree;
        this.symbol = symbol;
        this.timestamp = timestamp;
        this.retrograde = retrograde;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        int status = json.getInt("status");
        if (status == 1) {
            this.code = 1;
        } else {
            // A missing msg raises JSONException, which dispatch turns into a parse failure.
            message = json.getString("msg");
            code = -1000;
        }
    }
}
