/*
 * Callable action that removes records by host, passing the cached record object to the DAO
 * delete. Hosts missing from the cache are ignored.
 */
package com.didiglobal.lolly

internal class DeleteRecordByHostsAction(private val hosts: List<String>): () -> Unit {

    override fun invoke() {
        deleteRecordsByHosts()
    }

    private fun deleteRecordsByHosts() {
        for (host in hosts) {
            if (CacheManager.cache.containsKey(host)) {
                CacheManager.dao.delete(CacheManager.cache[host]!!)
                CacheManager.cache.remove(host)
            }
        }
    }
}
