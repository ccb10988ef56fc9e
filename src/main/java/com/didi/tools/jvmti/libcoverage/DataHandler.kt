/*
 * Turns a snapshot of loaded class names into coverage events, sending each name only once across
 * runs. reportNewClasses loads the already-reported set from MMKV and keeps only the names not in
 * it. Above BATCH_SIZE, it splits those names with splitIntoChunks. reportData serializes,
 * compresses and Base64-encodes each batch, emits it through CoreReporter, and writes the grown
 * reported set back to MMKV.
 */
package com.didi.tools.jvmti.libcoverage

import android.util.Base64
import com.didi.tools.jvmti.JvmTiCore
import com.didi.tools.jvmti.apollo.ApolloConfiguration
import com.didi.tools.jvmti.libcoverage.utils.CompressUtils
import com.didi.tools.jvmti.report.CoreReporter
import com.didi.tools.jvmti.utils.Logger
import com.tencent.mmkv.MMKV
import kotlin.math.ceil
import kotlin.math.min

object DataHandler {

    const val reportedCacheKey = "reported_cache_key"

    const val logTag = "jvmti_coverage"

    const val BATCH_SIZE = 2000


    fun reportData(data: HashSet<String>, mmkv: MMKV, reported: MutableSet<String>) {
        // Empty input sends no event and writes nothing to MMKV.
        if (data.isNotEmpty()) {
            Logger.instance.debug(logTag, "needReportData count: ${data.size}")
            val base64String = Base64.encodeToString(CompressUtils.compress(CompressUtils.serializeSet(data)), Base64.NO_WRAP)
            // Base64 output is ASCII, so its character count equals its byte count; the divisor is
            // a Float, so 3584 characters log as 3.5 KB.
            Logger.instance.debug(logTag, "reportData（base64String） size: ${base64String.length / 1024.toFloat()} KB")
            val map = mapOf(
                    CoreReporter.COVERAGE_CLASS_INFO_KEY to base64String,
                    CoreReporter.COVERAGE_COMPRESS_SIZE_KEY to "${base64String.length / 1024.toFloat()} KB",
                    CoreReporter.COVERAGE_VERSION_KEY to ApolloConfiguration.versionCode
            )
            CoreReporter.trackApmEvent(map)
            // The set is persisted after every batch, so batches already sent stay marked even if
            // a later batch throws.
            reported.addAll(data)
            mmkv.encode(reportedCacheKey, reported)
        }
    }

    fun reportNewClasses(dataList: List<String>, mmkv: MMKV) {
        val start = System.currentTimeMillis()
        Logger.instance.debug(logTag, "trace class size: ${dataList.size}")
        // The empty LinkedHashSet is the default when nothing has been stored yet, so the first
        // run reports every traced name.
        val reported: MutableSet<String> = mmkv.decodeStringSet(reportedCacheKey, LinkedHashSet<String>())
        val needReport = HashSet<String>()
        for (item in dataList) {
            if (!reported.contains(item)) {
                needReport.add(item)
            }
        }
        Logger.instance.debug(logTag, "needReportData size: ${needReport.size}")
        if (needReport.isNotEmpty()) {
            // 需要分片
            if (needReport.size > BATCH_SIZE) {
                val subList: List<HashSet<String>> = splitIntoChunks(needReport, BATCH_SIZE)
                for ((index, value) in subList.withIndex()) {
                    Logger.instance.debug(logTag, "分片上传 ---> index: ${index + 1} total: ${subList.size}")
                    reportData(value, mmkv, reported)
                }
            } else { // 不需要分片
                reportData(needReport, mmkv, reported)
            }
        }

        Logger.instance.debug(logTag, "handle and report class info cost: ${System.currentTimeMillis() - start} ms")
    }

    fun splitIntoChunks(surplus: HashSet<String>, chunkSize: Int): List<HashSet<String>> {
        val chunks = mutableListOf<HashSet<String>>()
        var startIndex = 0
        // Rounds up, so a partial last chunk is kept; an empty set gives zero chunks and an empty
        // list.
        val chunkCount = ceil(surplus.size.toDouble() / chunkSize).toInt()
        for (i in 0 until chunkCount) {
            val endIndex = min(startIndex + chunkSize, surplus.size)
            // The set is not modified inside the loop, so every toList call yields the same order
            // and the slices neither overlap nor skip names.
            chunks.add(HashSet(surplus.toList().subList(startIndex, endIndex)))
            startIndex += chunkSize
        }
        return chunks
    }

    fun trackClasses(dataList: List<String>) {
        val start = System.currentTimeMillis()
        JvmTiCore.fillLoadedClasses(dataList)
        Logger.instance.debug(logTag, "track class info total cost ${(System.currentTimeMillis() - start)} ms")
    }
}
