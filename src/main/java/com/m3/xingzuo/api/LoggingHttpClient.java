/*
 * An AsyncHttpClient that logs the target URL and then hands each post to the library unchanged;
 * ApiClient creates one per request.
 */
package com.m3.xingzuo.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.m3.xingzuo.util.AppLog;

import org.apache.http.HttpEntity;

final class LoggingHttpClient extends AsyncHttpClient {

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Params are not logged: they carry passwords and session tokens
        if (params != null)
            AppLog.logRaw(url);
        return super.post(url, params, responseHandler);
    }

    @Override
    public RequestHandle post(Context context, String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        // The entity overload, used for the encoded user-info body, logs the URL every time.
        AppLog.logRaw(url);
        return super.post(context, url, entity, contentType, responseHandler);
    }
}
