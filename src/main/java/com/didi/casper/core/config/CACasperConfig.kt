/*
 * Bundles the application context with the network, cache and render settings.
 */
package com.didi.casper.core.config

import android.content.Context

import com.didi.casper.core.base.util.caApplicationContext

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
    val cacheConfig: CACasperCacheConfig = CACasperCacheConfig(diskCachePath = context.cacheDir.absolutePath),
    /**
     * 渲染相关配置
     */
    val renderConfig: CACasperRenderConfig = CACasperRenderConfig()
) {
    init {
        // Storing applicationContext globally means a passed Activity is not kept alive.
        caApplicationContext = context.applicationContext
    }
}
