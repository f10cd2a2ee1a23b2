package com.c.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for the bundled image loader's configuration (obfuscated name): holds Universal
 * Image Loader's ImageLoaderConfiguration made by j.c().
 */
public class h {

    final ImageLoaderConfiguration config;

    h(ImageLoaderConfiguration config) {
        this.config = config;
    }
}
