/*
 * Classifies the active network from its NetworkCapabilities. Transports are checked in the order
 * WiFi, cellular, ethernet, so a network with several transports is named by the first match.
 * Missing capabilities or any exception give "NONE".
 */
package com.didichuxing.pkg.download.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetUtils {

    /**
     * @return "WIFI", "MOBILE", "ETHERNET", "OTHER" or "NONE"
     */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "OTHER"
            }
        } catch (e: Exception) {
            "NONE"
        }
    }
}
