/*
 * Implements an OkHttp Dns that asks HttpDnsManager for addresses and then reorders them by IP
 * family. init must run first: it sets the demo test flag, configures VipAndLocal, starts
 * HttpDnsManager and begins IPv6 detection, and until the manager's init flag is set lookup
 * reports Code.NotInited. lookup picks a status code and queries the manager only on Code.OK. It
 * falls back to Dns.SYSTEM when nothing usable comes back, and VIP or local hosts go through
 * VipAndLocal instead. Hosts passed to reportBug are kept in a process-wide set and affect lookup
 * only while the remote bugReport switch is on.
 */
package com.didiglobal.lolly

import android.content.Context
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.teemo.Teemo
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.JvmStatic
import okhttp3.Dns

object Lolly : Dns {
    private const val TAG = "HttpDns"

    /**
     * Copy-on-write set, so lookup threads can read it while reportBug adds to it; nothing in this
     * object removes entries.
     */
    private val bugHosts = CopyOnWriteArraySet<String>()

    /**
     * 上报可疑 host(注意没有同步逻辑)
     */
    @JvmStatic
    fun reportBug(host: String, e: Exception?) {
        // A host is recorded only when a state exists and its bugReport is on. Any exception here
        // is swallowed, so a caller reporting from its own error path never gets a second failure.
        runCatching {
            if (HttpDnsManager.state?.bugReport == true) {
                bugHosts.add(host)
                Logger.warn(TAG, "bug report [$host] msg:${e?.message ?: ""}")
            }

        }
    }

    @JvmStatic
    fun resolveSync(host: String): Boolean {
        // Returns whether the request ended OK; any exception thrown by the query or by logResult
        // maps to false.
        return kotlin.runCatching {
            val dnsRequest = DnsRequest(host, true)
            HttpDnsManager.query(dnsRequest)
            dnsRequest.logResult()
            dnsRequest.isOk
        }.getOrDefault(false)
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return HttpDnsManager.isEnabled()
    }

    @JvmStatic
    fun isInBugList(host: String) =
        HttpDnsManager.state?.bugReport == true && bugHosts.contains(host)

    @JvmStatic
    fun init(context: Context, config: LollyConfig) {
        // Each call overwrites TestUtil.enabled from the running app's package name, so it is on
        // only inside the demo package.
        TestUtil.enabled = WsgSecInfo.packageName(context) == "com.didiglobal.lolly.demo"
        VipAndLocal.setup(config.vipConfig)
        HttpDnsManager.start(context, config)
        IPv6Detect.detect(context)
    }

    private fun systemLookup(host: String) = Dns.SYSTEM.lookup(host)

    /**
     * Pops the head of a family list, or returns null once it is drained; the null lets the caller
     * fall through to the other family.
     */
    private fun removeFirstAddress(list: MutableList<InetAddress>): InetAddress? {
        return if (list.isEmpty()) {
            return null
        } else {
            list.removeAt(0)
        }
    }

    /**
     * Returns the addresses reordered by family and records the decision in request.detail.
     * Sorting is skipped when the state forbids IPv6 (a null state still allows it), when the
     * device stack lacks IPv6, or when the host is on the IPv6 blacklist; then every v4 address
     * comes before every v6 one, each group keeping source order.
     */
    private fun sortAddresses(request: DnsRequest): List<InetAddress> {
        val sourceIpList = request.addresses
        val host = request.host
        if (sourceIpList.isEmpty()) {
            return sourceIpList
        }
        return kotlin.runCatching {
            val desc = StringBuffer()
            var sort = true

            HttpDnsManager.apply {
                if (state?.isPermit() == false) {
                    sort = false
                    desc.append("[排序 false !permit]")
                } else if (!Teemo.ipStack.hasIPv6()) {
                    sort = false
                    desc.append("[排序 false !support]")
                } else if (state?.ipv6BlackHosts?.contains(host) == true) {
                    sort = false
                    desc.append("[排序 false inBlack]")
                }
            }
            val resultList = HttpDnsArrayList<InetAddress>()
            val v4List = sourceIpList.filterNot { it is Inet6Address }.toMutableList()
            val v6List = sourceIpList.filter { it is Inet6Address }.toMutableList()
            if (sort) {
                val detectStatus = IPv6Detect.status
                // Status 1 or 2, or any negative value, puts v6 first; 0 or 3 and above puts v4
                // first. Example: v4 A, B and v6 C give C,A,B with v6 first and A,C,B with v4
                // first.
                val ipv6First = detectStatus < 3 && detectStatus != 0
                // Alternates families by index parity. With ipv6First true, even slots prefer v6
                // and odd slots prefer v4; with it false, the reverse. A drained family yields to
                // the other, so the loop places every address exactly once.
                for (i in sourceIpList.indices) {
                    if ((i % 2) == (if (ipv6First) 0 else 1)) {
                        (removeFirstAddress(v6List) ?: removeFirstAddress(v4List))?.run {
                            resultList.add(this)
                        } ?: break
                    } else {
                        (removeFirstAddress(v4List) ?: removeFirstAddress(v6List))?.run {
                            resultList.add(this)
                        } ?: break
                    }
                }
                desc.append("[排序 true]")
            } else {
                resultList.addAll(v4List)
                resultList.addAll(v6List)
            }
            // For the first example, detail ends as "[排序 true] [v6,v4,v4]".
            request.detail = desc.append(" ").append("[").apply {
                resultList.forEachIndexed { index, inetAddress ->
                    append(if (inetAddress is Inet6Address) "v6" else "v4")
                    append(if (index == resultList.lastIndex) "" else ",")
                }
                append("]")
            }.toString()
            resultList
        }.getOrElse {
            it.printStackTrace()
            Logger.warn(TAG, "reset error ${it.message ?: ""}")
            sourceIpList
        }
    }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): List<InetAddress> {
        val dnsRequest = DnsRequest(host)
        return try {
            with(HttpDnsManager) {
                // The first matching condition wins, so an uninitialised manager reports NotInited
                // even when a DNS error or a disabled flag also holds.
                dnsRequest.code = when {
                    !initFlag.get() -> {
                        Code.NotInited
                    }
                    hasDnsError() -> {
                        Code.DnsError
                    }
                    !enableFlag.get() -> {
                        Code.NotEnable
                    }
                    isInBugList(host) -> {
                        Code.InBugList
                    }
                    else -> {
                        Code.OK
                    }
                }
                if (dnsRequest.isOk) {
                    query(dnsRequest)
                }
            }
            // This branch never calls systemLookup: whatever the manager produced, even an empty
            // list, goes to VipAndLocal, and a locally resolved answer is returned unsorted.
            if (VipAndLocal.isVipOrLocal(host)) {
                VipAndLocal.resolve(dnsRequest)
                if (dnsRequest.isResolvedByLocal) {
                    dnsRequest.addresses
                } else {
                    sortAddresses(dnsRequest)
                }.apply {
                    Logger.info("VipAndLocal", "hd最终ip池：${dnsRequest.addresses}")
                }
            } else {
                // A non-OK code or an empty answer falls back to the system resolver, which throws
                // UnknownHostException for unknown hosts; isResolvedByLocal marks that fallback.
                if (!dnsRequest.isOk || dnsRequest.addresses.isEmpty()) {
                    dnsRequest.addresses = systemLookup(host)
                    dnsRequest.isResolvedByLocal = true
                }
                sortAddresses(dnsRequest)
            }
        } finally {
            // Logging runs on every path, including when the system lookup throws.
            dnsRequest.logResult()
        }
    }

}
