/*
 * Labels the caller's map with the local IP stack on the IO dispatcher, then tracks it as
 * socket_conn_callback.
 */
package com.didi.sdk.push

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun upConnectFail(map: MutableMap<String, Any>) {
    GlobalScope.launch(Dispatchers.IO) {
        var ipStack = "IPv4"
        // 本地IP栈：0 未知，1 仅IPv4，2 仅IPv6，3 双栈
        when(PushClient.getClient().localIPStackDetect()){
            0 -> ipStack = "None"
            1 -> ipStack = "IPv4"
            2 -> ipStack = "IPv6"
            3 -> ipStack = "Dual"
        }
        map["ip_stack"] = ipStack

        EventTracker.getInstance().trackEvent("socket_conn_callback", map)
    }
}
