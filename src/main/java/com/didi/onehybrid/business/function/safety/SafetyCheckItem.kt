/*
 * Watches a hybrid web view's navigation: each page start scans the URL's query for configured
 * sensitive keys or values and reports hits through Omega. Each overridable load decides whether
 * to show a third-party page reminder and whether the current page's host may go on to the base
 * handling. The pageStarted flag, set by onPageStarted and cleared by onPageFinished, gates the
 * redirect branch of that decision. Matching rules come from a toggle, are cached in the companion
 * object for every instance, and are matched on one shared background thread.
 */
package com.didi.onehybrid.business.function.safety

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.business.core.WebDelegate
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.util.InterceptUtil
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.toggle.ToggleUtils
import com.didichuxing.omega.sdk.Omega

import java.util.concurrent.Executors
import java.util.regex.Pattern

/**
 * 功能描述: 安全检测
 */

class SafetyCheckItem(private val settingSupervisor: FusionSettingSupervisor) : FunctionItem(){


    /**
     * True from construction and from each onPageStarted until onPageFinished; only while it is
     * true can a load be judged an automatic redirect from a whitelisted page.
     */
    private var pageStarted = true


    companion object {
        const val TAG = "SafetyCheckItem"
        /**
         * Rule lists read from the toggle and split on ";". They start empty and are shared by all
         * instances, so the first page start in the process loads them for all.
         */
        private var sensitiveParamKeys = arrayOf<String>()
        private var sensitiveParamValues = arrayOf<String>()
        /**
         * One worker thread for all instances, so URL checks run in submission order off the
         * caller's thread.
         */
        private val sensitiveParamExecutor = Executors.newSingleThreadExecutor()

    }

    /**
     * 检测url 敏感参数
     */
    private fun checkSensitiveParam(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // Split never yields an empty array, so once loaded these lists stay non-empty and the
        // toggle is read only on the first call; a later toggle change is not picked up.
        if (sensitiveParamKeys.isEmpty() || sensitiveParamValues.isEmpty()) {
            sensitiveParamKeys = ToggleUtils.getStringParam("fusion_url_sensitive_param", "param_key", "").split(";".toRegex()).toTypedArray()
            sensitiveParamValues = ToggleUtils.getStringParam("fusion_url_sensitive_param", "param_value", "").split(";".toRegex()).toTypedArray()
        }
        FusionLog.logMessage("get monitor param key :${sensitiveParamKeys.size} value :${sensitiveParamValues.size }")
        // A shared single-thread executor is used, so parsing and tracking run off the
        // calling thread. Errors are logged inside the task and never reach onPageStarted.
        sensitiveParamExecutor.execute {
            try {
                val keyBuilder = StringBuilder("&")
                val valueBuilder = StringBuilder("&")
                // Only the first "?" counts, and everything after it, fragment included, is read
                // as query; a URL with no query or ending in "?" leaves both strings as "&".
                val paramStartPos = url.indexOf("?")
                if (paramStartPos >= 0 && url.length > paramStartPos + 1) {
                    val params = url.substring(paramStartPos + 1)
                    for (s in params.split("&".toRegex()).toTypedArray()) {
                        // A part without "=" adds only its key; with several "=", text after the
                        // second is dropped from the value.
                        val paramAndValue = s.split("=".toRegex()).toTypedArray()
                        keyBuilder.append(paramAndValue[0]).append("&")
                        if (paramAndValue.size > 1) {
                            valueBuilder.append(paramAndValue[1]).append("&")
                        }
                    }
                }
                val paramKeysString = keyBuilder.toString()
                val paramValueString = valueBuilder.toString()
                //key、value 单独判断，key 按前后缀匹配,value 按整段正则匹配
                for (s in sensitiveParamKeys) {
                    // A rule hits when some key starts or ends with it: rule "tok" matches
                    // "&token&" through "&tok". The first hit tracks once and ends the task, so
                    // values are then not checked.
                    if (!TextUtils.isEmpty(paramKeysString) && s.isNotEmpty() && (paramKeysString.contains("&$s") || paramKeysString.contains("$s&"))) {
                        FusionLog.logMessage("Sensitive Param hit: key=$s ,")
                        trackSensitiveParam(url)
                        return@execute
                    }
                }
                // Reached only when no key rule hit; a value rule such as \d+ hits any all-digit
                // value, e.g. "7" in "&abc&7&".
                for (s in sensitiveParamValues) {
                    // Empty entries are skipped. Each value entry is compiled as a regex between
                    // "&" marks, and every matching entry tracks the URL again.
                    if (s.isNotEmpty() && Pattern.compile("&${s}&").matcher(paramValueString).find()) {
                        FusionLog.logMessage("Sensitive Param hit: Value=$s ,")
                        trackSensitiveParam(url)
                    }
                }
            } catch (t: Throwable) {
                FusionLog.logMessage("checkSensitiveParam error " + t.message)
            }
        }
    }

