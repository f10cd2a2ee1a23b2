/*
 * Passes a text HTTP reply on to an ApiResponse callback. A success hands over the status and body
 * through setJsonBody, and a failure hands over the status only through setFailure; in both cases
 * dispatch is called on the returned object.
 */
package com.m3.xingzuo.api;

import com.loopj.android.http.TextHttpResponseHandler;
import com.m3.xingzuo.network.ApiResponse;
import com.m3.xingzuo.util.AppLog;

import org.apache.http.Header;

public class ApiResponseHandler extends TextHttpResponseHandler {

    private ApiResponse callback;

    public ApiResponseHandler(ApiResponse success) {
        this.callback = success;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        AppLog.logRaw("resp statusCode=" + statusCode + ", " + responseBody);
        callback.setJsonBody(statusCode, responseBody).dispatch();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        // The body and error are dropped here, so only the status code reaches the callback.
        callback.setFailure(statusCode).dispatch();
    }

}
