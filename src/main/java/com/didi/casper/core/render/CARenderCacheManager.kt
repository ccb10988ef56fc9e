/*
 * Holds rendered engine views in a concurrent map keyed by string, so each one can be stored,
 * fetched, listed or dropped by its key.
 */
package com.didi.casper.core.render

import java.util.concurrent.ConcurrentHashMap

/**
 * @Description
 * CASDK 渲染模块缓存管理类
 */
class CARenderCacheManager {

    // 引擎视图的缓存池
    private val viewCaches = ConcurrentHashMap<String, CARenderCacheModel>()

    /**
     * 保存控件至缓存池
     */
    fun saveCache(key: String, cache: CARenderCacheModel) {
        viewCaches[key] = cache
    }

    /**
     * 根据key从缓存池中获取控件实例
     */
    fun getCache(key: String): CARenderCacheModel? {
        return viewCaches[key]
    }

    /**
     * 获取缓存池中所有控件实例
     */
    fun getAllCaches(): MutableCollection<CARenderCacheModel> {
        // This is a live view of the map: it follows later changes, and removing from it removes
        // from the pool.
        return viewCaches.values
    }

    /**
     * 从缓存池中移除控件
     */
    fun removeCache(key: String) {
        viewCaches.remove(key)
    }

}
