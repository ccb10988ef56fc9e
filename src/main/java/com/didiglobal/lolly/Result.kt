package com.didiglobal.lolly

import java.net.InetAddress

/**
 * Probe state of one host in a DetectTask: its dns answer and what became of each address.
 */
class Result {
    private var dnsDone = false
    private var ips: List<InetAddress> = emptyList()
    private val connecting = LinkedHashSet<InetAddress>()
    private val succeeded = LinkedHashSet<InetAddress>()
    private val failed = LinkedHashSet<InetAddress>()
    private val skipped = LinkedHashSet<InetAddress>()

    fun setDnsResult(ips: List<InetAddress>) {
        this.ips = ips
        dnsDone = true
    }

    fun isDnsFailed(): Boolean = dnsDone && ips.isEmpty()

    /** Every address a connection was started for. */
    fun connectingIps(): List<InetAddress> = connecting.toList()

    fun succeededIps(): List<InetAddress> = succeeded.toList()

    fun failedIps(): List<InetAddress> = failed.toList()

    fun addConnecting(ip: InetAddress) {
        connecting.add(ip)
    }

    fun addSucceeded(ip: InetAddress) {
        succeeded.add(ip)
    }

    fun addFailed(ip: InetAddress) {
        failed.add(ip)
    }

    fun addSkipped(ip: InetAddress) {
        skipped.add(ip)
    }

    /** The dns answer is in and each of its addresses was skipped or finished its connection. */
    fun isDone(): Boolean =
        dnsDone && ips.all { succeeded.contains(it) || failed.contains(it) || skipped.contains(it) }
}
