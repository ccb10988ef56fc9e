/*
 * Exposes a chooseContact call to mini-program JS code: it stores the JS callback in the sheet
 * activity's static slot, then launches that activity, which later answers the callback with the
 * picked contact or a failure.
 */
package com.bralavan.dimina.bridge.plugin.dd.contact

import android.app.Activity
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule
import com.didi.dimina.container.bridge.base.JsInterface
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule
import com.didi.dimina.container.util.UIHandlerUtil
import org.json.JSONObject

/**
 * description: 服务-联系人选择
 */
@DMServiceSubBridgeModule(level = 0)
class DDContactSubJSBridge(dimina: DMMina) : BaseServiceModule(dimina) {

    /**
     * Captured once when the module is created; every chooseContact launch starts from this
     * activity.
     */
    private var mActivity: Activity = dimina.activity

    @JsInterface("chooseContact")
    fun chooseContact(params: JSONObject?, function: CallbackFunction?) {
        // The callback is registered before the launch so it is already in place when the sheet
        // delivers a result.
        UIHandlerUtil.runOnUiThread {
            DiminaDDContactBridgeSheetActivity.registerCallback(function)
            DiminaDDContactBridgeSheetActivity.startSheet(mActivity)
        }
    }

}
