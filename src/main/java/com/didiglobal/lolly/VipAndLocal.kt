package com.didiglobal.lolly

import com.didiglobal.lolly.utils.Logger
import java.net.InetAddress
import okhttp3.Dns

/**
 * Hosts with fixed (vip) ips and hosts resolved by the system only.
 */
internal object VipAndLocal {
    private const val TAG = "VipAndLocal"

    @Volatile
    private var config = VipConfig()

    fun setup(vipConfig: VipConfig?) {
        config = vipConfig ?: VipConfig()
    }

    fun isVipOrLocal(host: String): Boolean =
        config.localHosts.contains(host) || config.vipHosts.containsKey(host)

    /**
     * A local host gets the system answer. A vip host gets the http dns answer followed by its vip
     * ips (no repeats); when that is still empty, the system answer. System answers are marked
     * resolved by local.
     */
    fun resolve(request: DnsRequest) {
        val host = request.host
        if (!config.localHosts.contains(host)) {
            val vipIps = config.vipHosts[host].orEmpty().mapNotNull {
                runCatching { InetAddress.getByName(it) }.getOrNull()
            }
            val merged = (request.addresses + vipIps).distinctBy { it.hostAddress }
            if (merged.isNotEmpty()) {
                request.addresses = merged
                return
            }
        }
        Logger.debug(TAG, "resolve $host by system")
        request.addresses = Dns.SYSTEM.lookup(host)
        request.isResolvedByLocal = true
    }
}
