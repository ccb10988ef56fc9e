/*
 * Hands out ReactHost instances, taking a prepared one from DRNInstanceCacheManager when available
 * and otherwise creating one through a single shared DRNReactHostCreateHelper. It can also
 * pre-build a placeholder host and hand it to the cache for later use.
 */
package com.didi.drn.core

import android.content.Context
import com.didi.drn.DRNEngine
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.DRNInstanceState
import com.didi.drn.instancepool.DRNInstanceCacheManager
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.runtime.DRNReactHostDelegate

object DRNInstanceManager {

    private val reactHostCreateHelper = DRNReactHostCreateHelper()


    fun obtainReactHost(
        application: Context,
        info: DRNInstanceInfo
    ): ReactHost? {
        val reactHost = DRNInstanceCacheManager.acquirePreparedInstance(info)
        // Null when the cache has no prepared instance and creation fails inside createReactHost.
        return if (reactHost != null) reactHost else reactHostCreateHelper.createReactHost(
            application,
            info
        )
    }


    fun prepareReactInstanceIfNeed() {
        val builder = DRNInstanceConfig.Builder()
        // The URI path of this placeholder is not /dev, so createReactHost takes the non-debug
        // branch and loads the base bundle from assets.
        builder.withUrls("preload://bundle")
        builder.withModuleName("PRELOAD")
        val instanceConfig = builder.build()
        val instanceInfo = DRNInstanceInfo(
            instanceConfig, instanceConfig, DRNInstanceState.None,
            null, null, null
        )
        DRNEngine.application?.let { context ->
            val delegate: DRNReactHostDelegate? = reactHostCreateHelper.createReactHost(
                context, instanceInfo
            ) as DRNReactHostDelegate?
            if (delegate != null) {
                delegate.addInstanceEventListener(object : ReactInstanceEventListener {
                    override fun onReactContextInitialized(context: ReactContext) {
                        // Marks the prepared host as started once its React context is ready. The
                        // delegate is passed to the cache right away, possibly before this
                        // callback has run.
                        delegate.started.compareAndSet(false,true)
                    }
                })
                DRNInstanceCacheManager.releasePreparedInstance(delegate)
            }
        }
    }

}
