/*
 * Holds the state and outcome of one DNS lookup for a host, filled in by its caller, and reports
 * it as a tracking event and a debug log line. cacheOnly marks a cache read rather than a lookup,
 * which changes the labels in both.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.data.DnsRecord
import com.didiglobal.lolly.utils.HttpSender
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.OmgUtl
import java.net.InetAddress

class DnsRequest(val host: String, private val cacheOnly: Boolean = false) {

    private val tag = "DnsRequest"

    // public
    var code: Code = Code.OK
    var message: String = ""
    var detail: String = ""
    /**
     * Captured at construction, so the logged cost spans from creating the request to logResult.
     */
    private val startTime: Long = System.currentTimeMillis()
    var addresses: List<InetAddress> = ArrayList()
    var record: DnsRecord? = null
    var isResolvedByLocal = false

    val isOk: Boolean
        get() = code == Code.OK

    fun logResult() {
        // runCatching keeps failures in reporting or log formatting from reaching the caller.
        runCatching {

            val lookupType = if (cacheOnly) "ReadCache" else "Lookup"
            reportLookupStats(lookupType)

            val status = if (isOk) "Succeed" else "Fail"
            // Successful lookups log message; failed ones log the code name instead.
            val msg = "[msg=${if (isOk) message else code.name}]"
            val cost = "[cost=${System.currentTimeMillis() - startTime}ms]"
            val byWhere = if (isResolvedByLocal) "[byLocal]" else "[byHttp]"
            // Cache reads omit the local-or-HTTP source tag.
            val source = if (cacheOnly) "" else byWhere
            Logger.d(tag, "[$lookupType $status] [$host] $msg $cost $source $detail")
        }
    }

    fun reportLookupStats(lookupType:String) {
        val data = HashMap<String, Any>()
        data["host"] = host
        data["look_type"] = lookupType
        // The ordinal serves as the numeric error value, so reordering Code changes the reported
        // numbers.
        data["lookup_error"] = code.ordinal
        data["lookup_error_msg"] = code.name
        data["first_done"] = HttpSender.firstDone.get()
        // Milliseconds elapsed since HttpDnsManager.initTimeMillis.
        data["after_init"] = System.currentTimeMillis() - HttpDnsManager.initTimeMillis
        OmgUtl().trackEvent(0.005, "tech_lolly_dns_lookup_error", data)
    }
}
