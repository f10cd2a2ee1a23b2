package com.b.a.a;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * Stand-in for the bundled HTTP library's binary response handler (obfuscated name): loopj's
 * BinaryHttpResponseHandler; a reply whose Content-Type matches none of the allowed types
 * fails. Its callbacks hand on to the obfuscated ones.
 */
public abstract class o extends BinaryHttpResponseHandler implements ab {

    public o(String[] allowedContentTypes) {
        super(allowedContentTypes);
    }

    /** Success: status code, headers, body bytes. */
    public abstract void a(int statusCode, Header[] headers, byte[] body);

    /** Failure: status code (0 without a response), headers, body bytes, cause. */
    public abstract void a(int statusCode, Header[] headers, byte[] body, Throwable error);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        a(statusCode, headers, binaryData);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        a(statusCode, headers, binaryData, error);
    }
}
