/*
 * Merges the engine-wide settings held by FusionEngine with optional per-region resource,
 * business, offline bundle and bridge settings into one object that the web view code queries.
 * Each getter has its own merge rule. Interception, preload, offline URL and offline interceptor
 * prefer the region value and fall back to the engine. User agent suffix, headers, URL resolution,
 * open-in-app and bridge callbacks combine both. Version, bundle path and name and the plain user
 * agent come from the engine alone. Interceptors, the offline interceptor and the MIME type set
 * are built lazily on first use and then reused, while the URL whitelist is read once from a
 * toggle parameter in the constructor.
 */
package com.didi.onehybrid.business.setting

import android.content.Context
import com.didi.onehybrid.BridgeSetting
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor
import com.didi.onehybrid.jsbridge.InvokeMessage
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.toggle.ToggleUtils
import org.json.JSONException
import org.json.JSONObject

class FusionSettingSupervisor {

    private val tag = "FusionSettingSupervisor"

    /**
     * Any of the four region settings may be null; every getter then uses the engine's setting.
     */
    private var resourceSetting: RegionResourceSetting? = null
    private var businessSetting: RegionBusinessSetting? = null
    private var offlineBundleSetting: RegionOfflineBundleSetting? = null
    private var bridgeSetting: RegionBridgeSetting? = null

    private var verbose: Boolean = false
    private var active: Boolean = false
    private val whitelist: MutableList<String> = ArrayList()
    /**
     * The engine's bridge setting is added first, so it sees beforeInvoke and afterInvoke before
     * the region's one.
     */
    private var bridgeSettings: ArrayList<BridgeSetting> = ArrayList()
    private val interceptors: MutableList<WebResourceInterceptor> = ArrayList()
    private var mimeTypeCache: Set<String> = emptySet()

    internal constructor(r: RegionResourceSetting?, s: RegionBusinessSetting?, o: RegionOfflineBundleSetting?, b: RegionBridgeSetting?) {
        resourceSetting = r
        businessSetting = s
        offlineBundleSetting = o
        bridgeSetting = b
        //FusionEngine bridgeSetting
        bridgeSettings.add(FusionEngine.getInstance().getBridgeSetting())
        if (b != null) {
            bridgeSettings.add(b)
        }
        val whiteListUrls = ToggleUtils.getParam("fusion_url_protocol_hook", "whitelist_android", "")
        // An empty parameter leaves the whitelist empty, so startsWithWhitelist returns false;
        // entries are not trimmed, so "a, b" yields the prefix " b".
        if (whiteListUrls.length > 0) {
            val prefixes = whiteListUrls.split(",")
            whitelist.addAll(prefixes)
        }
    }

    /**
     * 资源拦截器
     */
    private var offlineInterceptor: WebResourceInterceptor? = null

    /**
     * Filled only while the list is empty: the engine interceptor first, then the region one,
     * skipping nulls and duplicates. If both are null the list stays empty and the lookup repeats
     * on every call; the cached mutable list itself is returned.
     */
    fun getInterceptors(): List<WebResourceInterceptor> {
        if (interceptors.isEmpty()) {
            val engineInterceptor = FusionEngine.getInstance().getResourceSetting().getInterceptor()
            if (engineInterceptor != null && !interceptors.contains(engineInterceptor)) {
                interceptors.add(engineInterceptor)
            }

            val interceptor = resourceSetting?.getInterceptor()
            if (interceptor != null && !interceptors.contains(interceptor)) {
                interceptors.add(interceptor)
            }
        }

        return interceptors
    }

    fun getUserAgent(): String {
        return FusionEngine.getInstance().getOfflineBundleSetting().getUserAgent()
    }

    fun getUserAgentWithSuffix(): String {
        var userAgent = FusionEngine.getInstance().getBusinessSetting().getUserAgent()
        businessSetting?.getUserAgent()?.let {
            // With engine agent "UA" and region agent "X" the result is "UA X"; without a region
            // business setting or agent it is the engine agent alone.
            userAgent = "$userAgent $it"
        }
        return userAgent
    }

    fun getVersion(): Int {
        return FusionEngine.getInstance().getOfflineBundleSetting().getVersion()
    }

    fun getBundlePath(): String {
        return FusionEngine.getInstance().getOfflineBundleSetting().getBundlePath()
    }

    fun isVerbose(): Boolean {
        return verbose
    }

    fun isActive(): Boolean {
        return active
    }

    @Throws(JSONException::class)
    fun reportPerformance(url: String, performance: JSONObject) {
        businessSetting?.reportPerformance(url, performance)
    }

