package com.didiglobal.lolly

import com.didiglobal.lolly.data.DnsRecord
import com.didiglobal.lolly.data.DnsRecordDao
import com.didiglobal.lolly.data.HostSerial
import java.util.concurrent.ConcurrentHashMap

/**
 * The http dns answers by host, in memory and in the database. Writes run on the http dns thread.
 */
internal object CacheManager {

    val cache: MutableMap<String, DnsRecord> = ConcurrentHashMap()

    lateinit var dao: DnsRecordDao

    /**
     * Applies one http dns answer: hosts with ips are stored (replacing their old record), hosts
     * answered without ips are removed.
     */
    fun updateRecords(serials: List<HostSerial>) {
        val now = System.currentTimeMillis() / 1000
        val updates = serials.filter { it.ips.isNotEmpty() }.map { DnsRecord(it.host, it.ips, it.ttl, now) }
        val emptyHosts = serials.filter { it.ips.isEmpty() }.map { it.host }
        if (updates.isNotEmpty()) InsertOrUpdateRecordAction(updates).invoke()
        if (emptyHosts.isNotEmpty()) DeleteRecordByHostsAction(emptyHosts).invoke()
    }

    /**
     * The usable record of host, or null. An expired record is dropped on the way.
     */
    fun getRecord(host: String): DnsRecord? {
        val record = cache[host] ?: return null
        if (record.isExpired()) {
            postToHttpDns(DeleteRecordAction(listOf(record)))
            return null
        }
        return record
    }
}
