/*
 * Debug helpers for the HTTP DNS cache. printCache logs each cached entry's TTL, age and expiry
 * flags, and the other functions launch that logging or buffer queries on GlobalScope coroutines.
 * enabled is set by Lolly.init and gates only printCache.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.utils.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TestUtil {
    private const val TAG = "TestUtil"
    var enabled = false

    fun loopPrintCache() {
        // Runs printCache a single time on a background coroutine and returns immediately.
        GlobalScope.launch {
            val print: () -> Unit = { printCache() }
            print()
        }
    }

    fun getTestHosts() = kotlin.run {
        val test_hosts = arrayOf(
            "host01.example",
            "host02.example",
            "host03.example",
            "host04.example",
            "host05.example",
            "host06.example",
            "host07.example",
            "host08.example",
            "host09.example",
            "host10.example",
            "host11.example",
            "host12.example",
            "host13.example",
            "host14.example",
            "host15.example",
            "host16.example",
            "host17.example",
            "host18.example",
            "host19.example",
            "host20.example",
            "host21.example",
            "yun-hl.3g.qq.com",
            "host22.example",
            "host23.example",
            "host24.example",
            "host25.example",
            "host26.example",
            "host27.example"
        )
        // A fixed list of 28 hosts, used by testBufferQuery.
        test_hosts.toList()
    }

    fun printCache() {
        // Returns at once unless enabled, so calls do nothing until Lolly.init turns the flag on.
        if (!enabled) return
        val cur = System.currentTimeMillis()
        CacheManager.cache.entries.forEach {
            // loadBefore treats loadTime as seconds, and cur/1000 truncates. For example, cur of
            // 1,000,500 ms with loadTime 940 gives 60.
            Logger.debug(
                TAG,
                "host=${it.key} " +
                        "ips.size=${it.value.ips.size} " +
                        "t=${it.value.ttl} " +
                        "loadBefore=${cur / 1000 - it.value.loadTime} " +
                        "isSoftExpired=${it.value.isSoftExpired()} " +
                        "isExpired=${it.value.isExpired()}"
            )
        }
    }

    fun empty() {
    }

    fun testBufferQuery() {
        // Queries each test host in list order, one after another on a single coroutine, whether
        // or not enabled is set.
        GlobalScope.launch {
            val core = getTestHosts()
            var i = 0
            while (i < core.size) {
                val query: () -> Unit = { BufferQuery.queryHost(core[i]) }
                query()
                i++
            }
        }
    }
}