    fun setVerbose(verbose: Boolean) {
        this.verbose = verbose
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun shouldInterceptResource(view: IWebView?, url: String?): Boolean {
        // The engine check runs on every call, but its answer is used only when there is no region
        // resource setting.
        val framework = FusionEngine.getInstance().getResourceSetting().shouldInterceptResource(view, url)
        return resourceSetting?.shouldInterceptResource(view, url) ?: framework
    }

    fun resolveUrl(url: String): String {
        // The region setting receives the URL already resolved by the engine, so both rewrites
        // apply, engine first.
        var resolvedUrl = FusionEngine.getInstance().getBusinessSetting().resolveUrl(url)
        return businessSetting?.resolveUrl(resolvedUrl) ?: resolvedUrl
    }

    fun getHeaders(): Map<String, String> {
        val headers = FusionEngine.getInstance().getBusinessSetting().getHeaders()
        businessSetting?.getHeaders()?.let {
            // Region headers are written into the map the engine returned, so a region value
            // replaces the engine value for the same key.
            headers.putAll(it)
        }
        return headers
    }

    fun notifyBeforeInvoke(invokeMessage: InvokeMessage) {
        bridgeSettings.forEach { it.beforeInvoke(invokeMessage) }
    }

    fun notifyAfterInvoke(invokeMessage: InvokeMessage) {
        bridgeSettings.forEach { it.afterInvoke(invokeMessage) }
    }

    fun getOfflineInterceptor(): WebResourceInterceptor? {
        // Cached once non-null. The region offline setting's interceptor is used when non-null,
        // otherwise the engine's, and a null result from both is looked up again on the next call.
        if (offlineInterceptor == null)
            offlineInterceptor = offlineBundleSetting?.getOfflineInterceptor() ?: FusionEngine.getInstance().getOfflineBundleSetting().getOfflineInterceptor()
        FusionLog.logWithTag(tag, "OfflineInterceptor is $offlineInterceptor")
        return offlineInterceptor
    }

    fun isOfflineUrl(url: String): Boolean {
        return offlineBundleSetting?.isOfflineUrl(url) ?: FusionEngine.getInstance().getOfflineBundleSetting().isOfflineUrl(url)
    }

    fun getOfflineBundleName(): String {
        return FusionEngine.getInstance().getOfflineBundleSetting().getOfflineBundleName()
    }

    fun isPreloadEnabled(): Boolean = resourceSetting?.isPreloadEnabled() ?: FusionEngine.getInstance().getResourceSetting().isPreloadEnabled()

    fun shouldOpenInApp(context: Context, url: String): Boolean {
        val openInApp = FusionEngine.getInstance().getBusinessSetting().shouldOpenInApp(context, url)
        // A missing region business setting counts as false, so the engine alone can allow opening
        // in an app.
        val businessOpenInApp = businessSetting?.shouldOpenInApp(context, url) ?: false
        return openInApp || businessOpenInApp
    }

    fun startsWithWhitelist(url: String?): Boolean {
        for (prefix in whitelist) {
            // A null url never matches, and the first matching prefix ends the loop.
            if (url != null && url.startsWith(prefix)) {
                return true
            }
        }
        return false
    }

    fun getMimeTypeCache(): Set<String> {
        // Called only to fill mimeTypeCache; its boolean result is ignored.
        isMimeTypeAllowed("mimeType: String")
        return mimeTypeCache
    }

    fun isMimeTypeAllowed(mimeType: String): Boolean {
        // Built once: the built-in defaults always have entries, so the cache never becomes empty
        // again, and later changes to engine or region MIME types are not picked up.
        if (mimeTypeCache.isEmpty()) {
            //FusionEngine
            val cache: MutableSet<String> = LinkedHashSet()
            cache.addAll(FusionEngine.getInstance().getResourceSetting().getExtraMimeTypes())
            //setting
            resourceSetting?.getExtraMimeTypes()?.let {
                cache.addAll(it)
            }
            //Default
            val defaults = HashSet(mimeTypes)
            //FusionEngine
            defaults.addAll(FusionEngine.getInstance().getResourceSetting().getMimeTypes())
            //Setting
            resourceSetting?.getMimeTypes()?.let {
                defaults.addAll(it)
            }
            //merge
            mimeTypeCache = defaults.union(cache)
        }
        return mimeTypeCache.contains(mimeType)
    }

    companion object {
        /**
         * Built-in MIME types for scripts, images, CSS and octet-stream that every supervisor
         * accepts before engine and region additions.
         */
        private val mimeTypes: MutableSet<String> = hashSetOf(
                "application/javascript",
                "application/ecmascript",
                "application/x-ecmascript",
                "application/x-javascript",
                "text/ecmascript",
                "text/javascript",
                "text/javascript1.0",
                "text/javascript1.1",
                "text/javascript1.2",
                "text/javascript1.3",
                "text/javascript1.4",
                "text/javascript1.5",
                "text/jscript",
                "text/livescript",
                "text/x-ecmascript",
                "text/x-javascript",
                "image/gif",
                "image/jpeg",
                "image/png",
                "image/bmp",
                "image/webp",
                "image/tiff",
                "image/vnd.microsoft.icon",
                "image/x-icon",
                "text/css",
                "application/octet-stream"
        )
    }
}
