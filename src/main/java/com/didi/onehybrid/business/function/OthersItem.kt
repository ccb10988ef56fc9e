/*
 * A chain node that reacts to navigation and page lifecycle events. For an overridden url, it
 * parses and caches query params, then sets the supervisor's offline-package mode. If that mode is
 * active, it loads the url itself and ends the chain. On page start, on early progress events and
 * once per load on finish, it injects a script that fills window.FKMetrics from runtime business
 * info. The pageFinished flag is reset in onPageStarted and claimed by the first onPageFinished,
 * so the one-time finish work needs a start before each load. When the render process is gone, it
 * posts a recovery runnable and tracks an Omega event.
 */
package com.didi.onehybrid.business.function

import android.graphics.Bitmap
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IRenderProcessGoneDetail
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.pool.FusionUrlRecorder
import com.didichuxing.omega.sdk.Omega
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 功能说明：处理预渲染开关、FKMetrics注入、渲染进程退出及url拦截的节点
 */
class OthersItem(val settingSupervisor: FusionSettingSupervisor, val runtimeInfo: FusionRuntimeInfo) : FunctionItem() {
    private val tag = "OthersItem"
    /**
     * Caps progress-time injections at five over this item's life. Nothing in this class resets
     * it, so once five have run, later pages get none from onProgressChanged.
     */
    val remainingDispatches = AtomicInteger(5)
    /**
     * Lets duplicate finish callbacks for one load skip the delayed runnable and the script
     * injection.
     */
    private val pageFinished = AtomicBoolean(false)

