/*
 * Resolves each bundle url of a DRNInstanceConfig to a locally downloaded offline package and
 * reports a copy of the config that points at those local paths. A coroutine starts one manifest
 * request per url with OfflinePkgMgr. Each success callback writes into a shared sorted map and
 * may record the first url's module name, and the callback that completes the set builds the new
 * config. A shared AtomicBoolean lets only the first of onLoaded or onError reach the listener.
 */
package com.didi.drn.offline

import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.util.Logger
import com.didi.drn.util.splitUrl
import com.didichuxing.pkg.download.LoadOfflinePkgListener
import com.didichuxing.pkg.download.OfflinePkgMgr
import com.didichuxing.pkg.download.pojo.ManifestBean
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object DRNOfflineBundleProcessor {

    private var tag: String = "DRNOfflineBundleProcess"

    fun findOfflineBundle(originConfig: DRNInstanceConfig, listener: LoadDRNOfflinePkgListener) {
        Logger.logTagged(tag, "findOfflineBundle begin ...")
        // Sorted by url index, so the values come out in the original url order whichever manifest
        // returns first; it is synchronized because several callbacks write to it.
        val urls = Collections.synchronizedSortedMap(sortedMapOf<Int, String>())
        var firstModuleName = ""
        // Flipped by the first callback that reports; any later success or failure finds it true
        // and stays silent.
        val isCallback = AtomicBoolean(false)
        try {
            GlobalScope.launch(Dispatchers.Default) {
                for ((index, url) in originConfig.url.withIndex()) {
                    async(Dispatchers.Default) {
                        Logger.logTagged(tag, "findOfflineBundle from OfflinePkg, url is $url")
                        // Only the first element of the pair from splitUrl is used as the package
                        // key.
                        OfflinePkgMgr.getInstance().getPkgManifestAsyn(splitUrl(url).first, object : LoadOfflinePkgListener {
                            override fun onLoadSuccess(manifestBean: ManifestBean, resultMap: Map<String?, String?>?) {
                                Logger.logTagged(tag, "findOfflineBundle from OfflinePkg, url is $url, moduleName is ${manifestBean.config.moduleName}")
                                if (manifestBean.localPath.isNotEmpty()) {
                                    // Paths are kept by their url's index, so the new config
                                    // lists them in originConfig.url order. If a manifest has an
                                    // empty localPath, urls never reaches the url count, so
                                    // onLoaded is not called.
                                    urls[index] = manifestBean.localPath
                                }
                                // Only the manifest for the first url supplies the module name;
                                // the other urls contribute paths only.
                                if (url == originConfig.url[0]) {
                                    firstModuleName = manifestBean.config.moduleName
                                }
                                // With three urls, the first two successes leave size at 2 and
                                // nothing happens. The third makes size 3, and the config is built
                                // once the first url's module name is known, which is also the
                                // case if that manifest is the last to arrive.
                                if (urls.isNotEmpty() && urls.size == originConfig.url.size && firstModuleName.isNotEmpty()) {
                                    if (isCallback.compareAndSet(false, true)) {
                                        // Copies the loading options from originConfig, replacing
                                        // only the urls with local paths and the module name with
                                        // the first manifest's.
                                        val config = DRNInstanceConfig.Builder().apply {
                                            loadMode = originConfig.loadMode
                                            offLineUsed = originConfig.isOffLineUsed
                                            initialProperties = originConfig.initialProperties
                                            this.urls = urls.values.toList()
                                            businessVersion = originConfig.businessVersion
                                            baseVersion = originConfig.baseVersion
                                            moduleName = firstModuleName
                                            renderTimeout = originConfig.renderTimeout
                                            renderTimeoutUsed = originConfig.isRenderTimeoutUsed
                                        }.build()
                                        listener.onLoaded(config)
                                        Logger.logTagged(tag, "findOfflineBundle listener is callback success")
                                    }
                                }
                            }

                            override fun onLoadFailure(errorCode: Int, errorMsg: String) {
                                Logger.logTagged(tag, "findOfflineBundle is error, errorCode is $errorCode, errorMsg is: $errorMsg")
                                // One failed url fails the whole lookup: the collected paths are
                                // dropped, and onError is sent unless a result was already
                                // reported.
                                urls.clear()
                                if (isCallback.compareAndSet(false, true)) {
                                    listener.onError(errorCode, errorMsg)
                                    Logger.logTagged(tag, "findOfflineBundle listener is callback error")
                                }
                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while launching; work inside the coroutine reports through
            // the callbacks above, and -3000 is the code used here.
            e.printStackTrace()
            listener.onError(-3000, e.message ?: "")
        }
    }

    /**
     * Receives the outcome of findOfflineBundle; through the callbacks, at most one of its methods
     * is called, once, per lookup.
     */
    interface LoadDRNOfflinePkgListener {

        fun onLoaded(config: DRNInstanceConfig)

        fun onError(errorCode: Int, errorMsg: String)

    }

}
