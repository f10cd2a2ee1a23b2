package com.b.a.a;

import com.loopj.android.http.RequestHandle;

/**
 * Stand-in for the bundled HTTP library's request handle (obfuscated name): holds loopj's
 * RequestHandle of a request under way.
 */
public class x {

    final RequestHandle handle;

    x(RequestHandle handle) {
        this.handle = handle;
    }
}
