package com.b.a.a;

import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Stand-in for the bundled HTTP library's response handler interface (obfuscated name):
 * loopj's ResponseHandlerInterface.
 */
public interface ab extends ResponseHandlerInterface {
}
