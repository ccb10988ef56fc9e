/*
 * Lets Weex JavaScript call named native bridge methods through the owning SDK instance. A call
 * only goes through if that instance implements CALocalBridgeProtocol; otherwise it is silently
 * dropped and no callback fires.
 */
package com.didi.casper.weexmodule.bridge

import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.base.protocol.CAResponseCallback
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

/**
 * 执行本地能力调用
 */
class CALocalBridgeModule : WXModule() {

    companion object {
        const val TAG = "CALocalBridgeModule"
    }

    /**
     * This is fire-and-forget: executeBridge receives a null callback, so JavaScript gets no
     * result.
     */
    @JSMethod(uiThread = true)
    fun handlerResponse(methodName: String, params: Map<String, Any?>?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge(methodName, params, null)
    }

    /**
     * The bridge result map is handed to the JavaScript callback unchanged, if one was supplied.
     */
    @JSMethod(uiThread = true)
    fun invoke(methodName: String, params: Map<String, Any?>?, jsCallback: JSCallback?) {
        (mWXSDKInstance as? CALocalBridgeProtocol)?.executeBridge(methodName, params, object : CAResponseCallback {
            override fun onResult(result: Map<String, Any?>?) {
                jsCallback?.invoke(result)
            }
        })
    }
}
