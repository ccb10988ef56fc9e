package com.didiglobal.carrot.trans

import com.didi.sdk.push.PushClient
import com.didi.sdk.push.PushConnResult
import com.didi.sdk.push.PushConnectionListener

/**
 * Follows the long connection so requests go over it only while it is up.
 */
object PushListener : PushConnectionListener {
    @Volatile
    private var connected = false

    fun init() {
        connected = PushClient.getClient().isConnected
        PushClient.getClient().registerConnectionListener(this)
    }

    fun isConnected(): Boolean = connected

    override fun onConnection(result: PushConnResult) {
        connected = result.retCode == 0
    }
}
