/*
 * Keeps shown instance infos as map keys, with the manager's shared lock object as every value;
 * the capacity given here is passed straight to FixedSizeCacheMap.
 */
package com.didi.drn.instancepool

import com.didi.drn.datamodel.BundleKey
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.util.FixedSizeCacheMap
import com.facebook.react.ReactInstanceManager

/**
 * 生成的所有ReactInstance缓存管理
 *
 */
class ReactInstanceCachePool(private val maxSize: Int) : FixedSizeCacheMap<DRNInstanceInfo, Any>(maxSize) {

    fun getInstanceManager(key: BundleKey): ReactInstanceManager? {
        return null
    }

    fun putInstance(instance: DRNInstanceInfo) {
        // The value carries no data, so putting an equal info again leaves a single entry under
        // that key.
        this.put(instance, DRNInstanceCacheManager.lock)
    }

    /**
     * These overrides only forward to the superclass and fix the key type to DRNInstanceInfo.
     */
    override fun containsKey(key: DRNInstanceInfo): Boolean {
        return super.containsKey(key)
    }

    override fun get(key: DRNInstanceInfo): Any? {
        return super.get(key)
    }

    override fun getOrDefault(key: DRNInstanceInfo, defaultValue: Any?): Any? {
        return super.getOrDefault(key, defaultValue)
    }

    override fun remove(key: DRNInstanceInfo): Any? {
        return super.remove(key)
    }

    override fun remove(key: DRNInstanceInfo, value: Any): Boolean {
        return super.remove(key, value)
    }
}
