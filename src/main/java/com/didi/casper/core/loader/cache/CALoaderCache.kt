/*
 * Routes cache calls to one memory cache, which maps keys to file paths, and one disk cache, which
 * holds the files themselves, and every method delegates to one of the two. Both are built once,
 * when the object is first touched, from the cache config the engine returns at that moment, so
 * the engine config must be ready before then. A class named in the config replaces a default. The
 * defaults are created first, so a failed replacement leaves them in place.
 */
package com.didi.casper.core.loader.cache

import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.config.CACasperCacheConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.loader.protocol.CALoaderDiskCacheProtocol
import com.didi.casper.core.loader.protocol.CALoaderMemoryCacheProtocol
import java.io.File

object CALoaderCache {

    var memoryCache: CALoaderMemoryCacheProtocol

    var diskCache: CALoaderDiskCacheProtocol

    /**
     * Reassigning this later does not rebuild the caches, which keep the config they were built
     * with.
     */
    var config = CACasperSDKEngine.getConfig().cacheConfig

    init {
        memoryCache = CALoaderMemoryCache(config)
        diskCache = CALoaderDiskCache(config)

        // A custom cache class from the config replaces the default one
        config.memoryCacheClass?.let { clazz ->
            runCatching {
                // The custom class needs a public constructor that takes exactly one
                // CACasperCacheConfig, and it must implement the protocol. Otherwise
                // getConstructor or the cast throws, the error is reported and the default stays.
                memoryCache = clazz.getConstructor(CACasperCacheConfig::class.java)
                    .newInstance(config) as CALoaderMemoryCacheProtocol
            }.exceptionOrNull()?.let {
                reportThrowable(it)
            }
        }

        config.diskCacheClass?.let { clazz ->
            runCatching {
                diskCache = clazz.getConstructor(CACasperCacheConfig::class.java)
                    .newInstance(config) as CALoaderDiskCacheProtocol
            }.exceptionOrNull()?.let {
                reportThrowable(it)
            }
        }
    }

    suspend fun clearDiskCache() {
        diskCache.clearDiskCache()
    }

    fun clearMemoryCache() {
        memoryCache.clear()
    }

    fun getDiskCacheSize() = diskCache.size()

    fun getMemoryCacheSize() = memoryCache.size()

    suspend fun removeExpiredData() {
        return diskCache.clearExpired()
    }

    fun getDiskCachePath(key: String): String? {
        return diskCache.get(key)
    }

    fun getMemoryCachePath(key: String): String? {
        return memoryCache.get(key)
    }

    fun hasDiskCache(key: String): Boolean {
        return diskCache.containsKey(key)
    }

    fun removeDiskCache(key: String) {
        logDebug("CALoaderCache remove disk cache, key: $key")
        diskCache.remove(key)
    }

    fun removeMemoryCache(key: String) {
        logDebug("CALoaderCache remove memory cache, key: $key")
        memoryCache.remove(key)
    }

    suspend fun saveDiskCache(key: String, byteArray: ByteArray?): File? {
        return diskCache.writeFile(key, byteArray)
    }

    fun putMemoryCache(key: String, filePath: String) {
        memoryCache.put(key, filePath)
    }

}
