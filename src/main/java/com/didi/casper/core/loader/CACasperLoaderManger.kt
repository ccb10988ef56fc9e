/*
 * Resolves a script URL to a local File. loadJS tries loadFromCache (memory tier, then disk tier)
 * unless the engine config bypasses the cache. Otherwise it calls downloadJS, which fetches on the
 * IO dispatcher, stores the body through CALoaderCache and verifies it with checkMd5. loadJS then
 * records an existing downloaded file in the memory cache, so later calls hit the first tier.
 * Every stage sends a sampled monitoring event carrying the caller's params plus a type code.
 */
package com.didi.casper.core.loader

import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCASampleEvent
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.encodeMD5
import com.didi.casper.core.base.util.isExistingFile
import com.didi.casper.core.base.util.isExistingPath
import com.didi.casper.core.base.util.asString
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.loader.cache.CALoaderCache
import com.didi.casper.core.network.CAResponse
import com.didi.casper.core.network.protocol.download
import com.didi.casper.core.util.CAApolloUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

object CACasperLoaderManger {

    suspend fun downloadJS(url: String, params: Map<String, Any?>? = null): File? {
        val start = System.currentTimeMillis()
        // onSuccess reports the HTTP outcome; recoverCatching turns a thrown download error into a
        // null value after reporting it, so mapCatching below still runs and yields null.
        val response = withContext(Dispatchers.IO) { download(url) }
            .onSuccess { response ->
                onCASampleEvent("tech_casper_monitor_file_download_result", LinkedHashMap<String, Any?>().apply {
                    params?.let { putAll(it) }
                    put("type", if (response.isSuccessful) 1 else 0)
                    put("http_status_code", response.statusCode)
                    put("error_message", response.errorMessage)
                    // Body size in the event, 0 when the response has no body.
                    put("card_size", response.body?.size ?: 0)
                    put("duration", System.currentTimeMillis() - start)
                })
            }
            .recoverCatching<CAResponse?, CAResponse> { t ->
                reportThrowable(Throwable("download error: ${t.message}"))
                onCASampleEvent("tech_casper_monitor_file_download_result", LinkedHashMap<String, Any?>().apply {
                    params?.let { putAll(it) }
                    put("type", 0)
                    put("error_message", t.message)
                })
                null
            }
        return response.mapCatching { value ->
            if (value == null || !value.isSuccessful) return@mapCatching null
            val startTime = System.currentTimeMillis()
            // If saveDiskCache returns null, the md5 check is skipped, null is returned, and the
            // unzip event still reports type 1.
            val path = CALoaderCache.saveDiskCache(url, value.body)
            if (path != null) {
                val md5State: Int = checkMd5(path)
                onCASampleEvent("tech_casper_monitor_md5_result", LinkedHashMap<String, Any?>().apply {
                    params?.let { putAll(it) }
                    put("type", md5State)
                })
                // State 2 means the stored hash differs from the content; removing the saved path
                // keeps loadFromCache from serving it later.
                if (md5State == 2) {
                    path.deleteRecursively()
                    return@mapCatching null
                }
            }
            onCASampleEvent("tech_casper_monitor_unzip_result", LinkedHashMap<String, Any?>().apply {
                params?.let { putAll(it) }
                put("type", 1)
                put("duration", System.currentTimeMillis() - startTime)
            })
            path
        }.onFailure { t ->
            reportThrowable(Throwable("convert error: ${t.message}"))
            onCASampleEvent("tech_casper_monitor_unzip_result", LinkedHashMap<String, Any?>().apply {
                params?.let { putAll(it) }
                put("type", 0)
                put("error_message", t.message)
            })
        }.getOrNull()
    }

    /**
     *
     * @param file File 下载后的文件
     * @return Int 是否校验成功，0 无校验 1 通过 2失败
     */
    fun checkMd5(file: File): Int {
        // A remote boolean switch disables verification entirely, giving 0.
        if (CAApolloUtil.getBoolean(
                "casper_sdk_config",
                "cache_ignore_md5",
                false
            )
        ) {
            return 0
        }
        file.parentFile ?: return 0
        // The expected hash is read from casper.json beside the file; no parent directory or no
        // readable json gives 0.
        val json = File(file.parentFile, "casper.json").asString() ?: return 0

        // Invalid JSON is swallowed here, and optString yields an empty string when md5 is absent,
        // so both end as 0.
        kotlin.runCatching {
            JSONObject(json).optString("md5")
        }.getOrNull()?.let { md5 ->
            if (md5.isEmpty()) return 0
            // If the file cannot be read, fileMd5 is empty, so any non-empty expected md5 gives 2.
            val fileMd5 = file.asString()?.let { data ->
                data.encodeMD5()
            }.orEmpty()
            return if (fileMd5 != md5) {
                2
            } else {
                1
            }
        }
        return 0
    }

    /**
     * Each tier is used only when its stored path still exists; a disk hit is copied into the
     * memory tier, and either hit reports download_cache type 1.
     */
    fun loadFromCache(originUrl: String, params: Map<String, Any?>? = null): File? {
        val memoryFilePath = CALoaderCache.getMemoryCachePath(originUrl)
        if (memoryFilePath != null && memoryFilePath.isExistingPath()) {
            reportDownloadCache(params, 1)
            logDebug("使用内存缓存 $params")
            return File(memoryFilePath)
        }
        val diskFilePath = CALoaderCache.getDiskCachePath(originUrl)
        if (diskFilePath != null && diskFilePath.isExistingPath()) {
            reportDownloadCache(params, 1)
            CALoaderCache.putMemoryCache(originUrl, diskFilePath)
            logDebug("使用磁盘缓存 $params")
            return File(diskFilePath)
        }
        return null
    }

    /**
     * Loads the script for [url], from the cache when allowed, otherwise by downloading it.
     */
    suspend fun loadJS(url: String?, params: Map<String, Any?>? = null): File? {
        url?.let { originUrl ->
            if (originUrl.isEmpty()) return@let null
            // With isIgnoreCache set, the cache is never read, though a download is still stored
            // in memory below.
            if (!CACasperSDKEngine.getConfig().cacheConfig.isIgnoreCache) {
                val file = loadFromCache(originUrl, params)
                if (file.isExistingFile()) return file
            }
            logDebug("去下载 $params")
            // Type 0 marks a cache miss or bypass, as opposed to 1 sent by loadFromCache on a hit.
            reportDownloadCache(params, 0)
            val file = downloadJS(originUrl, params)
            if (file != null && file.exists()) {
                // Only a downloaded file that exists is recorded in memory.
                CALoaderCache.putMemoryCache(originUrl, file.absolutePath)
            }
            return file
        }
        // A null or empty URL returns null without sending any event.
        return null
    }

    fun reportDownloadCache(params: Map<String, Any?>?, type: Int) {
        onCASampleEvent("tech_casper_monitor_download_cache", LinkedHashMap<String, Any?>().apply {
            params?.let { putAll(it) }
            put("type", type)
        })
    }
}
