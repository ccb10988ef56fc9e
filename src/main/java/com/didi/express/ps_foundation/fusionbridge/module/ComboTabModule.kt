/*
 * Hybrid bridge module that forwards JavaScript parameters to DRouter routes. Each method wraps
 * the incoming JSONObject as the combo_params extra of a request to a fixed path, then starts that
 * request. The callback passed in is never invoked.
 */
package com.didi.express.ps_foundation.fusionbridge.module

import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import org.json.JSONObject

class ComboTabModule : BaseHybridModule {
    private var activity: FragmentActivity? = null
    constructor(container: IWebView) : super(container)
    constructor(hybridableContainer: HybridableContainer) : super(hybridableContainer)

    override fun init(view: IWebView?) {
        super.init(view)
        // Holds the hosting activity only when it is a FragmentActivity, and null otherwise.
        activity = view?.activity as? FragmentActivity
    }

    fun toComboTab(params: JSONObject, callback: CallbackFunction) {
        DRouter.buildRequest("/toComboTab").putExtra("combo_params", params).start()
    }

    fun changeComboTabAlpha(params: JSONObject, callback: CallbackFunction) {
        DRouter.buildRequest("/changeComboTabAlpha").putExtra("combo_params", params).start()
    }

}
