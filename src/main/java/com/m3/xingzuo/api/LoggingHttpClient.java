package com.m3.xingzuo.api;

import android.content.Context;

import com.b.a.a.ab;
import com.b.a.a.x;
import com.b.a.a.y;
import com.m3.xingzuo.util.AppLog;

import org.apache.http.HttpEntity;

final class LoggingHttpClient extends com.b.a.a.a_2 {

    @Override
    public x a(String url, y params, ab responseHandler) {
        // Params are not logged: they carry passwords and session tokens
        if (params != null)
            AppLog.logRaw(url);
        return super.a(url, params, responseHandler);
    }

    @Override
    public x a(Context context, String url, HttpEntity entity, String contentType, ab responseHandler) {
        AppLog.logRaw(url);
        return super.a(context, url, entity, contentType, responseHandler);
    }
}
