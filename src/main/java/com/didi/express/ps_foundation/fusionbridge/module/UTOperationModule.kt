/*
 * Hybrid bridge module that exposes setXpsidFrom to JavaScript and hands the xpsid_from value to
 * WebxUtils.
 */
package com.didi.express.ps_foundation.fusionbridge.module

import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.webview.util.webxnasdk.WebxUtils
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import org.json.JSONObject

class UTOperationModule : BaseHybridModule {

    constructor(container: IWebView) : super(container)

    constructor(hybridableContainer: HybridableContainer) : super(hybridableContainer)

    @JsInterface("setXpsidFrom")
    fun setWebxXpsidFrom(jsonObject: JSONObject, callback: CallbackFunction) {
        // Presence is checked with has, so a key with an empty value is still passed on and
        // reported as true. When the key is absent, the method logs and returns a text message to
        // the page instead.
        if (jsonObject.has("xpsid_from")) {
            val xpsidFrom = jsonObject.optString("xpsid_from")
            PSLog.logError("--> webx-nasdk setXpsidFrom xpsid_from=$xpsidFrom")
            WebxUtils.handleXpsidFrom(xpsidFrom!!)
            callback.onCallBack(true)
        } else {
            PSLog.logError("--> webx-nasdk setXpsidFrom has not xpsid_from")
            callback.onCallBack("没有xpsid_from字段")
        }
    }
}
