package com.b.a.a;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Stand-in for the bundled HTTP library's text response handler (obfuscated name): loopj's
 * TextHttpResponseHandler (UTF-8), whose callbacks hand on to the obfuscated ones.
 */
public abstract class af extends TextHttpResponseHandler implements ab {

    /** Success: status code, headers, body text. */
    public abstract void a(int statusCode, Header[] headers, String responseBody);

    /** Failure: status code (0 without a response), headers, body text, cause. */
    public abstract void a(int statusCode, Header[] headers, String responseBody, Throwable error);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        a(statusCode, headers, responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        a(statusCode, headers, responseString, throwable);
    }
}
