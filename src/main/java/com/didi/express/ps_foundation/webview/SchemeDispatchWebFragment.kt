/*
 * Prepares the web view for pages opened by scheme dispatch: launch arguments go into runtime
 * info, and prefetched webx HTML is served through a resource interceptor. rewriteUrl either
 * returns a long URL that webx has already resolved, or registers a listener that later fills
 * webxParams. The interceptor reads webxParams, may return the stored HTML for the first request
 * it sees, then empties the map. The bits in flags build up during a load, are written to runtime
 * info and to the performance report, and are reset once the report is sent. onCreate may register
 * a login listener; onDestroy removes it together with the webx listener.
 */
package com.didi.express.ps_foundation.webview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.didi.express.ps_foundation.fusionbridge.FusionCacheInterceptFilter
import com.didi.express.ps_foundation.webview.util.UrlBuilder
import com.didi.express.ps_foundation.webview.util.webxnasdk.WebxUtils
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.business.assemble.WebAssembler
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor
import com.didi.onehybrid.business.function.cache.resource.CacheWebResource
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource
import com.didi.onehybrid.business.setting.RegionBusinessSetting
import com.didi.onehybrid.business.setting.RegionResourceSetting
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.FusionMimeTypeMap
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.trackEvent
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.LoginListeners
import com.didi.webx.api.ILoadH5ResListener
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.security.safecollector.WsgSecInfo
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream

class SchemeDispatchWebFragment(): WebFragmentGen2(){

    /**
     * 加载方式标记，取值为 FLAG_WEBX_RESOLVED / FLAG_OFFLINE_HTML 的组合
     */
    private var flags: Int = 0
    /**
     * The webx listener registered by rewriteUrl when no long URL is available yet; it is kept so
     * that a later rewriteUrl, reportPerformance or onDestroy can unregister it.
     */
    private var loadListener: ILoadH5ResListener?=null
    /**
     * Set only when onCreate sees login_state 0; onDestroy unregisters it and sets it back to
     * null.
     */
    private var loginListener: LoginListeners.LoginListener? = null

    /**
     * 异步加载接口耗时
     */
    private var apiTime: Long = -1

    /**
     * 链路进入的url
     */
    private var url: String = ""

    /**
     * 异步由webx获取的接口参数
     */
    private var webxParams: Map<String, Any?> = emptyMap();

