package com.c.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Stand-in for the bundled image loader's memory cache (obfuscated name): Universal Image
 * Loader's LruMemoryCache, limited to the given number of bytes.
 */
public class b_2 extends LruMemoryCache {

    public b_2(int maxSize) {
        super(maxSize);
    }
}
