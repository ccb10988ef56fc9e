/*
 * Exposes payment cashier actions to Dimina mini-program JavaScript as bridge methods named by
 * @JsInterface. Each request method reads outTradeId, outToken and appId from the JSON args into a
 * UniversalPayParamsAPI and starts either the general or the prepay cashier on dmMina's activity.
 * The cashier's integer result code is then relayed to the JS callback through CallBackUtil as
 * success or failure. The close methods dismiss the matching cashier and report success at once. A
 * null args object fails the callback before anything is tracked or started.
 */
package com.didi.express.pulsar.pay

import android.text.TextUtils
import com.didi.api.UniversalPayAPI
import com.didi.api.impl.AbsUniversalCallBack
import com.didi.cons.util.UniversalPayParamsAPI
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule
import com.didi.dimina.container.bridge.base.JsInterface
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule
import com.didi.dimina.container.secondparty.Dimina4Di
import com.didi.dimina.container.util.CallBackUtil
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.webview.util.ThreadUtils
import com.didi.sdk.util.UiThreadHandler
import com.didi.universal.pay.sdk.model.UniversalPayParams
import org.json.JSONObject
import java.util.HashMap

/**
 * dmMina is kept so the request methods can get the activity the cashiers launch from.
 */
@DMServiceSubBridgeModule(level = 1)
class UniPaySubJSBridge(val dmMina: DMMina) : BaseServiceModule(dmMina) {

