/*
 * Turns a hybrid web page's request to open a past order into an in-app local broadcast that
 * native receivers route by product scheme. init stores the hosting FragmentActivity, and
 * openOrderDetail needs that to have happened first, because without an activity the intent is
 * built but never sent. openOrderDetail parses the page's JSON into a HistoryOrder with Gson,
 * picks a scheme host, adds common and product-specific extras to an intent, and sends it through
 * LocalBroadcastManager.
 */
package com.didi.express.ps_foundation.fusionbridge.module

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.express.ps_foundation.webview.Constant
import com.didi.express.ps_foundation.webview.model.BaseObject
import com.didi.express.ps_foundation.webview.model.HistoryOrder
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didichuxing.foundation.rpc.RpcService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.io.IOException
import java.io.Serializable

class HistoryOrderModule : BaseHybridModule {
    private var activity: FragmentActivity? = null
    private var mCallbackFunction: CallbackFunction? = null
    private var callback =
        object : RpcService.Callback<BaseObject> {
            override fun onSuccess(baseObject: BaseObject?) {
                if (baseObject != null) {
                    if (baseObject.errno == 0) {
                        mCallbackFunction?.onCallBack("success")
                    } else {
                        mCallbackFunction?.onCallBack("fail")
                    }
                }
            }

            override fun onFailure(e: IOException?) {
                mCallbackFunction?.onCallBack("fail")
            }
        }

    constructor(container: IWebView) : super(container)
    constructor(hybridableContainer: HybridableContainer) : super(hybridableContainer)

    override fun init(view: IWebView?) {
        super.init(view)
        // The safe cast yields null when the host is not a FragmentActivity, and openOrderDetail
        // then sends nothing.
        activity = view?.activity as? FragmentActivity
    }

    fun deleteOrder(jsonObject: JSONObject?, callbackFunction: CallbackFunction) {
    }

    fun resendAnotherOrder(jsonObject: JSONObject?, callbackFunction: CallbackFunction) {
    }

    fun openOrderDetail(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }

        var historyOrderBean: HistoryOrder? = null
        try {
            // Any parse error is swallowed, so the bean stays null and the method returns without
            // broadcasting.
            historyOrderBean = Gson().fromJson(jsonObject.toString(),
                object : TypeToken<HistoryOrder>() {}.type)
        } catch (e: Exception) {
        }
        if (historyOrderBean == null) {
            return
        }

        var schemeProduct = ""
        val extraData = historyOrderBean.extraData
        if (extraData != null && !TextUtils.isEmpty(extraData.menuId)) {
            schemeProduct = extraData.menuId
        }
        if (TextUtils.isEmpty(schemeProduct)) {
            schemeProduct = Constant.getSchemeByProduct(historyOrderBean.product)
        }
        if (TextUtils.isEmpty(schemeProduct)) {
            schemeProduct = "extended"
        }
        val intent = Intent()
        intent.action = "com.garmetro.action.ON_THE_WAY"
        intent.data = Uri.parse("OneReceiver://$schemeProduct/ontheway")
        intent.putExtra("orderId", historyOrderBean.orderId)
        intent.putExtra("order", historyOrderBean.order)
        intent.putExtra("product_id", historyOrderBean.productId)
        // This key has the same text as NAVIGATE_TO_TRAVEL_END_FROM_HISTORY_ORDER in the
        // companion, so receivers can read the flag through that constant.
        intent.putExtra("navigate_to_travel_end_from_history_order", true)
        if (extraData != null) {
            intent.putExtra("extra", historyOrderBean.extraData)
        }

        if (historyOrderBean.extraMap != null) {
            // The cast makes putExtra take its Serializable overload, and it throws at runtime if
            // the parsed map's class is not Serializable.
            intent.putExtra("extra_data", historyOrderBean.extraMap as Serializable)
        }
        // Only carmate, bus or gongjiao, trydrive and ofo get extra fields. "role" comes from the
        // bean for carmate but from extraData.userType for trydrive, and the other three branches
        // add nothing when extraData is null.
        if (schemeProduct == "carmate") {
            intent.putExtra("role", historyOrderBean.role)
        } else if (schemeProduct == "bus" || schemeProduct == "gongjiao") {
            if (extraData != null) {
                intent.putExtra("rideId", extraData.rideId)
                intent.putExtra("lineId", extraData.lineId)
                intent.putExtra("orderType", extraData.orderType)
            }
        } else if (schemeProduct == "trydrive") {
            if (extraData != null) {
                intent.putExtra("role", extraData.userType)
            }
        } else if (schemeProduct == "ofo") {
            if (extraData != null) {
                intent.putExtra("out_trade_id", extraData.outTradeId)
            }
        }
        // The broadcast reaches only receivers registered with this app's LocalBroadcastManager,
        // and it is skipped while activity is null.
        activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    companion object {
        const val NAVIGATE_TO_TRAVEL_END_FROM_HISTORY_ORDER =
            "navigate_to_travel_end_from_history_order"
    }
}
