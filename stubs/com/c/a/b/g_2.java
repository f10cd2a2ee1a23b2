package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for the bundled image loader (obfuscated name): hands on to Universal Image
 * Loader's ImageLoader singleton.
 */
public class g_2 {

    private static final g_2 INSTANCE = new g_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    /** The process-wide loader. */
    public static g_2 a() {
        return INSTANCE;
    }

    /** init: configures the loader (a second call keeps the first configuration). */
    public void a(h configuration) {
        loader.init(configuration.config);
    }
}
