/*
 * init registers one default-network callback that passes every onAvailable and onLost to all
 * listeners; isNetAvailable asks the ConnectivityManager.
 */
package com.didiglobal.lolly.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether a network is up, and listeners told when one comes or goes. Until init, the network
 * counts as available.
 */
object NetUtils {

    interface Listener {
        fun onNetAvailable()
        fun onNetUnavailable()
    }

    private val listeners = CopyOnWriteArraySet<Listener>()
    private val started = AtomicBoolean(false)
    private var connectivityManager: ConnectivityManager? = null

    @JvmStatic
    fun init(context: Context) {
        // Only the first call proceeds; if the service lookup below fails, init is never retried
        // and availability stays true.
        if (!started.compareAndSet(false, true)) return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        connectivityManager = cm
        try {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Runs on the system callback thread; the copy-on-write set lets listeners be
                    // added while it iterates.
                    listeners.forEach { it.onNetAvailable() }
                }

                override fun onLost(network: Network) {
                    listeners.forEach { it.onNetUnavailable() }
                }
            })
        } catch (t: Throwable) {
            // connectivityManager is already set, so isNetAvailable still works, but listeners are
            // never told of changes.
            Logger.error("NetUtils", "register callback error", t)
        }
    }

    @JvmStatic
    fun isNetAvailable(): Boolean {
        // Null until init got the service, so the network counts as available.
        val cm = connectivityManager ?: return true
        return try {
            cm.activeNetworkInfo?.isConnected == true
        } catch (t: Throwable) {
            // Any exception is also taken as available.
            true
        }
    }

    @JvmStatic
    fun addListener(listener: Listener) {
        // The set ignores a listener added twice; there is no way to remove one.
        listeners.add(listener)
    }
}
