/*
 * Maps connection results to the callback: retCode 0 calls onConnected, and any other code calls
 * onDisconnected.
 */
package com.didiglobal.carrot.trans

import com.didi.sdk.push.PushConnResult
import com.didi.sdk.push.PushConnectionListener
import com.didiglobal.rabbit.bridge.TransSender

/**
 * Turns connection results into Rabbit's connected/disconnected calls.
 */
class ConnectCallbackListener(private val callback: TransSender.ConnectCallback) : PushConnectionListener {
    override fun onConnection(result: PushConnResult) {
        if (result.retCode == 0) callback.onConnected() else callback.onDisconnected()
    }
}
