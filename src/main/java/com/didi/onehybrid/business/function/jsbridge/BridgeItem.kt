package com.didi.onehybrid.business.function.jsbridge

import android.net.Uri
import android.text.TextUtils

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IJsPromptResult
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.jsbridge.BridgeHelper
import com.didi.onehybrid.jsbridge.BridgeModuleController
import com.didi.onehybrid.jsbridge.IBridgeInvoker
import com.didi.onehybrid.jsbridge.OldJavascriptBridgeAdapter
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.didichuxing.apollo.sdk.Apollo

import org.json.JSONObject

internal class BridgeItem(mWebJavascriptBridge: IBridgeInvoker, businessContext: FusionSettingSupervisor, fusionRuntimeInfo: FusionRuntimeInfo) : FunctionItem() {

    private val bridgeInvoker: IBridgeInvoker = mWebJavascriptBridge
    private val settingSupervisor: FusionSettingSupervisor = businessContext
    private val runtimeInfo: FusionRuntimeInfo = fusionRuntimeInfo
    /**
     * True from the moment the bridge script is injected until a progress callback below 25
     * reports a new load.
     */
    private var jsInjected = false
    private val tag: String = "BridgeItem"
    private val legacyAdapter: OldJavascriptBridgeAdapter = OldJavascriptBridgeAdapter(mWebJavascriptBridge)

    /**
     * Each path confirms a result and returns true, including empty messages and text that is not
     * JSON (the JSONException lands in the catch), so the page's prompt call always gets a string
     * back.
     */
    override fun onJsPrompt(view: IWebView?, url: String?, message: String?, defaultValue: String?, result: IJsPromptResult): Boolean {
        if (message == null || message.isEmpty()) {
            result.confirm("")
            return true
        }
        try {
            val messageJson = JSONObject(message)
            val fusion = messageJson.optString("fusion")

            // Module descriptions are returned for "loadJSModules" without any whitelist check.
            if (!TextUtils.isEmpty(fusion) && "loadJSModules" == fusion) {
                FusionLog.logWithTag(tag, "loadJSModules " + BridgeModuleController.getModuleDescriptions().toString())
                result.confirm(BridgeModuleController.getModuleDescriptions().toString())
            } else {
                val ctx = view?.activity
                if (ctx != null) {
                    // Because && binds tighter than ||, this reads as isInApp(ctx) || (url != null
                    // && shouldOpenInApp(ctx, url)), so an in-app context accepts any URL.
                    if (Util.isInApp(ctx) || url != null && settingSupervisor.shouldOpenInApp(ctx, url)) {
                        // Messages in the previous format are answered with "prompt ok"; any other
                        // JSON goes through handleAncientMessage, whose response string is
                        // returned to the page.
                        if (legacyAdapter.isPreviousMessage(messageJson)) {
                            legacyAdapter.handlePreviousMessage(messageJson)
                            FusionLog.logWithTag(tag, "loadJS previous $messageJson")
                            result.confirm("prompt ok")
                        } else {
                            val response = legacyAdapter.handleAncientMessage(message)
                            FusionLog.logWithTag(tag, "loadJS ancient message is $message ,response is $response ")
                            result.confirm(response)
                        }
                    } else {
                        result.confirm("please put this url into white list")
                    }
                } else {
                    result.confirm("")
                }
            }

            return true
        } catch (e: Exception) {
            FusionLog.logWithTag(tag, "onJsPrompt loadJS error :*********************" + e.message + " ")
            e.printStackTrace()
            result.confirm("")
        }

        return true
    }

