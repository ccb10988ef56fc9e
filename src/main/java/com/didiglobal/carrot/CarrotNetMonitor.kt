package com.didiglobal.carrot

import com.didi.sdk.push.PushClient
import com.didichuxing.omega.sdk.Omega
import com.didiglobal.carrot.util.Logger
import com.didiglobal.teemo.Teemo

import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONArray

/**
 * 网络状态统计
 */
internal object CarrotNetMonitor {

    private const val NET_MONITOR_TAG = "CarrotNetMonitor"

    var pushConnected: Int = 0

    private val started = AtomicBoolean(false)
    private var lastReport: String = ""

    /**
     * Two values as a JSON array string, e.g. (1, 2) gives "[1,2]".
     */
    private fun toJsonPair(a: Any?, b: Any?): String {
        val array = JSONArray().apply {
            put(a)
            put(b)
        }
        return array.toString()
    }

    fun doStart() {
        val pushClient = PushClient.getClient()
        // The current push state is read before the listener is registered, so the first event has
        // a baseline.
        pushConnected = if (pushClient.isConnected) 1 else 0
        Teemo.addNetChangeListener(NetMonitorCallback())
        PushClient.getClient().registerConnectionListener(PushConnectionListener)
    }

    /**
     * Drops an event only when it matches the immediately previous one. The key ignores change
     * type, wifi SSID, push reason, mcc and signal.
     */
    private fun isDuplicate(netType: String?, type: Int, provider: String?, proxy: String, vpn: String): Boolean {
        val now = "$netType,$type,$provider,$proxy,$vpn"
        if (lastReport == now) return true
        lastReport = now
        return false
    }

    fun start() {
        // Guards against registering the listeners twice.
        if (!started.compareAndSet(false, true)) return
        doStart()
    }

    fun reportNetChange(changeType: Int, netType: String?, wifiSSID: String?, pushType: Int, pushReason: Int, mcc : String? , mnc:String?) {
        val params = HashMap<String, Any>().apply {
            put("change_type", changeType)
            put("net_type", toJsonPair(netType, wifiSSID))
            put("push_conn", toJsonPair(pushType, pushReason))
            put("net_carrier", toJsonPair(mcc, mnc))
            val proxy = Teemo.proxy()
            // Empty proxy or vpn values are left out; the duplicate check below treats a missing
            // value as "".
            if (proxy.isNotEmpty()) {
                put("net_proxy", proxy)
            }
            val vpn = Teemo.vpn()
            if (vpn.isNotEmpty()) {
                put("net_vpn", vpn)
            }
            put("net_cellular_signal", Teemo.cellularSignal())
        }

        if (isDuplicate(netType, pushType, mnc, params["net_proxy"] as String? ?: "",
                        params["net_vpn"] as String? ?:"") ) {
            Logger.d(NET_MONITOR_TAG, "重复上报被过滤 $params")
            return
        }
        Omega.trackEvent("tech_mobile_net_change_event", params)
        Logger.d(NET_MONITOR_TAG, "网络状态变化 $params")
    }

}