    /**
     * Runs only for scheme-dispatch pages; any other builder is returned unchanged.
     */
    override fun customizeBuilder(builder: WebAssembler.Builder): WebAssembler.Builder {

        if (webViewModel.isSchemeDispatch) {

            val info = FusionRuntimeInfo()

            // The -1 and "null" fallbacks apply only when arguments is null, because Bundle.getInt
            // returns 0 and getString returns null for a missing key.
            info.put("behavior_id", arguments?.getString("behavior_id") ?: "null")

            info.put("launch_state", arguments?.getInt("launch_state") ?: -1)

            info.put("net_state", arguments?.getInt("net_state") ?: -1)

            info.put("brand", WsgSecInfo.brand() ?: "null")

            info.put("scheme_dispatch", true)

            info.put("dchn", arguments?.getString("dchn") ?: "null")

            info.put("login_state", arguments?.getInt("login_state")?:-1)

            builder.runtimeInfo(info)
                //配置离线包
                .resourceSetting(object : RegionResourceSetting() {
                    // Each call builds a new interceptor, but every interceptor reads and clears
                    // the same fragment-level webxParams.
                    override fun getInterceptor(): WebResourceInterceptor {
                        return object : WebResourceInterceptor {
                            @RequiresApi(24)
                            override fun intercept(chain: WebResourceInterceptor.Chain): ICacheWebResource? {
                                var cacheWebResource: ICacheWebResource?
                                try {


                                    // The full request URL, query included, is kept for query
                                    // matching and the MIME lookup; the first part of
                                    // Util.splitUrl is compared with the prefetched path.
                                    val path: String = chain.request().url.toString()
                                    val url = Util.splitUrl(path).first

                                    // Only the first entry of the html array is used; a missing or
                                    // mistyped webx_h5_res leads to the network.
                                    var h5Result = webxParams["webx_h5_res"] as? JSONObject
                                    var htmlObj = h5Result?.optJSONArray("html")?.optJSONObject(0)

                                    FusionLog.logMessage(
                                        "html is null " + (htmlObj == null) + " cost is " + webxParams["webx_api_time"])

                                    if (htmlObj != null) {

                                        val content = htmlObj.optString("content", "")
                                        val perLoadPath = htmlObj.optString("path", "")
                                        val params = htmlObj.optJSONObject("match_params")

                                        // Every key in match_params must equal the same key in the
                                        // request query. For example, {"a":"1"} fails against
                                        // ?a=2. When match_params is absent, the request counts as
                                        // a match.
                                        var matchParams = true
                                        if (params != null) {
                                            val requestParams = UrlBuilder.parseQueryParams(path)
                                            val keys = params.keys()
                                            while (keys.hasNext()) {
                                                val key = keys.next()
                                                if (params.get(key) != requestParams.get(key)) {
                                                    matchParams = false
                                                }
                                            }
                                        }

                                        FusionLog.logMessage("match_params is " + matchParams + " perLoadPath is " + perLoadPath
                                                + " content is " + content.isEmpty());

                                        // The literal text null is rejected along with empty
                                        // strings, so a JSON null path or content never gets
                                        // served.
                                        if (matchParams && perLoadPath.isNotEmpty()
                                                && perLoadPath != "null" && perLoadPath == url && content.isNotEmpty()
                                                && content != "null") {


                                            // The stored HTML string becomes the response body,
                                            // encoded as UTF-8.
                                            val cacheWebRes = CacheWebResource()
                                            cacheWebRes.setEncoding("UTF-8")

                                            // The MIME type is guessed from the request URL; if
                                            // none is found, it stays unset on the resource.
                                            val mimeType = FusionMimeTypeMap.getMimeTypeFromUrl(path)

                                            if (mimeType != null) {
                                                cacheWebRes.setMimeType(mimeType)
                                            }


                                            cacheWebRes.setData(
                                                BufferedInputStream(
                                                    ByteArrayInputStream(
                                                        content.toByteArray(Charsets.UTF_8))))

                                            val headers: MutableMap<String, String> = LinkedHashMap()
                                            // These headers mark the response as served offline
                                            // and allow any origin to read it.
                                            headers["fusion_source"] = "offline"
                                            headers["Access-Control-Allow-Origin"] = "*"

                                            cacheWebRes.setResponseHeaders(headers)

                                            cacheWebResource = cacheWebRes


                                            // Adds bit 0x02, so a page whose URL webx also
                                            // resolved ends with flags 3.
                                            flags = flags or FLAG_OFFLINE_HTML



                                        } else {
                                            cacheWebResource = null
                                        }
                                    } else {
                                        cacheWebResource = null
                                    }


                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    cacheWebResource = null
                                }

                                // The map is cleared after every intercepted request, whatever the
                                // outcome, so the prefetched HTML can answer at most the first
                                // one.
                                webxParams = emptyMap()

                                // Records the current bits for this load, for example 2 for
                                // offline HTML only.
                                webAssembler?.runtimeInfo
                                        ?.put("async_load", flags)

                                // A null resource passes the request on down the chain unchanged.
                                return cacheWebResource ?: chain.proceed(chain.request())
                            }
                        }
                    }

                    //拦截url
                    override fun canIntercept(view: IWebView?, url: String?): Boolean {
                        // Only URLs that the shared filter allows reach the interceptor.
                        return FusionCacheInterceptFilter.INSTANCE.isAllowed(url)

                    }

                })
                .businessSetting(object : RegionBusinessSetting() {
                    override fun isAllowedUrl(context: Context, url: String): Boolean {
                        // URL permission is delegated to the global Fusion business setting.
                        return FusionEngine.getConfig().getBusinessSetting().isAllowedUrl(context, url)
                    }

                    // Builds trackInfo from the SDK's properties, adds launch timings, flags and
                    // apiTime to properties, and sends the whole object as the metrics string.
                    override fun reportPerformance(url: String, properties: JSONObject) {
                        super.reportPerformance(url, properties)

                        //统计sdk自带的数据
                        val trackInfo: MutableMap<String, Any?> = HashMap()
                        trackInfo["url"] = url
                        trackInfo["is_offline"] = properties.optInt("is_offline", 0)
                        trackInfo["hit_count"] = properties.optInt("hit_count", 0)
                        trackInfo["launch_state"] = properties.optInt("launch_state", -1) //启动状态
                        // Taken from the fragment arguments, not from properties, unlike the other
                        // states.
                        trackInfo["login_state"] = arguments?.getInt("login_state") ?: -1 //登录状态
                        trackInfo["net_state"] = properties.optInt("net_state", -1) //网络状态

                        trackInfo["dchn"] = arguments?.getString("dchn") ?: "null"

                        trackInfo["behavior_id"] = properties.optString("behavior_id", "null")

                        properties.put("cold_t", arguments?.getLong("cold_t") ?: -1)
                        properties.put("warm_t", arguments?.getLong("warm_t") ?: -1)
                        properties.put("openurl_t", arguments?.getLong("openurl_t") ?: -1)
                        properties.put("start_page", arguments?.getLong("start_page") ?: -1)
                        properties.put("launch_state_precise", arguments?.getInt("launch_state_precise"))
                        properties.put("prior_start_web", arguments?.getInt("prior_start_web", 0))

                        properties.put("block_list", arguments?.getString("block_list") ?: "null")

                        // Reports which load path was used, together with the time the webx call
                        // took.
                        properties.put("async_load", flags)
                        properties.put("async_load_cost", apiTime)

                        trackInfo["metrics"] = properties.toString()

                        trackEvent("tech_na_web_performace", trackInfo);

                        // Resets the bits so the next page load in this fragment starts from 0.
                        flags = 0;

                        FusionLog.logWithTag(TAG, "launchApp args " + trackInfo)

                        // loadListener is not nulled here, so onDestroy removes it a second time.
                        loadListener?.let { WebxUtils.removeLoadH5ResListener(it) }

                    }
                })
        }
        return builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null arguments bundle gives 0 here, so the page is treated as not logged in and the
        // listener is registered.
        val loginState = arguments?.getInt("login_state") ?: 0;
        if (loginState == 0) {
            //注册登陆的监听
            loginListener = object : LoginListeners.LoginListener{
                override fun onSuccess(activity: Activity?, value: String?) {

                }

                // Reports that the login view was dismissed, with the current URL and launch
                // states.
                override fun onCancel() {
                    val trackInfo = HashMap<String, Any?>()
                    trackInfo.put("url", webViewModel.url)
                    trackInfo.put("dchn", arguments?.get("dchn") ?: "null")
                    trackInfo.put("login_state", arguments?.getInt("login_state") ?: -1)
                    trackInfo.put("launch_state", arguments?.getInt("launch_state") ?: -1)

                    Omega.trackEvent("pub_login_view_disappear_ex", trackInfo)
                }
            }

            OneLoginFacade.getFunction().addLoginListener(loginListener)
        }


    }

