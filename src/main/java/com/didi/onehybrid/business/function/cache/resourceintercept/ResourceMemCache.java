/*
 * Holds cached web resources in an LRU map keyed by string, with each entry weighed by its body
 * length, so maxSize limits total body bytes.
 */
package com.didi.onehybrid.business.function.cache.resourceintercept;

import android.util.LruCache;

import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource;

import org.jetbrains.annotations.Nullable;

final class ResourceMemCache extends LruCache<String, ICacheWebResource> {
    public ResourceMemCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(@Nullable String key, @Nullable ICacheWebResource value) {
        // A null value or null body weighs 0, while a 2048-byte body weighs 2048.
        if (value != null) {
            byte[] data = value.getDataBytes();
            if (data != null) {
                return data.length;
            }
        }
        return 0;
    }
}