    /**
     * Returns true when it has loaded the url itself and null when the next item should decide.
     * It never returns false.
     */
    private fun interceptUrl(url: String?, view: IWebView?): Boolean? {
        // A null or invalid url returns null, leaving the decision to the next node.
        if (null != url && Util.isValidUrl(url)) {

            runtimeInfo.recordUrlOverride()

            //解析url中的query参数并缓存
            var urlParams = FusionUrlRecorder.paramsCache.get(url)
            if (null == urlParams) {
                urlParams = mapOf()
            }
            try {
                if (urlParams.isEmpty()) {
                    val pair = Util.urlSplit(url)
                    //url是否有query参数，如果有，则解析
                    if (null != pair.second && pair.second!!.isNotEmpty()) {
                        urlParams = Util.paramSplit(pair.second!!)
                        FusionUrlRecorder.paramsCache.put(url, urlParams)
                    }
                }
                // Runs even with an empty params map, so the business setting sees every valid
                // url.
                FusionEngine.getInstance().getBusinessSetting().onLoadUrl(url, urlParams)
                //可配置url，根据Query来关闭离线包
                val value = urlParams?.get("fusion_close_off_mode")
                // Only the exact value "1" forces offline mode off. Any other value, such as "0",
                // leaves activity to isOfflineUrl.
                if (null != value && "1" == value) {
                    settingSupervisor.setActive(false)
                } else {
                    val isOfflineUrl = settingSupervisor.isOfflineUrl(url)
                    settingSupervisor.setActive(isOfflineUrl)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            if (settingSupervisor.isActive()) {
                view?.loadUrl(url)
                // True makes shouldOverrideUrl report the navigation as handled, so the next node
                // is never asked.
                return true
            }
        }
        return null

    }


    override fun onProgressChanged(view: IWebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Only a Boolean true counts. A string "true" or any other value never injects.
        val flag = runtimeInfo.getBusinessInfo()["scheme_dispatch"]
        if (flag != null) {
            if (flag is Boolean && true == flag && remainingDispatches.get() > 0) {
                // Uses the url recorded in page info, not a callback argument.
                Util.loadJavascript(view, buildMetricsScript(runtimeInfo.getPageInfo().getUrl()))
                remainingDispatches.decrementAndGet()
            }
        }

    }

    override fun onPageStarted(view: IWebView?, url: String?, bitmap: Bitmap?) {
        if (settingSupervisor.isPreloadEnabled()) {
            // Pre-raster stays on from page start until onPageFinished turns it off, and only
            // while preload is enabled.
            view?.webSettings?.setOffscreenPreRaster(true)
        }
        pageFinished.set(false)
        Util.loadJavascript(view, buildMetricsScript(url))

        if (url != null) {
            runtimeInfo.recordPageStart(url)
        }
        // Super runs last, so later nodes see the start after the flag reset and the injection.
        super.onPageStarted(view, url, bitmap)
    }

    /**
     * 拼接注入页面的FKMetrics脚本，失败时返回空串
     */
    private fun buildMetricsScript(url: String?): String {
        var script: String? = ""
        try {
            val webViewLoadTime = runtimeInfo.getPageInfo().getWebViewLoadTime()
            // Missing keys fall back to "null" or -1. With no launch_state, for example, the page
            // gets launch_state='-1'.
            val behaviorId = runtimeInfo.getBusinessInfo()["behavior_id"] ?: "null"
            val launchState = runtimeInfo.getBusinessInfo()["launch_state"] ?: -1
            val netState = runtimeInfo.getBusinessInfo()["net_state"] ?: -1
            val brand = runtimeInfo.getBusinessInfo()["brand"] ?: "null"
            val asyncLoad = runtimeInfo.getBusinessInfo()["async_load"] ?: -1
            val loginStatus = runtimeInfo.getBusinessInfo()["login_state"] ?: -1
            val priorStartWeb = runtimeInfo.getBusinessInfo()["prior_start_web"] ?: -1
            //url放在js单引号字符串里，先转义反斜杠和单引号
            val escapedUrl = url?.replace("\\", "\\\\")?.replace("'", "\\'")
            // webviewLoadTime goes in unquoted, so JavaScript receives it as a raw expression,
            // while the other values become single-quoted strings.
            script = String.format(
                "javascript:(function () { \n" +
                        "                             window.FKMetrics={}; \n" +
                        "                              window.FKMetrics.webviewLoadTime = %s;\n" +
                        "                               window.FKMetrics.url='%s'; \n" +
                        "                               window.FKMetrics.behavior_id='%s'; \n" +
                        "                               window.FKMetrics.launch_state='%s'; \n" +
                        "                               window.FKMetrics.net_state='%s'; \n" +
                        "                               window.FKMetrics.brand='%s'; \n" +
                        "                               window.FKMetrics.async_load='%s'; \n" +
                        "                               window.FKMetrics.login_state='%s'; \n" +
                        "                               window.FKMetrics.prior_start_web='%s'; \n" +
                        "                              })();",
                webViewLoadTime, escapedUrl, behaviorId, launchState, netState, brand, asyncLoad, loginStatus, priorStartWeb
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return script ?: ""
    }


    override fun onPageFinished(mWebView: IWebView?, url: String?) {
        if (settingSupervisor.isPreloadEnabled()) {
            mWebView?.webSettings?.setOffscreenPreRaster(false)
        }
        //解决重复回调问题
        if (pageFinished.compareAndSet(false, true)) {
            // Runs after 2000 ms and only if the wrapper exposes a view.
            mWebView?.getView()?.postDelayed(PageFinishedRunnable(mWebView, url), 2000)
            Util.loadJavascript(mWebView, buildMetricsScript(runtimeInfo.getPageInfo().getUrl()))
            FusionLog.logWithTag(tag, "FKMetrics load.....,onPageFinished" + "")
        }
        // Super is called even for duplicates, so later nodes still see every finish callback.
        super.onPageFinished(mWebView, url)
    }

    override fun onRenderProcessGone(view: IWebView?, detail: IRenderProcessGoneDetail): Boolean {
        try {
            val map: HashMap<String, Any> = HashMap()
            // With a live view and activity, it posts recovery, tracks return_value 1 and returns
            // true without asking the next node. Otherwise it tracks 0 and falls through to the
            // chain. A throw also falls through.
            if (view != null && view.activity != null) {
                view.getView().post(RenderProcessGoneRunnable(view))
                FusionLog.logWithTag("onRenderProcessGone", "true ----" + detail.didCrash())
                map.put("return_value", 1)
                Omega.trackEvent("tech_webview_crash", null, map)
                return true
            }
            FusionLog.logWithTag("onRenderProcessGone", "false")
            map.put("return_value", 0)
            Omega.trackEvent("tech_webview_crash", null, map)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return super.onRenderProcessGone(view, detail)
    }

    override fun shouldOverrideUrl(view: IWebView?, url: String?): Boolean {
        FusionLog.logWithTag(tag, "shouldOverrideUrlLoading(url) enter ... , url is : $url")

        val intercept = interceptUrl(url, view)
        // True from interceptUrl ends the chain here. Null defers the decision to the next node.
        return intercept ?: super.shouldOverrideUrl(view, url)
    }
}
