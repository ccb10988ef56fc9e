package com.didiglobal.carrot

import com.didiglobal.teemo.Teemo

/**
 * Reports each network change with the long connection's state.
 */
internal class NetMonitorCallback : (Teemo.NetEvent) -> Unit {
    override fun invoke(event: Teemo.NetEvent) {
        CarrotNetMonitor.reportNetChange(
            if (event.oldNetType == event.newNetType) 1 else 0,
            event.newNetType, null, CarrotNetMonitor.pushConnected, 0,
            null, event.newCarrierName
        )
    }
}
