/*
 * Sends native results back to the page. It builds a javascript: URL that calls Fusion.callbackJS
 * with the callback id and a JSON array of the non-null arguments, loads it through the bridge,
 * and may record it.
 */
package com.didi.onehybrid.jsbridge

import com.didi.onehybrid.devmode.FusionRuntimeInfo
import org.json.JSONArray

/**
 * 默认回调方法会注入至Fusion.callbackJS(callbackId, data)
 */
class DefaultCallbackToJS @JvmOverloads constructor(
        private val bridge: WebViewJavascriptBridge,
        private val callbackId: String?,
        private val logTag: String?,
        private val runtimeInfo: FusionRuntimeInfo? = null
) : CallbackFunction  {
    override fun onCallBack(vararg data: Any) {
        val array = JSONArray()
        for (item in data) {
            item?.let {
                array.put(it)
            }
        }
        val json = String.format("javascript:Fusion.callbackJS('%s', %s);", callbackId, array.toString())
        bridge.loadJavascript(json)
        // Recorded only when both logTag and runtimeInfo are non-null.
        logTag?.let { tag ->
            runtimeInfo?.recordCallbackData(tag, "CallbackId:$callbackId; Data:$array")
        }
    }
}