    /**
     * Unregisters both listeners so the global webx and login facades keep no reference to this
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadListener?.let { WebxUtils.removeLoadH5ResListener(it) }
        loadListener = null
        if (loginListener != null) {
            OneLoginFacade.getFunction().removeLoginListener(loginListener);
            loginListener = null
        }

    }

    /**
     * There are two outcomes. If webx already holds a non-empty webx_long_url, that URL is
     * returned, apiTime is recorded, the webx cache is cleared and bit 0x01 is set. Otherwise a
     * listener is registered and the base rewrite is used.
     */
    override fun rewriteUrl(url: String): String {

        this.url = url
        // The result replaces webxParams, so any stale map left from an earlier call is dropped
        // here.
        webxParams = WebxUtils.getH5ResParams2(url)

        var webxUrl =  webxParams["webx_long_url"] as? String

        if (!webxUrl.isNullOrEmpty()) {
            // If the time is missing or not stored as a Long, the value falls back to -1.
            apiTime = webxParams["webx_api_time"] as? Long ?: -1
            webAssembler?.runtimeInfo
                    ?.put("async_load_cost", apiTime)

            WebxUtils.clearH5ResCache()

            flags = flags or FLAG_WEBX_RESOLVED

            return webxUrl;


        }



        //如果没有 webx请求还没有结束
        var listener = object : ILoadH5ResListener {
            // When the data arrives later, it fills webxParams for the interceptor.
            // FLAG_WEBX_RESOLVED is not set on this path.
            override fun loadComplete(map: Map<String, Any>) {
                this@SchemeDispatchWebFragment.webxParams = map
                this@SchemeDispatchWebFragment.webAssembler?.runtimeInfo
                        ?.put("async_load_t", System.currentTimeMillis())

                apiTime = webxParams["webx_api_time"] as? Long ?: -1
                webAssembler?.runtimeInfo
                        ?.put("async_load_cost", apiTime);

                FusionLog.logMessage("async load loadComplete");
                //调用完成后 需要清空缓存
                WebxUtils.clearH5ResCache()
            }
        }

        // Any listener from an earlier call is removed first, so this fragment keeps at most one
        // listener registered.
        loadListener?.let { WebxUtils.removeLoadH5ResListener(it) }
        loadListener = listener
        WebxUtils.addLoadH5ResListener(listener)

        return  super.rewriteUrl(url)
    }



    companion object {
        /**
         * These are bit masks that can be combined in flags; 0x03 means both the URL was resolved
         * and the offline HTML was served.
         */
        const val FLAG_WEBX_RESOLVED = 0x01
        const val FLAG_OFFLINE_HTML = 0x02
        const val TAG = "SchemeDispatchWebFragment"
    }


}
