/*
 * Hybrid bridge module that opens the app's permission settings screen when a page asks for the
 * user info setting page.
 */
package com.didi.express.ps_foundation.fusionbridge.module

import androidx.fragment.app.FragmentActivity
import com.didi.dimina.container.secondparty.permission.AndPermission
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import com.didi.sdk.util.TextUtil
import org.json.JSONObject

class UserInfoModule : BaseHybridModule {
    private var activity: FragmentActivity? = null
    constructor(hybridableContainer: HybridableContainer) : super(hybridableContainer)
    constructor(container: IWebView) : super(container)
    override fun init(view: IWebView?) {
        super.init(view)
        // Null unless the container's activity is a FragmentActivity, and while it is null the
        // settings page cannot be opened.
        this.activity = (view?.activity as? FragmentActivity)
    }


    @JsInterface("openUserInfoSettingPage")
    fun openUserInfoSettingPage(jsonObject: JSONObject?, callbackFunction: CallbackFunction?) {
        if (jsonObject == null) return
        try {
            // getString throws when link is absent. The catch below then logs the JSON instead of
            // opening anything, and an empty link returns without opening the page.
            val link = jsonObject.getString("link")
            PSLog.logError("link : $link")
            if (TextUtil.isEmpty(link)) return
            // Opens the app's permission settings page once a link is present
            activity?.let { AndPermission.with(it).runtime().setting().start(100) }
        } catch (e: Exception) {
            e.printStackTrace()
            PSLog.logError("${jsonObject.toString()} ${Unit}")
            e.printStackTrace()
        }
    }
}
