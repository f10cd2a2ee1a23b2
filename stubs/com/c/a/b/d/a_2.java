package com.c.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Stand-in for the bundled image loader's downloader (obfuscated name): Universal Image
 * Loader's BaseImageDownloader (http, file, content, assets, drawable URIs).
 */
public class a_2 extends BaseImageDownloader {

    public a_2(Context context) {
        super(context);
    }
}
