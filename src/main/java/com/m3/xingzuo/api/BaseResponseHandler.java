/*
 * Base text handler that turns failures into fixed result codes for a ResultCallback. Its
 * onSuccess only logs, so subclasses must override it to deliver any result. On failure it logs
 * the status, the error and any body, then reports -1000 when no response arrived and -1002
 * otherwise, both with null content.
 */
package com.m3.xingzuo.api;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.m3.xingzuo.callback.ResultCallback;
import com.m3.xingzuo.util.AppLog;

import org.apache.http.Header;

public class BaseResponseHandler extends TextHttpResponseHandler {

    private ResultCallback callback;

    public BaseResponseHandler(ResultCallback  success) {
        this.callback = success;
    }

    @Override
    public void onSuccess(int i, Header[] headers, String resp) {
        AppLog.logRaw("resp statusCode=" + i + ", -->"+resp);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
        AppLog.logRaw("status = "+statusCode+(e==null?"":e));
        if(!TextUtils.isEmpty(responseBody)){
            AppLog.logRaw("-->"+responseBody);
        }
        // With a null callback, failures are only logged.
        if(callback!=null){
            // 0 means no HTTP response was received
            if (statusCode == 0) {
                callback.onResult(-1000, null);
            } else {
                callback.onResult(-1002, null);
            }
        }
    }

}
