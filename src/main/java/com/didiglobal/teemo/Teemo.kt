package com.didiglobal.teemo

import android.content.Context
import android.os.Build
import com.didiglobal.teemo.ipstack.IpStack
import com.didiglobal.teemo.util.Logger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Network monitor facade: starts NetworkMonitor, passes its change events to the listeners and
 * clears the round-trip samples when the network type changes.
 */
object Teemo {
    private const val TAG = "Teemo"

    /** IP stack checks of this device. */
    @JvmField
    val ipStack = IpStack

    private val started = AtomicBoolean(false)
    private val listeners = CopyOnWriteArrayList<(NetEvent) -> Unit>()

    /**
     * A change of the default network: the state before and after.
     */
    class NetEvent {
        var oldNetType: String = ""
        var newNetType: String = ""
        var oldCarrierName: String = ""
        var newCarrierName: String = ""
        var vpnName: String = ""
        var httpProxy: String = ""
        var signalLevel: Int = -100

        override fun toString(): String {
            return "NetEvent(oldNetType=$oldNetType, newNetType=$newNetType, oldCarrierName=$oldCarrierName, " +
                    "newCarrierName=$newCarrierName, vpnName=$vpnName, httpProxy=$httpProxy, signalLevel=$signalLevel)"
        }
    }

    /** Only the first call starts the monitor. */
    @JvmStatic
    fun init(context: Context) {
        if (!started.compareAndSet(false, true)) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        NetworkMonitor.start(context.applicationContext ?: context) { event -> onNetEvent(event) }
    }

    private fun onNetEvent(event: NetEvent) {
        if (event.oldNetType != event.newNetType) {
            Observer.reset()
        }
        listeners.forEach {
            try {
                it.invoke(event)
            } catch (t: Throwable) {
                Logger.error(TAG, "listener error", t)
            }
        }
    }

    @JvmStatic
    fun addNetChangeListener(listener: (NetEvent) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    /** The global http proxy ("host:port"), "" when none. */
    @JvmStatic
    fun proxy(): String = NetworkMonitor.httpProxy

    /** The VPN interface, "" when none. */
    @JvmStatic
    fun vpn(): String = NetworkMonitor.vpnName

    /** Cellular signal level 0-4, -100 before any reading. */
    @JvmStatic
    fun cellularSignal(): Int = NetworkMonitor.signalLevel
}
