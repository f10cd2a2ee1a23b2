package com.b.a.a;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the bundled HTTP library's request params (obfuscated name): loopj's
 * RequestParams; toString() gives "key=value&key=value".
 */
public class y extends RequestParams {

    public void a(String key, String value) {
        put(key, value);
    }

    public void a(String key, int value) {
        put(key, value);
    }

    /** Sent as "true" or "false". */
    public void a(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    /** Attaches the file: the request goes out as multipart. */
    public void a(String key, File file) throws FileNotFoundException {
        put(key, file);
    }
}
