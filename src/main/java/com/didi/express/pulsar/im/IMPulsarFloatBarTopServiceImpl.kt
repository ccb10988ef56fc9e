/*
 * Supplies the IM chat's top float bar under the "huoyun_612" alias and fills it with the bar
 * entry for the current driver and order. All state lives in the companion, so it is shared by
 * every instance. viewCreate records the driver uid and order id, builds a fresh view and fills
 * it. updateFloatBarData stores new bar JSON and refreshes the view on the UI thread.
 * sendFloatBarMessage forwards an action and type with the current ids to the Dimina bridge.
 * viewDestroy clears the view and ids, so later data updates are only stored.
 */
package com.didi.express.pulsar.im

import android.content.Context
import android.widget.FrameLayout
import com.didi.beatles.im.protocol.other.IMFloatBarTopClick
import com.didi.beatles.im.protocol.other.IMFloatBarTopService
import com.didi.beatles.im.protocol.other.WrapFloatBarTopData
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.UIHandlerUtil
import com.didi.express.pulsar.dimina.DiminaInstanceManager
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import org.json.JSONObject

@ServiceProvider(value = [IMFloatBarTopService::class], alias = "huoyun_612")
class IMPulsarFloatBarTopServiceImpl : IMFloatBarTopService {

    companion object {
        private var floatView: IMPulsarFloatView? = null
        private var floatBarData: JSONObject? = null
        private var driverUid: String? = ""
        private var orderId: String? = ""

        fun sendFloatBarMessage(action: Int, type: Int) {
            val data = JSONObject().apply {
                put("action", action)
                put("type", type)
                put("driverUid", driverUid)
                put("orderId", orderId)
            }
            // If no Dimina instance exists, the message is dropped without notice.
            DiminaInstanceManager.getInstance()?.invokeServiceModule("PLBusinessBridgeModule",
                "floatBarMessage", JSONObject().apply {
                    put("data", data)
                })
        }

        @JvmStatic
        fun updateFloatBarData(data: JSONObject?) {
            // The data is stored at once, but the view refresh that reads it is posted to the UI
            // thread.
            floatBarData = data

            UIHandlerUtil.runOnUiThread {
                updateFloatView()
            }
        }

        fun updateFloatView() {
            // Cleared first so that missing ids, missing data or no matching entry all leave the
            // view without info.
            floatView?.floatInfo = null
            if (driverUid.isNullOrEmpty() || orderId.isNullOrEmpty() || floatBarData == null) {
                return
            }

            floatView?.apply {
                val infoList = JSONUtil.parseList(JSONUtil.stringify(floatBarData?.optJSONArray("driverList")), IMFloatInfo::class.java)!!
                // Only an entry matching both the order id and the driver uid is used; if several
                // match, the last one wins.
                infoList.forEach { info ->
                    if (info.orderId == orderId && info.driverUid == driverUid) {
                        floatInfo = info
                    }
                }
            }
        }
    }

    override fun viewCreate(
        context: Context?,
        data: WrapFloatBarTopData?,
        click: IMFloatBarTopClick?
    ): FrameLayout? {
        if (context == null) return null
        // A missing uid becomes "0", which is non-empty and so still passes the check in
        // updateFloatView.
        driverUid = (data?.uid ?: 0L).toString()
        if (data?.payLoad != null) {
            val pL = data.payLoad ?: "{}"
            val jsonObj = JSONUtil.parseObject(pL)
            jsonObj?.apply {
                // Without a payload, orderId keeps its earlier value, which is "" after
                // viewDestroy.
                orderId = optString("orderId", "")
            }
        }
        floatView = IMPulsarFloatView(context)
        updateFloatView()
        return floatView
    }

    override fun viewDestroy() {
        floatView = null
        driverUid = ""
        orderId = ""
    }

    override fun viewDisable() {
    }
}
