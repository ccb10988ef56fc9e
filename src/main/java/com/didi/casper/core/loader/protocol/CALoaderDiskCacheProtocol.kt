/*
 * Disk cache contract keyed by strings. writeFile and both clear calls suspend and must run in
 * coroutines, while lookups and removal are plain calls.
 */
package com.didi.casper.core.loader.protocol

import com.didi.casper.core.config.CACasperCacheConfig
import java.io.File

interface CALoaderDiskCacheProtocol {
    var config: CACasperCacheConfig

    fun size(): Int

    fun containsKey(key: String): Boolean

    suspend fun writeFile(key: String, data: ByteArray?): File?

    fun get(key: String): String?

    fun remove(key: String)

    suspend fun clearExpired()

    suspend fun clearDiskCache()
}
