package com.didiglobal.lolly.data

import com.didiglobal.lolly.HttpDnsManager
import java.net.InetAddress

/**
 * The http dns answer kept for a host: its ips, the ttl in seconds and the time (seconds) it was
 * loaded.
 */
class DnsRecord(
    val host: String,
    val ips: List<String>,
    val ttl: Int,
    val loadTime: Long = System.currentTimeMillis() / 1000
) {
    private fun age() = System.currentTimeMillis() / 1000 - loadTime

    /** Older than its ttl (at least the config's minTTL): a new query is due. */
    fun isSoftExpired(): Boolean {
        val minTtl = HttpDnsManager.state?.minTTL ?: 0
        return age() > maxOf(ttl, minTtl)
    }

    /**
     * No longer to be used: soft expired while extendTTL is off, or older than forceAbandonTTL.
     */
    fun isExpired(): Boolean {
        val state = HttpDnsManager.state
        if (state != null && age() > state.forceAbandonTTL) return true
        val extend = state?.extendTTL ?: true
        return !extend && isSoftExpired()
    }

    /** The ips as addresses; ips that aren't literal addresses are skipped. */
    fun toAddresses(): List<InetAddress> = ips.mapNotNull { ip ->
        if (ip.isEmpty() || !(ip.contains(':') || ip.all { it.isDigit() || it == '.' })) null
        else runCatching { InetAddress.getByName(ip) }.getOrNull()
    }

    override fun toString(): String = "DnsRecord(host=$host, ips=$ips, ttl=$ttl, loadTime=$loadTime)"
}

/**
 * One host of an http dns answer.
 */
class HostSerial(val host: String, val ips: List<String>, val ttl: Int)
