package com.didiglobal.teemo

import android.content.Context
import com.didiglobal.teemo.util.Logger
import okhttp3.Dns
import org.json.JSONObject

/**
 * Weak network judgement: finished requests report their round trip here and the observer keeps
 * the current speed state.
 */
object WeakNet {
    private const val TAG = "WeakNet"

    class State(val speedState: Type)

    fun getCurrentState(): State = State(Observer.currentType)

    /**
     * json is one finished request: {"url": "...", "http_rtt": ms}. A missing or negative rtt is
     * ignored. The sample itself needs neither the context nor the resolver the caller passes.
     */
    @JvmStatic
    fun report(context: Context, dns: Dns, json: String) {
        try {
            val obj = JSONObject(json)
            val rtt = obj.optInt("http_rtt", -1)
            if (rtt < 0) return
            val url = obj.optString("url", "")
            Observer.recordRtt(CallRecord(url), rtt)
        } catch (t: Throwable) {
            Logger.error(TAG, "report error", t)
        }
    }
}
