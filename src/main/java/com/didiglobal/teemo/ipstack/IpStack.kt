package com.didiglobal.teemo.ipstack

import java.net.Inet6Address
import java.net.NetworkInterface

/**
 * IP stack checks of this device.
 */
object IpStack {

    /**
     * Whether an up, non-loopback interface holds a global IPv6 address (not link-local or
     * site-local), i.e. IPv6 can be used.
     */
    fun hasIPv6(): Boolean {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList()?.any { nif ->
                nif.isUp && !nif.isLoopback && nif.inetAddresses.toList().any {
                    it is Inet6Address && !it.isLinkLocalAddress && !it.isSiteLocalAddress &&
                            !it.isLoopbackAddress
                }
            } ?: false
        } catch (t: Throwable) {
            false
        }
    }
}