    /**
     * 判断当前页面Url是否是从白名单跳转而来，并且跳转来源为第一个Url
     */
    private fun isFromWhiteUrl(view: IWebView): Boolean {
        // Stays false when the list is null or an exception is thrown before a match.
        var result = false
        try {
            val pageUrl = view.getOriginalUrl()
            val listData = view.getWebBackForwardList()
            // An empty back/forward list counts as coming from a whitelisted start; a null list
            // skips both checks.
            if (listData?.size == 0) {
                FusionLog.logMessage("isFromWhiteUrl, webBackForwardList size is 0")
                result = true
            }
            if (listData != null) {
                // Every entry is scanned and a later match overwrites an earlier result, so the
                // last entry equal to the original URL decides, except that a match at index 0 can
                // only set true.
                for (i in 0 until listData.size) {
                    val item = listData.getItemAtIndex(i)
                    if (item?.url == pageUrl) {
                        FusionLog.logMessage("isFromWhiteUrl, index: $i")
                        if (i == 0) {
                            // At the first entry there is no previous page, so it counts only when
                            // the view is still on its original URL.
                            if (view.originalUrl == view.url) {
                                result = true
                            }
                        } else {
                            val lastItem = listData.getItemAtIndex(i - 1)
                            // Otherwise the previous entry's URL decides, through
                            // InterceptUtil.shouldIntercept.
                            result = InterceptUtil.shouldIntercept(lastItem?.url)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FusionLog.logMessage("isFromWhiteUrl, $result")
        return result
    }

    /**
     * Treats a load as an automatic redirect when the WebView has no hit-test result or its type
     * is unknown, meaning no recognised element such as a link was touched.
     */
    private fun isRedirectByHitTest(view: WebView): Boolean {
        val hitTestResult = view.getHitTestResult()
        if (hitTestResult == null) {
            FusionLog.logMessage("isRedirect2, hitTestResult is null, isRedirect: true")
            return true
        }

        if (hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
            FusionLog.logMessage("isRedirect2, hitTestResult unknown_type, isRedirect: true")
            return true
        }

        FusionLog.logMessage("isRedirect2, isRedirect: false")
        return false
    }

    /**
     * Decodes the URL and sends the part before the first "?" as path and the rest as param, with
     * from fixed at 1; a decoded URL without "?" sends nothing.
     */
    private fun trackSensitiveParam(url: String?) {
        val decodeUrl = Util.decodeUrl(url)
        val paramStartPos = decodeUrl.indexOf("?")
        if (paramStartPos != -1) {
            val map = HashMap<String, Any>()
            map["path"] = decodeUrl.substring(0, paramStartPos)
            map["param"] = decodeUrl.substring(paramStartPos + 1)
            map["from"] = 1 //fusion
            Omega.trackEvent("tech_sensitive_param_monitor", map)
            FusionLog.logMessage("trace event $decodeUrl")
        }
    }



    override fun onPageFinished(view: IWebView?, url: String?) {
        super.onPageFinished(view, url)
        // Clearing the flag once the page finishes makes later loads, such as taps, skip the
        // redirect branch in the override methods.
        pageStarted = false
    }

    override fun onPageStarted(view: IWebView?, url: String?, favicon: Bitmap?) {
        FusionLog.logWithTag(TAG, "onPageStarted enter ... ")
        pageStarted = true

        // checkSensitiveParam only submits work, so this catch sees failures from loading the
        // rules or submitting, not from matching; the base call still runs.
        try {

            // 敏感参数监控
            checkSensitiveParam(url)

        } catch (t: Throwable) {
            FusionLog.logWithTag(TAG, "checkSensitiveParam error :****************" + t.message)
            t.printStackTrace()
        }
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Decides the reminder and the host check for request-based loads; shouldOverrideUrl repeats
     * the same steps for plain URL strings.
     */
    override fun shouldOverrideRequest(view: IWebView?, request: IWebResourceRequest): Boolean {
        FusionLog.logWithTag(TAG, "shouldOverrideUrlLoading(request) enter ... ")

        val url = request.url?.toString()

        try {

            FusionLog.logWithTag(TAG, "had close intercept remind: ${settingSupervisor.isVerbose()}")

            // With verbose on, the reminder is left untouched, but the host check below still
            // runs.
            if (!settingSupervisor.isVerbose()) {
                val extraData = view?.getExtraData("webDelegate")
                // The delegate comes from the view's extra data; without it the reminder decision
                // is computed but not applied.
                val webDelegate: WebDelegate? = if (extraData != null && extraData is WebDelegate) extraData else null
                // 是否是非白名单页面重定向到二方页面
                val notAllow = if (view is WebView && isRedirectByHitTest(view) && pageStarted && isFromWhiteUrl(view)) {
                    // For a redirect from a whitelisted page, the reminder is wanted when the
                    // target would not be intercepted.
                    val isRedirect = !InterceptUtil.shouldIntercept(url)
                    FusionLog.logMessage("isRedirect, intercept: $isRedirect")
                    isRedirect
                } else {
                    // Any other load, including a view that is not a WebView or a load after
                    // onPageFinished, is judged by WebDelegate from the current and target URLs.
                    WebDelegate.shouldShowThirdPageReminder(view?.url, url)
                }

                if (!TextUtils.isEmpty(url) && webDelegate != null) {
                    // The reminder flag can only be true when Util.isHttpUrl accepts the target.
                    webDelegate.updateReminder(view, Util.isHttpUrl(url) && notAllow, url)
                }
            }

            var originUrl = view?.url
            if (originUrl.isNullOrEmpty()) {
                // originUrl有可能为空。此时使用originalUrl兜底
                originUrl = view?.originalUrl
            }
            // With neither current nor original URL there is no host to check, so false is
            // returned without consulting the base class.
            if (originUrl.isNullOrEmpty()) {
                FusionLog.logWithTag(TAG, "shouldOverrideUrlLoading originUrl is null... ")
                return false
            }

            val uri = Uri.parse(originUrl)
            val urlHost = uri.host

            if (view != null && !urlHost.isNullOrEmpty()) {
                val context: Context = view.getView().context
                // A host rejected by shouldOpenInApp also returns false and never reaches the base
                // class; an empty host skips this check.
                if (!settingSupervisor.shouldOpenInApp(context, urlHost)) {
                    FusionLog.logWithTag(TAG, "shouldOverrideUrlLoading host $urlHost is not in bridge WhiteUrl... ")
                    return false
                }
            }
        } catch (e: Throwable) {
            // Any exception skips the remaining checks and falls through to the base class.
            FusionLog.logWithTag(TAG, "error ${e.message}")
            e.printStackTrace()
        }

        return super.shouldOverrideRequest(view, request)
    }

    /**
     * Same steps as shouldOverrideRequest, taking the target from a string instead of a request.
     */
    override fun shouldOverrideUrl(view: IWebView?, url: String?): Boolean {
        FusionLog.logWithTag(TAG, "shouldOverrideUrlLoading(url) enter ... ")

        try {

            FusionLog.logWithTag(TAG, "had close intercept remind: ${settingSupervisor.isVerbose()}")

            if (!settingSupervisor.isVerbose()) {
                val extraData = view?.getExtraData("webDelegate")
                val webDelegate: WebDelegate? = if (extraData != null && extraData is WebDelegate) extraData else null
                // 是否是非白名单页面重定向到二方页面
                val notAllow = if (view is WebView && isRedirectByHitTest(view) && pageStarted && isFromWhiteUrl(view)) {
                    val isRedirect = !InterceptUtil.shouldIntercept(url)
                    FusionLog.logMessage("isRedirect, intercept: $isRedirect")
                    isRedirect
                } else {
                    WebDelegate.shouldShowThirdPageReminder(view?.url, url)
                }

                if (!TextUtils.isEmpty(url) && webDelegate != null) {
                    webDelegate.updateReminder(view, Util.isHttpUrl(url) && notAllow, url)
                }
            }

            var originUrl = view?.url
            if (originUrl.isNullOrEmpty()) {
                // originUrl有可能为空。此时使用originalUrl兜底
                originUrl = view?.originalUrl
            }
            if (originUrl.isNullOrEmpty()) {
                FusionLog.logWithTag(TAG, "shouldOverrideUrlLoading originUrl is null... ")
                return false
            }

            val uri = Uri.parse(originUrl)
            val urlHost = uri.host
            // As in shouldOverrideRequest, only a non-empty host that is rejected returns false
            // here.
            if (view != null && !urlHost.isNullOrEmpty()) {
                val context: Context = view.getView().context
                if (!settingSupervisor.shouldOpenInApp(context, urlHost)) {
                    FusionLog.logWithTag(TAG, "shouldOverrideUrlLoading host $urlHost is not in bridge WhiteUrl... ")
                    return false
                }
            }
        } catch (e: Throwable) {
            FusionLog.logWithTag(TAG, "error ${e.message}")
            e.printStackTrace()
        }

        // Reached when the host is allowed or empty, the view is null, or an exception was caught.
        return super.shouldOverrideUrl(view, url)
    }
}
