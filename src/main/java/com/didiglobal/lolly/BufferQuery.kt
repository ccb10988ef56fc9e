/*
 * Batches HTTP DNS lookups, with every state change running inside postToHttpDns blocks. After
 * start, non-immediate requests collect in pendingHosts: full batches go out at once, and a
 * main-looper timer flushes any remainder after the interval. Before start, or for immediate
 * requests, hosts are sent directly, while offline hosts are only queued. queryingHosts keeps the
 * same host from being requested twice while a request is in flight.
 */
package com.didiglobal.lolly

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.didiglobal.lolly.utils.GsonUtil
import com.didiglobal.lolly.utils.HttpSender
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.NetUtils

internal object BufferQuery : NetUtils.Listener {

    private var TAG = "BufferQuery-Lolly"

    private var batchSize = 0 // 批量请求数量
    private var intervalSeconds = 0 // 批量非立即请求间隔时间
    private var started = false

    /**
     * A host is added before HttpSender.query and removed only in its response callback.
     */
    private val queryingHosts = mutableSetOf<String>()
    private var pendingHosts: MutableList<String> = mutableListOf() // 即将要查询的hosts，由cycleHandler定时批量请求

    override fun onNetAvailable() {
        // Adds no hosts, but once started it still sends any full batches and arms the timer for
        // the leftovers.
        BufferQuery.queryHostList(mutableSetOf())
    }

    override fun onNetUnavailable() {}


    fun queryHost(host: String) {
        queryHostList(setOf( host))
    }

    fun queryHostList(hosts: Set<String>?, immediately:Boolean = false) {
        if (hosts == null) return
        postToHttpDns {
            val isNetAvailable =  NetUtils.isNetAvailable()
            if (!isNetAvailable){
                Logger.warn(TAG, "queryHostList !isNetAvailable")
            }
            // Hosts are queued when batching is on and the request is not urgent, and always when
            // offline, so they wait for connectivity.
            if ((started && !immediately) || !isNetAvailable){
                var realAdd = 0
                for (it in hosts) {
                    if (!pendingHosts.contains(it)) {
                        pendingHosts.add(it)
                        realAdd++
                    }
                }
                Logger.debug(TAG, "add query hosts.size=" + hosts.size + ",realAdd.size=" + realAdd)
                if (!isNetAvailable ){
                    return@postToHttpDns
                }
                // start ensures batchSize is at least 2 here. Example: with batchSize 5 and 12
                // pending, two batches of 5 are sent and 2 wait for the timer.
                while (pendingHosts.size >= batchSize) {
                    Logger.debug(TAG, "query request hosts.size=" + batchSize)
                    sendHttpRequest(pendingHosts.subList(0,batchSize).toSet())
                    if (pendingHosts.size == batchSize) {
                        pendingHosts.clear()         // 清空，刚刚好是batchSize倍数
                    } else {
                        pendingHosts = pendingHosts.subList(batchSize, pendingHosts.size)  // 保留 未发起请求的数据
                    }
                    // Each sent batch cancels the armed timer, which is re-armed below if hosts
                    // remain.
                    cycleHandler.removeTimer()
                }
                if (pendingHosts.size > 0) {
                    cycleHandler.startTimer()   // 定时后再发一次剩余的 pendingHosts
                }
            } else {
                Logger.debug(TAG, "not query request hosts.size=" + hosts.size)
                sendHttpRequest(hosts)
            }
        }
    }


    private fun sendHttpRequest(hosts: Set<String>?){
        if (hosts.isNullOrEmpty()) return
        Logger.debug(TAG, "sendHttpRequest hosts=" + GsonUtil.toJson(hosts,3))
        val hostsInQuery = mutableSetOf<String>()
        for (it in hosts) {
            if (!queryingHosts.contains(it)) {
                hostsInQuery.add(it)
            } else {
                Logger.debug(TAG, "hostsInQuery contains $it")
            }
        }
        // Every host is already in flight, so nothing is sent.
        if (hostsInQuery.isEmpty()) return

        queryingHosts.addAll(hostsInQuery)

        HttpSender.query(hostsInQuery){
            postToHttpDns {
                Logger.debug(TAG, "HttpResponse hosts=" + GsonUtil.toJson(it.map { hostSerial -> "${hostSerial.host} ${hostSerial.ips.size}" }.toSet(), 3))
                CacheManager.updateRecords(it)
                // Results are cached before the hosts are released for new queries.
                queryingHosts.removeAll(hostsInQuery)
            }
        }
    }

    /**
     * 设置批量请求数量和间隔时间，并开启批量查询
     */
    fun start(size: Int, interval: Int) {
        Logger.debug(TAG, "start count=$size time=$interval")
        // Repeating the current parameters does nothing. Values of 1 or less are rejected and keep
        // the previous settings.
        if (size == batchSize && interval == intervalSeconds) {
            Logger.debug(TAG, "start same param")
            return
        }
        if (size <= 1 || interval <= 1) {
            Logger.warn(TAG, "start param error")
            return
        }
        // batchSize stays 0 until the first valid start, so the network listener is added once.
        if (batchSize == 0) {
            NetUtils.addListener(this)
        }
        batchSize = size
        intervalSeconds = interval
        started = true
    }

    /**
     * Message 1 flushes the whole queue regardless of batch size, but only while online; otherwise
     * the hosts stay queued.
     */
    private class CycleHandler: Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                postToHttpDns {
                    if (NetUtils.isNetAvailable()) {
                        sendHttpRequest(pendingHosts.toSet())
                        pendingHosts.clear()
                    }
                }
            }
        }

        fun startTimer() {
            // An armed timer is not restarted, so the interval counts from the first leftover.
            if (!hasMessages(1)) {
                Logger.debug(TAG, "startTimer")
                sendEmptyMessageDelayed(1, (intervalSeconds * 1000).toLong())
            }
        }

        fun removeTimer() {
            Logger.debug(TAG, "removeTimer")
            cycleHandler.removeCallbacksAndMessages(null)
        }
    }

    private val cycleHandler = CycleHandler()
}
