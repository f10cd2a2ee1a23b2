package com.c.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Stand-in for the bundled image loader's configuration builder (obfuscated name): Universal
 * Image Loader's ImageLoaderConfiguration.Builder under the names the app calls.
 */
public class j extends ImageLoaderConfiguration.Builder {

    public j(Context context) {
        super(context);
    }

    /** memoryCacheExtraOptions: largest decoded width and height kept in memory. */
    public j a(int maxWidth, int maxHeight) {
        memoryCacheExtraOptions(maxWidth, maxHeight);
        return this;
    }

    /** diskCacheExtraOptions: largest width and height stored on disk, optional processor. */
    public j a(int maxWidth, int maxHeight, BitmapProcessor processor) {
        diskCacheExtraOptions(maxWidth, maxHeight, processor);
        return this;
    }

    /** threadPoolSize. */
    public j a(int threads) {
        threadPoolSize(threads);
        return this;
    }

    /** tasksProcessingOrder. */
    public j a(com.c.a.b.a.h order) {
        tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
        return this;
    }

    /** denyCacheImageMultipleSizesInMemory. */
    public j a() {
        denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** memoryCache. */
    public j a(MemoryCache cache) {
        memoryCache(cache);
        return this;
    }

    /** memoryCacheSize in bytes. */
    public j b(int bytes) {
        memoryCacheSize(bytes);
        return this;
    }

    /** memoryCacheSizePercentage of the app's available memory. */
    public j c(int percent) {
        memoryCacheSizePercentage(percent);
        return this;
    }

    /** diskCacheSize in bytes. */
    public j d(int bytes) {
        diskCacheSize(bytes);
        return this;
    }

    /** diskCacheFileCount. */
    public j e(int count) {
        diskCacheFileCount(count);
        return this;
    }

    /** diskCacheFileNameGenerator. */
    public j a(FileNameGenerator generator) {
        diskCacheFileNameGenerator(generator);
        return this;
    }

    /** imageDownloader. */
    public j a(ImageDownloader downloader) {
        imageDownloader(downloader);
        return this;
    }

    /** defaultDisplayImageOptions. */
    public j a(d_2 options) {
        defaultDisplayImageOptions(options.options);
        return this;
    }

    /** writeDebugLogs. */
    public j b() {
        writeDebugLogs();
        return this;
    }

    /** build. */
    public h c() {
        return new h(build());
    }
}
