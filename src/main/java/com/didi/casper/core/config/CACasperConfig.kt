package com.didi.casper.core.config

import android.content.Context

import com.didi.casper.core.base.util.setCaApplicationContext

/**
 * Casper 全局配置
 */
class CACasperConfig(
    /**
     * Application 上下文
     */
    val context: Context,
    /**
     * 网络相关配置
     */
    val netConfig: CACasperNetConfig = CACasperNetConfig(),
    /**
     * 缓存相关配置
     */
    val cacheConfig: CACasperCacheConfig = CACasperCacheConfig(diskCachePath = context.cacheDir.absolutePath)
) {
    /**
     * This runs after the default arguments above are evaluated, so they are built before this
     * context is set.
     */
    init {
        setCaApplicationContext(context.applicationContext)
    }
}
