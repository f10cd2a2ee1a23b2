package com.c.a.b.a;

/**
 * Stand-in for the bundled image loader's task order (obfuscated name): the constants of
 * Universal Image Loader's QueueProcessingType, matched by name.
 */
public enum h {
    FIFO
}
