/*
 * Hybrid bridge module that lets a page subscribe to pause and resume events. Each JS call either
 * stores the given callback or clears it, and the getters return the current one. Only the latest
 * subscription for each event is kept.
 */
package com.didi.express.ps_foundation.fusionbridge.module

import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import org.json.JSONObject

class PageLifeCycleModule : BaseHybridModule {
    private var pagePauseCallbackFunction: CallbackFunction? = null
    private var pageResumeCallbackFunction: CallbackFunction? = null

    /**
     * Null when the page has not subscribed or has since unsubscribed.
     */
    fun getPauseCallbackFunction(): CallbackFunction? {
        return pagePauseCallbackFunction
    }

    fun getResumeCallbackFunction(): CallbackFunction? {
        return pageResumeCallbackFunction
    }

    constructor(container: IWebView) : super(container)
    constructor(hybridableContainer: HybridableContainer) : super(hybridableContainer)

    @JsInterface("setPagePauseListener")
    fun setPagePauseListener(param: JSONObject, callbackFunction: CallbackFunction) {
        // A missing or false listen flag clears the stored callback, so the page unsubscribes by
        // calling again with listen set to false.
        val isListen = param.optBoolean("listen", false)
        if (!isListen) {
            pagePauseCallbackFunction = null
        } else {
            pagePauseCallbackFunction = callbackFunction
        }
    }

    @JsInterface("setPageResumeListener")
    fun setPageResumeListener(param: JSONObject, callbackFunction: CallbackFunction) {
        val isListen = param.optBoolean("listen", false)
        if (!isListen) {
            pageResumeCallbackFunction = null
        } else {
            pageResumeCallbackFunction = callbackFunction
        }
    }
}
