/*
 * Holds the cache limits, the disk cache path and optional custom cache classes. Each limit
 * default is read through CAApolloUtil when an instance is built, so later remote changes need a
 * new instance. diskAge turns days into milliseconds: the default 30 gives 30 × 86400 × 1000 =
 * 2,592,000,000 ms.
 */
package com.didi.casper.core.config

import com.didi.casper.core.base.util.caApplicationContext
import com.didi.casper.core.base.util.isDebuggable
import com.didi.casper.core.loader.protocol.CALoaderDiskCacheProtocol
import com.didi.casper.core.loader.protocol.CALoaderMemoryCacheProtocol
import com.didi.casper.core.util.CAApolloUtil
import com.didi.casper.core.util.CAPreferences

/**
 * 缓存相关配置
 */
class CACasperCacheConfig(
    /**
     * 磁盘缓存路径
     */
    val diskCachePath: String,
    /**
     * 最大内存缓存数量
     */
    val maxMemoryCount: Int = CAApolloUtil.getInt("casper_sdk_config", "cache_max_memory_count", 200),
    /**
     * 最大磁盘缓存大小
     */
    val maxDiskSize: Int = CAApolloUtil.getInt("casper_sdk_config", "cache_max_disk_size", 200),
    /**
     * 磁盘缓存最大存活时间，默认 30 天
     */
    val diskAge: Long = CAApolloUtil.getInt("casper_sdk_config", "cache_disk_age", 30) * 86400 * 1000L,

    /**
     * 用户对本地内存缓存的自定义实现方法
     */
    val memoryCacheClass: Class<out CALoaderMemoryCacheProtocol>? = null,

    /**
     * 用户对本地硬盘缓存的自定义实现方法
     */
    val diskCacheClass: Class<out CALoaderDiskCacheProtocol>? = null
) {
    /**
     * 是否无视缓存，调试时读取本地设置，否则读取 apollo
     */
    var isIgnoreCache: Boolean
        get() = if (isDebuggable(caApplicationContext)) CAPreferences.getLazyInstance().getBoolean("ca_debug_ignore_cache", false) else CAApolloUtil.getBoolean("casper_sdk_config", "cache_ignore_cache", false)
        set(value) {
            // Writes only the local preference, which the getter reads only in debuggable builds;
            // in other builds the remote flag decides.
            CAPreferences.getLazyInstance().putBoolean("ca_debug_ignore_cache", value)
        }
}
