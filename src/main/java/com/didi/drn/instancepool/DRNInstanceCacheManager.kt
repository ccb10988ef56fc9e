/*
 * Records which instance infos are being shown in a cache pool, and hands out and takes back
 * ready-made React hosts from a separate prepare pool. Prepared hosts are handed out only in the
 * multi-module load mode.
 */
package com.didi.drn.instancepool

import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.impl.PrepareReactInstancePool
import com.didi.drn.util.Logger
import com.facebook.react.ReactHost

/**
 * 生成的所有ReactInstance进行实例缓存管理
 *
 */
object DRNInstanceCacheManager {

    private var tag = DRNInstanceCacheManager::class.java.simpleName

    /**
     * Shared marker object stored as the value of every cache entry, so the cache acts as a set of
     * instance infos.
     */
    val lock = Any()

    private val instanceCachePool = ReactInstanceCachePool(5)

    private val prepareInstancePool = PrepareReactInstancePool()

    /**
     * 对将要展示的容器和实例关联保存
     */
    fun cacheInstance(instance: DRNInstanceInfo) {
        instanceCachePool.putInstance(instance)
    }

    /**
     * 多模块加载模式下，从预加载池中取出预加载的实例
     */
    fun acquirePreparedInstance(info: DRNInstanceInfo): ReactHost? {
        // Any other load mode returns null without touching the prepare pool.
        if (info.originInstanceConfig.loadMode == DRNInstanceConfig.DRNInstanceLoadMode.MULTI_MODULE) {
            val instance = prepareInstancePool.acquire()
            Logger.logTagged(tag, "return prepare ReactInstance, $instance")
            return instance;
        }
        return null
    }

    /**
     * 将实例归还到预加载池
     */
    fun releasePreparedInstance(instance: ReactHost) {
        prepareInstancePool.release(instance)

    }
}
