/*
 * Sets a circular avatar from a file path or a URI string. When the shared ImageLoader is set up,
 * it queues an asynchronous load with the default resource as placeholder, empty and failure
 * image. Otherwise it decodes a local file on the calling thread. Both paths and setCircleBitmap
 * draw through the same CircleBitmapDisplayer, so every image is cut the same way.
 */
package com.m3.xingzuo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Round avatar image. A user's icon (a file path or URL) is loaded through the image loader that
 * AppSession sets up and shown as a circle; a drawable resource stands in while it loads, when
 * there is none, or when it fails.
 */
public class IconView extends ImageView {
    /**
     * One displayer shared by all IconViews, used for both loaded and directly set bitmaps.
     */
    private static final BitmapDisplayer CIRCLE = new CircleBitmapDisplayer();

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the image at path, or defaultRes when path is empty or cannot be loaded.
     */
    public void loadIcon(int defaultRes, String path) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // decodeFile returns null for a missing or undecodable file, and for any path that is
            // not a local file, which then shows defaultRes.
            Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null) setImageResource(defaultRes);
            else setCircleBitmap(bitmap);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .displayer(CIRCLE)
                .build();
        String uri = TextUtils.isEmpty(path) || path.contains("://") ? path : "file://" + path;
        loader.displayImage(uri, this, options);
    }

    /**
     * Shows the bitmap cut to a circle, replacing any image still loading.
     */
    public void setCircleBitmap(Bitmap bitmap) {
        // Cancels a pending load for this view so a late result cannot replace the bitmap set
        // here.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().cancelDisplayTask(this);
        CIRCLE.display(bitmap, new ImageViewAware(this), LoadedFrom.MEMORY_CACHE);
    }
}
