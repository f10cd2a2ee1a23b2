package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for the bundled image loader's display options (obfuscated name): holds Universal
 * Image Loader's DisplayImageOptions.
 */
public class d_2 {

    final DisplayImageOptions options;

    private d_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** createSimple: the library's default options. */
    public static d_2 t() {
        return new d_2(DisplayImageOptions.createSimple());
    }
}
