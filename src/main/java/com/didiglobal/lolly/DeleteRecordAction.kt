/*
 * Callable action that deletes the given records from the DAO and the in-memory cache. Records
 * whose host is not cached are skipped and left untouched in the database.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.data.DnsRecord

internal class DeleteRecordAction(private val records: List<DnsRecord>): () -> Unit {

    override fun invoke() {
        deleteRecords()
    }

    private fun deleteRecords() {
        for (item in records) {
            if (CacheManager.cache.containsKey(item.host)) {
                CacheManager.dao.delete(item)
                CacheManager.cache.remove(item.host)
            }
        }
    }
}
