package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource

/**
 * Resources kept in memory for the running pages, keyed by their MD5 key, up to 8 MB.
 */
object ActiveLruCacheManager {

    private val cache = ResourceMemCache(8 * 1024 * 1024)

    fun get(key: String): ICacheWebResource? = cache.get(key)

    fun put(key: String, resource: ICacheWebResource) {
        cache.put(key, resource)
    }

    fun removeCache(key: String) {
        cache.remove(key)
    }
}
