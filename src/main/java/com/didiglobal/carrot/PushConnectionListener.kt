package com.didiglobal.carrot

import com.didi.sdk.push.PushConnResult

/**
 * Keeps the monitor's view of the long connection up to date.
 */
internal object PushConnectionListener : com.didi.sdk.push.PushConnectionListener {
    override fun onConnection(result: PushConnResult) {
        CarrotNetMonitor.pushConnected = if (result.retCode == 0) 1 else 0
    }
}
