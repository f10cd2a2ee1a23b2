package com.b.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.HttpEntity;

/**
 * Stand-in for the bundled async HTTP client (obfuscated name): loopj's AsyncHttpClient under
 * the names the app calls. Both request forms are POSTs.
 */
public class a_2 extends AsyncHttpClient {

    /** Adds a header sent with every request of this client. */
    public void a(String header, String value) {
        addHeader(header, value);
    }

    /** POSTs the params (form-encoded, multipart when a file is among them). */
    public x a(String url, y params, ab responseHandler) {
        return new x(post(url, params, responseHandler));
    }

    /** POSTs the entity as the body, with the given content type. */
    public x a(Context context, String url, HttpEntity entity, String contentType, ab responseHandler) {
        return new x(post(context, url, entity, contentType, responseHandler));
    }
}
