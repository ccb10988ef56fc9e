/*
 * Callable action that opens the Room database, installs its DNS record DAO into CacheManager and
 * loads every stored record into the cache keyed by host. A later record replaces an earlier one
 * with the same host. Any failure, including a null database or DAO, is caught and logged and
 * leaves the cache partly or fully empty.
 */
package com.didiglobal.lolly

import android.content.Context
import com.didiglobal.lolly.data.RoomDb
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.OmgUtl
import java.util.HashMap

internal class InitDatabaseAction(
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        initDatabase()
    }

    private fun initDatabase() {
        val start = System.currentTimeMillis()
        var exMsg = ""
        try {
            RoomDb.init(context)
            val  roomSql =  RoomDb.getInstance()
            val dnsRecordDao = roomSql?.dnsRecordDao()
            CacheManager.dao = dnsRecordDao!!
            val allDnsRecords = CacheManager.dao.getAll()
            allDnsRecords?.let { list ->
                list.forEach {
                    CacheManager.cache[it.host] = it
                }
            }
        } catch (e: Throwable) {
            exMsg = e.toString()
            Logger.error("CacheManager", "init db error", e)
        }
        val end = System.currentTimeMillis() - start
        Logger.debug("CacheManager", "init db, size=${CacheManager.cache.size} cost=${end} ms")
        // The metric reports the cache size, the elapsed milliseconds and the exception text,
        // which is empty on success.
        val metric = HashMap<String, Any?>()
        metric["record_size"] = CacheManager.cache.size
        metric["time_cost"] = end
        metric["failure_msg"] = exMsg
        OmgUtl().trackEvent(0.005, "tech_lolly_dns_init_db", metric)
    }
}