    override fun onLoadResource(view: IWebView?, resource: String?) {
        try {
            val ctx = view?.activity

            if (resource != null && resource.startsWith("fusion://")) {
                FusionLog.logWithTag(tag, "onLoadResource bridge call $resource")
                // The page address comes from url, falling back to originalUrl; if both are empty,
                // the method returns early, skipping the success log and the super call.
                var originUrl: String? = view?.url
                if (originUrl == null || originUrl.isEmpty()) {
                    originUrl = view?.originalUrl
                }
                if (originUrl.isNullOrEmpty()) {
                    FusionLog.logWithTag(tag, "onLoadResource  originUrl is null, resource is $resource")
                    return
                }

                val originHost = Uri.parse(originUrl).host

                // 首先检查originHost
                if (ctx != null && (originHost == null && !Util.isInApp(ctx) || originHost != null && !settingSupervisor.shouldOpenInApp(ctx, originHost))) {
                    FusionLog.logWithTag(tag, "onLoadResource originHost is not white host ,$originHost")
                    return
                }

                val bridgeUrl = Uri.parse(resource)
                var bridgeOriginHost: String? = null
                // The host checked next is either the page host again or the bridge URL's "origin"
                // query parameter, depending on the Apollo toggle read by isUseOriginUrl.
                if (isUseOriginUrl()) {
                    // 使用originUrl校验
                    bridgeOriginHost = originHost
                } else {
                    bridgeOriginHost = bridgeUrl.getQueryParameter("origin")
                }

                if (ctx != null && !TextUtils.isEmpty(bridgeOriginHost)) {
                    if (!Util.isInApp(ctx) && bridgeOriginHost != null && !settingSupervisor.shouldOpenInApp(ctx, bridgeOriginHost)) {
                        runtimeInfo.recordRejectedUrl(resource)
                    } else {
                        if (resource.startsWith("fusion://invokeNative")) {
                            bridgeInvoker.invokeNative(resource, "fusion")
                        }
                        if (resource.startsWith("fusion://callbackNative")) {
                            bridgeInvoker.handleCallback(resource)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        FusionLog.logWithTag(tag, "$resource  |BridgeItem｜onLoadResource success")

        super.onLoadResource(view, resource)
    }

    override fun onProgressChanged(view: IWebView?, progress: Int) {
        FusionLog.logWithTag(tag, "onProgressChanged() called with: newProgress = $progress  mJSInjected $jsInjected")
        // 当 progress < 25时，设置jsInjected为false
        if (progress < 25) {
            if (jsInjected) {
                jsInjected = false
            }

        } else if (!jsInjected) {
            // With a null view the flag stays false, so the next callback at 25 or more tries
            // again.
            if (view != null) {
                FusionLog.logWithTag(tag, "onProgressChanged() called with: newProgress = $progress , webViewLoadLocalJs ...")
                BridgeHelper.injectScript(view, fusionNewJS)
                jsInjected = true
            }

        }
        super.onProgressChanged(view, progress)

    }

    override fun shouldOverrideUrl(view: IWebView?, url: String?): Boolean {
        FusionLog.logWithTag(tag, "shouldOverrideUrlLoading(url) enter ... , url is $url")
        // handleFusionUrl returns true when it consumed a bridge URL, false when it blocked one,
        // and null to leave the decision to the super method.
        return handleFusionUrl(url, view) ?: super.shouldOverrideUrl(view, url)
    }

    private fun handleFusionUrl(url: String?, view: IWebView?): Boolean? {
        try {
            if (url != null && url.startsWith("fusion://")) {
                val uri = Uri.parse(url)
                val originHost = uri.getQueryParameter("origin")
                // The checks run only when a context is available and it is not in-app; an in-app
                // context goes straight to dispatch.
                if (view != null && view.view != null) {
                    val ctx = view.view!!.context
                    if (ctx != null && !Util.isInApp(ctx)) {
                        // Outside the app, a bridge URL must carry an origin parameter, otherwise
                        // loading is blocked.
                        if (TextUtils.isEmpty(originHost)) {
                            FusionLog.logWithTag(tag, "fusion bridge originHost isEmpty")
                            return false
                        }

                        var pageUrl: String? = view.url
                        if (pageUrl.isNullOrEmpty()) {
                            pageUrl = view.originalUrl
                        }
                        // The page host comes from url, falling back to originalUrl; a missing
                        // host counts as not whitelisted and is recorded as a rejection.
                        val pageHost = if (pageUrl.isNullOrEmpty()) null else Uri.parse(pageUrl).host
                        if (pageHost == null || !settingSupervisor.shouldOpenInApp(ctx, pageHost)) {
                            runtimeInfo.recordRejectedUrl(url)
                            FusionLog.logWithTag(tag, "fusion bridge page host is not white host ,$pageHost")
                            return false
                        }

                        if (originHost != null && !settingSupervisor.shouldOpenInApp(ctx, originHost)) {
                            runtimeInfo.recordRejectedUrl(url)
                            FusionLog.logWithTag(tag, "fusion bridge reject Bridge Url is $url")
                            return false
                        }
                    }
                }

                if (url.startsWith("fusion://invokeNative")) {
                    bridgeInvoker.invokeNative(url, "fusion")
                    FusionLog.logWithTag(tag, "fusion bridge invokeNativeMethod, Url is $url")
                    return true
                }

                if (url.startsWith("fusion://callbackNative")) {
                    bridgeInvoker.handleCallback(url)
                    FusionLog.logWithTag(tag, "fusion bridge handleResponseFromJS, Url is $url")
                    return true
                }
            }
        } catch (e: Throwable) {
            FusionLog.logWithTag(tag, "fusion bridge error :*****************************" + e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns true only when the "webview_host_whitelist_v5" toggle is allowed and its experiment
     * parameter "is_use_origin_url" equals 1; the default passed for the parameter is 0.
     */
    private fun isUseOriginUrl(): Boolean {
        val toggle = Apollo.getToggle("webview_host_whitelist_v5")
        if (!toggle.allow()) {
            return false
        }
        val useOriginUrl = toggle.getExperiment().getParam("is_use_origin_url", 0)
        return useOriginUrl != null && useOriginUrl == 1
    }


    companion object {

        /**
         * Script path handed to BridgeHelper.injectScript once per page load.
         */
        private val fusionNewJS = "fusion/didibridge4.js"
    }
}
