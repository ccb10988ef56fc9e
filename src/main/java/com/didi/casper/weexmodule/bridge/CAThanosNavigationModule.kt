/*
 * Exposes navigation and navigation-bar actions to Weex JavaScript. Each method calls
 * executeBridge on the owning SDK instance, using a method name identical to its own. Methods that
 * take a JSCallback relay the native result map back to JavaScript. The setters send a null
 * callback, so JavaScript is never notified. Parameters are either passed through as given or
 * wrapped in a one-key map. If the instance does not implement CALocalBridgeProtocol, every call
 * does nothing and no callback ever fires.
 */
package com.didi.casper.weexmodule.bridge

import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.base.protocol.CAResponseCallback
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import org.json.JSONObject

/**
 * 执行页面导航的交互
 */
class CAThanosNavigationModule : WXModule() {

    companion object {
        const val TAG = "CANavigator"
    }

    /**
     * No parameters are sent, and the returned page info map goes back to JavaScript as is.
     */
    @JSMethod(uiThread = true)
    fun fetchRootPageInfo(jsCallback: JSCallback?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("fetchRootPageInfo", null, object : CAResponseCallback {
            override fun onResult(result: Map<String, Any?>?) {
                jsCallback?.invoke(result)
            }
        })
    }

    /**
     * The params map is forwarded untouched. Its keys are interpreted entirely on the native side.
     */
    @JSMethod(uiThread = true)
    fun pop(params: Map<String, Any?>?, jsCallback: JSCallback?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("pop", params, object : CAResponseCallback {
            override fun onResult(result: Map<String, Any?>?) {
                jsCallback?.invoke(result)
            }
        })
    }

    /**
     * This works like pop, but the bridge method name is "popToRoot".
     */
    @JSMethod(uiThread = true)
    fun popToRoot(params: Map<String, Any?>?, jsCallback: JSCallback?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("popToRoot", params, object : CAResponseCallback {
            override fun onResult(result: Map<String, Any?>?) {
                jsCallback?.invoke(result)
            }
        })
    }

    /**
     * The push target and options travel inside params, and the native result is relayed to the
     * callback.
     */
    @JSMethod(uiThread = true)
    fun push(params: Map<String, Any?>?, jsCallback: JSCallback?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("push", params, object : CAResponseCallback {
            override fun onResult(result: Map<String, Any?>?) {
                jsCallback?.invoke(result)
            }
        })
    }

    /**
     * This is fire-and-forget: the params map goes through unchanged with a null callback.
     */
    @JSMethod(uiThread = true)
    fun setBackButton(params: Map<String, Any?>?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("setBackButton", params, null)
    }

    /**
     * The color string is placed under the "backgroundColor" key without validation. Parsing it is
     * left to the native handler.
     */
    @JSMethod(uiThread = true)
    fun setNavigationBarBackgroundColor(backgroundColor: String = "#FF0000") {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge(
            "setNavigationBarBackgroundColor",
            mapOf(
                "backgroundColor" to backgroundColor
            ),
            null
        )
    }

    /**
     * The flag is sent as the Boolean value of a "hidden" key, for example {"hidden": true}.
     */
    @JSMethod(uiThread = true)
    fun setNavigationBarHidden(hidden: Boolean = false) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge(
            "setNavigationBarHidden",
            mapOf(
                "hidden" to hidden
            ),
            null
        )
    }

    /**
     * JavaScript hands over result data through params, and any acknowledgement map returned by
     * the native side is relayed back.
     */
    @JSMethod(uiThread = true)
    fun setResultData(params: Map<String, Any?>?, jsCallback: JSCallback?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("setResultData", params, object : CAResponseCallback {
            override fun onResult(result: Map<String, Any?>?) {
                jsCallback?.invoke(result)
            }
        })
    }

    /**
     * This sends a single "hidden" key, in the same way as setNavigationBarHidden.
     */
    @JSMethod(uiThread = true)
    fun setSeparatorSingleLineHidden(hidden: Boolean = false) {
        JSONObject(mapOf("hidden" to hidden))
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge(
            "setSeparatorSingleLineHidden",
            mapOf(
                "hidden" to hidden
            ),
            null
        )
    }

    /**
     * The style string is passed through unchanged under a "style" key.
     */
    @JSMethod(uiThread = true)
    fun setStatusBarStyle(style: String) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge(
            "setStatusBarStyle",
            mapOf(
                "style" to style
            ),
            null
        )
    }

    /**
     * Title fields arrive in params and are forwarded as is. No result is returned to JavaScript.
     */
    @JSMethod(uiThread = true)
    fun setTitle(params: Map<String, Any?>?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge("setTitle", params, null)
    }
}
