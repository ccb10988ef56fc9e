/*
 * When a remote flag equals 1, queues collection of old resources on a shared executor, then
 * always starts a sub-package pre-download and returns true.
 */
package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.mina.DMThreadPool
import com.didi.dimina.container.secondparty.bundlev2.chain.CollectionFileInterceptorV2
import com.didi.dimina.container.secondparty.util.ApolloUtil

class CollectionFileInterceptor : IPckInterceptor() {
    companion object {
        // Collects the old app bundle (type 1) and the old SDK bundle (type 2)
        private fun collectOldResources(interceptor: CollectionFileInterceptor) {
            // Keyed by app id with main and sub versions; a version is null when its bean is
            // absent.
            CollectionFileInterceptorV2.collectOnce(interceptor.config.appId,
                interceptor.config.mainBean?.getVersion(), interceptor.config.subBean?.getVersion(), 1)
            // Keyed by SDK version, passing version codes instead of versions.
            CollectionFileInterceptorV2.collectOnce(interceptor.config.sdkVersion,
                interceptor.config.mainBean?.getVersionCode(), interceptor.config.subBean?.getVersionCode(), 2)
        }
    }

    override fun shouldIntercept(): Boolean {
        // Old resources are only collected when the remote switch is on
        if (ApolloUtil.getParam("dimina_saga_system_config", "collection_old_resouse", 0) == 1) {
            DMThreadPool.getExecutor()!!.execute {
                collectOldResources(this)
            }
        }
        // Runs on the calling thread whatever the flag, so it may start before collection
        // finishes.
        startSubPreDownload()
        return true
    }

    fun startSubPreDownload() {
        val downloadInterceptor = SubPreDownloadInterceptor()
        // The new interceptor reuses this one's container and config.
        downloadInterceptor.init(container, config)
        downloadInterceptor.process2()
    }
}
