package com.c.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

/**
 * Stand-in for the bundled image loader's disk cache file namer (obfuscated name): Universal
 * Image Loader's HashCodeFileNameGenerator (file name = the URI's hash code).
 */
public class b_2 extends HashCodeFileNameGenerator {
}
