/*
 * Probes whether the network can reach the given hosts over IPv4, IPv6, both or neither. start
 * resolves each host on an IO coroutine. onDnsResult then starts TCP connects to port 443 for the
 * resolved addresses, and connect passes each outcome to recordResult, which stores it in the
 * per-host Result map. After each event, tryFinish counts attempts by address family, and once the
 * threshold is met or every host is done it sets the conclusion and reports it. Synchronized
 * methods guard the shared map, and the stopped flag makes later DNS results and connect outcomes
 * be ignored.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.utils.OmgUtl
import com.didiglobal.teemo.util.Logger
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class DetectTask(
    val hosts: List<String>, private val timeout: Long, private val connectTimeout: Int, val minSuccessCount: Int, val taskId: Int = taskIdCounter.getAndIncrement()) {



    /**
     * Stays 0 until tryFinish reaches a verdict. Its values index conclusionLabels: 1 means
     * neither family works, 2 v4 only, 3 v6 only, 4 both.
     */
    @Volatile var conclusion = 0
    private val resultsByHost = LinkedHashMap<String, Result>()

    var conclusionLabels = mapOf(
        0 to "无结论",
        1 to "双栈都不通",
        2 to "v4单通",
        3 to "v6单通",
        4 to "双栈都通",
    )

    fun start() {
        // Every host gets a Result before any lookup is launched, so the lookups by host in
        // onDnsResult and recordResult find an entry.
        hosts.forEach { host -> resultsByHost[host] = Result() }

        logInfo("任务开始, hosts=$hosts")
        hosts.forEach { host -> GlobalScope.launch(Dispatchers.IO){
            // resolve all addresses of the host, giving up after the timeout
            val ips = withTimeoutOrNull(timeout) {
                GlobalScope.async(Dispatchers.IO) { runCatching { InetAddress.getAllByName(host).toList() }.getOrNull() }.await()
            } ?: emptyList()
            // A lookup that throws or takes longer than timeout ms yields an empty list, which
            // onDnsResult treats as a DNS failure.
            onDnsResult(host, ips)
        } }
    }

    @Synchronized private fun tryFinish() {
        // The Stat counters count finished attempts per family, successes plus failures; the Err
        // counters count only failures.
        var v4Stat = 0; var v6Stat = 0; var v4Err = 0; var v6Err = 0; var finish = true
        resultsByHost.forEach { entry ->
            entry.value.succeededIps().forEach { if(it is Inet6Address) {v6Stat++} else {v4Stat++} }
            entry.value.failedIps().forEach { if(it is Inet6Address) {v6Stat++; v6Err++} else {v4Stat++; v4Err++} }
            if(!entry.value.isDone()) {finish = false}
        }

        // Ends early once both families have at least minSuccessCount finished attempts, or when
        // every host reports done.
        if (!((v4Stat >= minSuccessCount && v6Stat >= minSuccessCount) || finish)) { return }
        var conclu = 1

        stopped.set(true); if(v4Stat!=0 || v6Stat!=0) {
        // Example: v4 with 2 attempts and 0 failures plus v6 with 2 attempts and 2 failures gives
        // 2. A success in both families gives 4. Only failures, or no attempts at all, keeps 1.
        if (v4Stat != 0) { if (v6Stat == 0) { if (v4Stat > v4Err) { conclu = 2 } } else { if(v6Err==v6Stat && v4Err==v4Stat) { conclu = 1 } else if(v6Err==v6Stat && v4Err<v4Stat) { conclu = 2 } else if(v6Err<v6Stat && v4Err==v4Stat) { conclu = 3 } else {conclu=4} } }
        else { if (v6Stat > v6Err) { conclu = 3 } } }; conclusion = conclu
        Logger.info("IPv6Detect", "任务结束, 结论:${conclusionLabels[conclusion]}, (失败/发起) v4:$v4Err/$v4Stat, v6:$v6Err/$v6Stat")
        reportResult(conclusion)
    }

    private val stopped = AtomicBoolean(false)
    /**
     * compareAndSet lets stop report only if nothing has set stopped yet, so it cannot follow a
     * finish or DNS-failure report.
     */
    fun stop() { if (stopped.compareAndSet(false, true)) { Logger.info("IPv6Detect", "stop called!!!"); reportResult(0,"netChange") } }
    private fun reportResult(resultCode:Int, msg:String="") {
        val data = HashMap<String, Any>()
        // A message marks an aborted run and replaces the result code in the tracked event.
        if(msg.isNotEmpty()) data["error_end_msg"] = msg
        else data["result_code"] = resultCode
        OmgUtl().trackEvent(1.0, "tech_network_ipv6_detect", data)
    }
    private fun logInfo(data: String, host: String="", ip: InetAddress? = null) {
        var detail = data
        detail += " taskId=$taskId"
        if (host.isNotEmpty()) { detail += ", host=$host"; }
        if (ip != null) { detail += ", ip=${ip.hostAddress}"; }
        Logger.info("IPv6Detect", detail)
    }

    @Synchronized private fun onDnsResult(host: String, ips: List<InetAddress>) {
        if (stopped.get()) { return }
        resultsByHost[host]?.setDnsResult(ips)
        if (ips.isEmpty()) {
            logDetail("dns解析 结果为空", host)
            val failedHosts = resultsByHost.filterValues { it.isDnsFailed() }
            // Ends the task only when every host's lookup failed; otherwise the remaining hosts
            // can still decide the outcome.
            if(failedHosts.count() == hosts.count()){
                logDetail("dns解析 全失败, 任务结束", host)
                stopped.set(true)
                reportResult(0, "dnsError")
            } else { tryFinish() }
            return
        }
        logInfo("dns解析 结束, ips.len=${ips.size}", host)
        for (ip in ips) {
            var skipConnect = false
            try {
                val v4Addrs = ArrayList<InetAddress>(); val v6Addrs = ArrayList<InetAddress>()
                // Scans the connecting addresses of all hosts, both to skip an address already in
                // flight and to count in-flight v4 and v6 connects.
                for (kv in resultsByHost) {
                    for ((i, addr) in kv.value.connectingIps().withIndex()) {
                        if (ip.hostAddress == addr.hostAddress) { logDetail("重复建连", host, ip); skipConnect = true; break }
                        if(addr is Inet6Address) v6Addrs.add(addr) else v4Addrs.add(addr)
                    }
                }
                // No new connect starts for a family that already has minSuccessCount connects in
                // flight.
                if ((!skipConnect) && (ip is Inet6Address)) {
                    if(v6Addrs.size >= minSuccessCount){ logDetail("v6建连数足够", host, ip); skipConnect = true }
                } else if(!skipConnect) {
                    if(v4Addrs.size >= minSuccessCount){ logDetail("v4建连数足够", host, ip); skipConnect = true }
                }
            } catch (t: Throwable) { logDetail("建连前置判断异常", host, ip, t); skipConnect = true }
            // A skipped address may have been the last pending one for this host, so tryFinish
            // runs again here.
            if (skipConnect) { resultsByHost[host]?.addSkipped(ip); if(resultsByHost[host]?.isDone() == true) tryFinish(); continue }
            resultsByHost[host]?.addConnecting(ip)
            connect(host, ip)
        }
    }

    @Synchronized private fun recordResult(host: String, ip: InetAddress, t: Throwable?) {
        if (stopped.get()) { return }
        // Any exception thrown by connect or its setup counts as a failure for that address.
        if (t == null) { resultsByHost[host]?.addSucceeded(ip) } else { resultsByHost[host]?.addFailed(ip) }
        tryFinish()
    }

    @Synchronized fun connect(host: String, ip: InetAddress) {
        // Returns at once; the blocking connect runs on the IO dispatcher, so the lock held by
        // onDnsResult is not kept during it.
        GlobalScope.launch (Dispatchers.IO){
            logInfo("建连 开始", host, ip)
            val start = System.currentTimeMillis()
            var socket: Socket? = null
            var error: Throwable? = null
            try {
                socket = Socket()
                socket.connect(InetSocketAddress(ip, 443), connectTimeout)
                logInfo("建连 成功, 耗时=${System.currentTimeMillis() - start}ms", host, ip)
            } catch (t: Throwable) { error = t; logDetail("建连 异常", host, ip, t) }
            finally { recordResult(host, ip, error); if (socket != null) { try {
                if (socket.isConnected && !socket.isClosed) { socket.shutdownInput(); socket.shutdownOutput(); logInfo("关闭连接 成功", host, ip) }
                socket.close()
            } catch (t: Throwable) { logDetail("关闭连接 失败", host, ip, t) } } }
        }
    }

    private fun logDetail(data: String, host: String="", ip: InetAddress? = null, t: Throwable? = null){
        var detail = data
        detail += " taskId=$taskId"
        if(host.isNotEmpty()) { detail += ", host=$host"; }
        if(ip != null) { detail += ", ip=${ip.hostAddress}"; }
        if(t != null) { Logger.error("IPv6Detect", detail, t)}
        else {Logger.warn("IPv6Detect", detail)}
    }
}
