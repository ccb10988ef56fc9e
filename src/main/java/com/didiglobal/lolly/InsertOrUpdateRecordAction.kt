/*
 * Callable action that puts each record in the cache by host before writing it through the DAO. If
 * a DAO call throws, the records after it are left unwritten.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.data.DnsRecord

internal class InsertOrUpdateRecordAction(val records: List<DnsRecord>): () -> Unit {

    override fun invoke() {
        insertOrUpdateRecords()
    }


    private fun insertOrUpdateRecords() {
        for (item in records) {
            CacheManager.cache[item.host] = item
            CacheManager.dao.insertOrUpdate(item)
        }
    }
}
