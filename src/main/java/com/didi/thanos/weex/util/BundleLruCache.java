package com.didi.thanos.weex.util;

import android.util.LruCache;

/**
 * Bundle 文本的内存缓存，容量按字节计。
 */
public class BundleLruCache extends LruCache<String, String> {

    public BundleLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, String value) {
        // Two bytes per char, the size the text takes in memory.
        return value == null ? 0 : value.length() * 2;
    }
}
