/*
 * Keeps an in-memory LRU map from key to file path, where each entry counts as one unit, so the
 * capacity is an entry count and the least recently used entry is evicted when it is exceeded.
 */
package com.didi.casper.core.loader.cache

import androidx.collection.LruCache
import com.didi.casper.core.config.CACasperCacheConfig
import com.didi.casper.core.loader.protocol.CALoaderMemoryCacheProtocol

class CALoaderMemoryCache(override var config: CACasperCacheConfig) : CALoaderMemoryCacheProtocol {

    /**
     * A maxMemoryCount below 1 falls back to 200 entries.
     */
    private val lruCache = LruCache<String, String>(if (this.config.maxMemoryCount < 1) 200 else this.config.maxMemoryCount)

    // memory = key: filePath

    override fun put(key: String, value: String) {
        lruCache.put(key, value)
    }

    override fun clear() {
        lruCache.evictAll()
    }

    override fun get(key: String): String? {
        return lruCache.get(key)
    }

    override fun remove(key: String) {
        lruCache.remove(key)
    }

    override fun size(): Int {
        return lruCache.size()
    }
}
