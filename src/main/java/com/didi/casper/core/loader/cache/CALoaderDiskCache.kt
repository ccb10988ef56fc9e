/*
 * Keeps loaded files on disk under the cards directory of the configured cache path, one file per
 * key, found through the shared path helpers. Cleanup in clearExpired runs two passes. First it
 * removes entries older than diskAge. Then, if the number of entries left still exceeds
 * maxDiskSize, it removes the oldest half by modification time, and it reports an event for each
 * pass that deletes anything.
 */
package com.didi.casper.core.loader.cache

import com.didi.casper.core.base.protocol.onCAEvent
import com.didi.casper.core.base.util.isExistingFile
import com.didi.casper.core.config.CACasperCacheConfig
import com.didi.casper.core.loader.protocol.CALoaderDiskCacheProtocol
import com.didi.casper.core.util.convertBytesToJSFile
import com.didi.casper.core.util.findJSFile
import com.didi.casper.core.util.getCachePath
import com.didi.casper.core.util.getCardsCacheDir
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CALoaderDiskCache(override var config: CACasperCacheConfig) : CALoaderDiskCacheProtocol {

    override suspend fun clearDiskCache() {
        withContext(Dispatchers.IO) {
            getCardsCacheDir(config.diskCachePath).deleteRecursively()
        }
    }

    override suspend fun clearExpired() {
        // A limit of zero or less turns off both passes, including the age-based one.
        if (config.maxDiskSize <= 0) {
            return
        }
        withContext(Dispatchers.IO) {
            // 删除过期的
            getCardsCacheDir(config.diskCachePath).listFiles()?.apply {
                toList().filter {
                    isExpired(it)
                }.apply {
                    if (isNotEmpty()) {
                        // 删除日志
                        reportFileDeletion(1, size, config.maxDiskSize)
                    }
                    forEach {
                        // 删除文件
                        it.deleteRecursively()
                    }
                }
            }
            // 如果还会超出限制，则直接删除一半数据
            getCardsCacheDir(config.diskCachePath).listFiles()?.apply {
                toList().let {
                    val size = it.size
                    // maxDiskSize is compared with the count of top-level entries, not bytes. With
                    // a limit of 100 and 150 entries left, the 75 oldest are deleted, and with 101
                    // entries integer division deletes 50.
                    if (size > config.maxDiskSize) {
                        it.sortedBy { file ->
                            file.lastModified()
                        }.take(size / 2).apply {
                            // 删除日志
                            reportFileDeletion(2, this.size, config.maxDiskSize, size)
                            forEach { file ->
                                file.deleteRecursively()
                            }
                        }
                    }
                }
            }
        }
    }

    override suspend fun writeFile(key: String, bytes: ByteArray?): File? {
        return bytes.convertBytesToJSFile(getCachePath(config.diskCachePath, key))
    }

    override fun containsKey(key: String): Boolean {
        return findJSFile(config.diskCachePath, key).isExistingFile()
    }

    override fun get(key: String): String? {
        return findJSFile(config.diskCachePath, key)?.absolutePath
    }

    override fun remove(key: String) {
        if (containsKey(key)) {
            findJSFile(config.diskCachePath, key)?.delete()
        }
    }

    override fun size(): Int {
        return getCardsCacheDir(config.diskCachePath).listFiles()?.size ?: 0
    }

    /**
     * Type 1 is the age pass and type 2 the overflow pass; the default of -1 keeps diskFileCount
     * out of the type 1 event.
     */
    private fun reportFileDeletion(type: Int, prepareDeleteFileCount: Int, maxDiskCount: Int, diskFileCount: Int = -1) {
        LinkedHashMap<String, Int>().apply {
            put("type", type)
            put("prepareDeleteFileCount", prepareDeleteFileCount)
            put("maxDiskCount", maxDiskCount)
            if (diskFileCount > 0) {
                put("diskFileCount", diskFileCount)
            }
            onCAEvent("tech_casper_monitor_old_file_delete", this)
        }
    }

    /**
     * diskAge is compared with a millisecond difference, so with a diskAge of 86400000 a file last
     * modified 25 hours ago counts as expired. Zero or less means nothing expires.
     */
    private fun isExpired(file: File): Boolean {
        if (config.diskAge <= 0) {
            return false
        }
        return System.currentTimeMillis() - file.lastModified() > config.diskAge
    }
}