    /**
     * Builds a fuller UniversalPayParams than the request methods do, adding sign, bizContent and
     * ext_info fields, and returns null for null input; for example {"outTradeId":"A"} yields
     * domain 1, terminalId 1, isTrip false, bid 0 and empty sign, signType, oid and sid.
     */
    private fun parsePayParams(param: JSONObject?): UniversalPayParams? {
        if (param == null) return null
        val params = UniversalPayParams()
        params.wxAppid = param.optString("appId")
        // An absent or empty appId falls back to the Dimina4Di.Config returned by Dimina.getGlobalConfig(). The
        // cast throws if the config is of another type.
        if (TextUtils.isEmpty(params.wxAppid)) {
            params.wxAppid = (Dimina.getGlobalConfig() as Dimina4Di.Config).getWxAppId()
        }
        params.outTradeId = param.optString("outTradeId")
        params.isTrip = param.optBoolean("isTrip", false)
        params.domain = param.optInt("domain", 1)
        params.terminalId = param.optInt("terminalId", 1)
        params.outToken = param.optString("outToken", "")
        params.oid = param.optString("oid", "")
        params.sid = param.optString("sid", "")
        params.bid = param.optInt("bid")
        params.sign = param.optString("sign", "")
        params.signType = param.optString("signType", "")
        params.bizContent = param.optString("bizContent")
        // Each ext_info value is copied into the params extras under a didipay-prefixed key, with
        // missing keys giving empty strings.
        val didipExt = param.optJSONObject("ext_info")
        if (didipExt != null) {
            try {
                params.putExtra("didipayUtmSource", didipExt.optString("utmSource"))
                params.putExtra("didipayUtmMedium", didipExt.optString("utmMedium"))
                params.putExtra("didipayUtmCampaign", didipExt.optString("utmCampaign"))
                params.putExtra("didipayChannelId", didipExt.optString("channelId"))
                val tcTerminal = didipExt.optString("tcTerminal")
                PSLog.logTaggedMessage(TAG, "支付request请求: tcTerminal=$tcTerminal")
                // tcTerminal is overwritten only when non-empty, so an absent value leaves the
                // params object's own tcTerminal in place.
                if (!TextUtils.isEmpty(tcTerminal)) {
                    params.tcTerminal = tcTerminal
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return params
    }

    /**
     * 关闭主支付台
     */
    @JsInterface("closePayment")
    fun closePayment(args: JSONObject?, callbackFunction: CallbackFunction?) {
        PSLog.logTaggedMessage(TAG, "closePayment(), args $args")
        UniversalPayAPI.closePaymentActivity()
        // Success is reported as soon as closePaymentActivity returns, without any result coming
        // back from the cashier.
        CallBackUtil.onSuccess(callbackFunction)
    }

    /**
     * 关闭预支付台
     */
    @JsInterface("closePrePayment")
    fun closePrePayment(args: JSONObject?, callbackFunction: CallbackFunction?) {
        PSLog.logTaggedMessage(TAG, "closePrePayment(), args $args")
        UniversalPayAPI.closePrepayActivity()
        CallBackUtil.onSuccess(callbackFunction)
    }

    /**
     * 请求主支付台
     */
    @JsInterface("requestPayment")
    fun requestPayment(args: JSONObject?, callbackFunction: CallbackFunction?) {
        PSLog.logTaggedMessage(TAG, "requestPayment(), args $args")
        if (args == null) {
            // The callback gets the message "参数为空", and nothing is logged to PSRaven or started.
            CallBackUtil.onFail(null, "参数为空", callbackFunction)
            return
        }

        // The whole args JSON is sent to PSRaven under this event name before any field is read.
        PSRaven.trackEventMessage("payBridge_requestPayment", args.toString())
        val params = UniversalPayParamsAPI()
        params.outTradeId = args.optString("outTradeId")
        params.outToken = args.optString("outToken", "")
        params.wxAppid = args.optString("appId")
        if (TextUtils.isEmpty(params.wxAppid)) {
            params.wxAppid = (Dimina.getGlobalConfig() as Dimina4Di.Config).getWxAppId()
        }
        // The general cashier start is posted from a background task back through UiThreadHandler,
        // so startGeneralCashier runs on the handler's thread and not on the background thread.
        ThreadUtils.runOnBackgroundThread {
            UiThreadHandler.post {
                UniversalPayAPI.startGeneralCashier(dmMina.getActivity(), params, object : AbsUniversalCallBack() {
                    override fun onResult(resultCode: Int, content: String?, data: HashMap<String, Any>?) {
                        // Code 1 calls onSuccess, 3 fails with "支付失败", and every other code, for
                        // example 2 or -1, fails with "取消支付"; the content and data arguments are
                        // not passed on to JS.
                        if (resultCode == 1) {
                            CallBackUtil.onSuccess(callbackFunction)
                        } else if (resultCode == 3) {
                            CallBackUtil.onFail(null, "支付失败", callbackFunction)
                        } else {
                            CallBackUtil.onFail(null, "取消支付", callbackFunction)
                        }
                    }
                })
            }
        }
    }

    /**
     * 请求预支付台
     */
    @JsInterface("requestPrePayment")
    fun requestPrePayment(args: JSONObject?, callbackFunction: CallbackFunction?) {
        PSLog.logTaggedMessage(TAG, "requestPrePayment(), args $args")
        if (args == null) {
            CallBackUtil.onFail(null, "参数为空", callbackFunction)
            return
        }
        PSRaven.trackEventMessage("payBridge_requestPrePayment", args.toString())
        val params = UniversalPayParamsAPI()
        params.outTradeId = args.optString("outTradeId")
        params.outToken = args.optString("outToken", "")
        params.wxAppid = args.optString("appId")
        if (TextUtils.isEmpty(params.wxAppid)) {
            params.wxAppid = (Dimina.getGlobalConfig() as Dimina4Di.Config).getWxAppId()
        }

        ThreadUtils.runOnBackgroundThread {
            // Unlike requestPayment, startPrepayCashier is called directly inside the background
            // task, with no post to UiThreadHandler.
            UniversalPayAPI.startPrepayCashier(dmMina.getActivity(), params, object : AbsUniversalCallBack() {
                override fun onResult(resultCode: Int, content: String?, data: HashMap<String, Any>?) {
                    // Same mapping as requestPayment: 1 gives success, 3 gives "支付失败", and any
                    // other code gives "取消支付".
                    if (resultCode == 1) {
                        CallBackUtil.onSuccess(callbackFunction)
                    } else if (resultCode == 3) {
                        CallBackUtil.onFail(null, "支付失败", callbackFunction)
                    } else {
                        CallBackUtil.onFail(null, "取消支付", callbackFunction)
                    }
                }

            })
        }
    }

    companion object {
        /**
         * TAG is the tag for every PSLog entry in this bridge, including the tcTerminal log in
         * parsePayParams.
         */
        const val TAG = "UniPaySubJSBridge"
    }
}
