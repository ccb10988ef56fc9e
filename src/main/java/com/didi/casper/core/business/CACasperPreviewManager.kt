/*
 * Prefetches card JS templates ahead of display, throttled by a stored timestamp. A caller-built
 * request model becomes query parameters for the preview endpoint. The call goes through an HTTP
 * handler, and the response's data.cards array is turned into card models. Every card not already
 * on disk is then loaded concurrently through the loader manager. The httpHandler and config
 * fields, when set, replace the engine's handler and config.
 */
package com.didi.casper.core.business

import android.annotation.SuppressLint
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCAEvent
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.business.model.CADownloadSource
import com.didi.casper.core.business.model.arrayToList
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.loader.CACasperLoaderManger
import com.didi.casper.core.loader.cache.CALoaderCache
import com.didi.casper.core.network.CARequest
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import com.didi.casper.core.util.CAPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Feeds流卡片预下载管理器
 */
object CACasperPreviewManager {
    /**
     * Checked first by resolveHttpHandler; when null, the handler registered with the engine is
     * used.
     */
    var httpHandler: CACasperHttpHandlerProtocol? = null

    /**
     * When null, configOrDefault falls back to the engine config; it only affects the throttle
     * interval, not the request URL.
     */
    @SuppressLint("StaticFieldLeak")
    var config: CACasperConfig? = null

    /**
     * Preference key storing the millisecond time of the last prefetch that passed canExecute.
     */
    private const val lastPrefetchTimeKey = "feeds_prefetch_last_time"

    /**
     * 基于外部传参预下载JS模板资源
     */
    suspend fun prefetchJSTemplateResourceWithParams(paramBuilder: () -> CACasperPreviewRequestModel) {
        //1、 判断本地配置，是否支持本次下载
        if (!canExecute()) return
        //2、基于外部信息，构造请求参数
        val queryParams = paramBuilder().toParamMap()
        //3、拼接请求地址
        with(CACasperSDKEngine) {
            // Built from the engine's config inside the with block, so the config field is not
            // consulted here.
            val url = getConfig().netConfig.casperHost + getConfig().netConfig.agentPreviewPath
            //4、构造请求实例
            val request = CARequest().apply {
                this.url = url
                this.queryParams.putAll(queryParams)
            }
            //5、执行请求获取卡片数据
            var startTime = System.currentTimeMillis()
            // A non-successful HTTP status or a missing cards array yields a successful empty
            // list. Failure comes only from a missing handler, a handler failure or a mapping
            // exception.
            val result = fetchCardData(request)
            // A failure reports type 0 and nothing is downloaded.
            result.exceptionOrNull()?.let {
                reportThrowable(it)
                val params = mapOf("type" to 0, "error_message" to it.message)
                onCAEvent("tech_casper_monitor_preview_request_result", params)
            }
            // An empty success still reports type 1 with no ids; downloadCards then returns at
            // once.
            result.getOrNull().let { cards ->
                cards ?: return@let
                val params = mapOf(
                    "duration" to System.currentTimeMillis() - startTime,
                    "type" to 1, "params" to cards.asSequence().map { it.cardId }.joinToString(","))
                onCAEvent("tech_casper_monitor_preview_request_result", params)
                //6、下载获取到的卡片
                downloadCards(cards)
            }
        }
    }

    /**
     * 下载一组卡片
     * @param cards 待下载的卡片
     */
    internal suspend fun downloadCards(cards: List<CACasperCardModel>) {
        logDebug("CACasperPreviewManager::download 开始下载卡片")
        if (cards.isEmpty()) return
        try {
            withContext(Dispatchers.Default) {
                // Invalid cards and cards whose URL already has a disk cache are skipped.
                cards.asSequence().filter { card ->
                    card.isValid() && !CALoaderCache.hasDiskCache(card.cardUrl ?: "")
                }.distinctBy {
                    it.cardId
                }.map {
                    // Each load runs in its own async. If any load throws, awaitAll rethrows and
                    // the catch below reports it.
                    async(Dispatchers.Default) {
                        val params = it.toParamMap().toMutableMap<String, Any?>()
                        // Tags the load as a preload so the loader can tell it apart from
                        // on-demand loads.
                        params["download_source"] = CADownloadSource.PreLoad.loadValue
                        CACasperLoaderManger.loadJS(it.cardUrl, params)
                    }
                }.toList().awaitAll()
            }
        } catch (e: Throwable) {
            reportThrowable(e)
        }
    }

    /**
     * 下载单张卡片
     * @param card 待下载的卡片
     */
    internal suspend fun downloadCard(card: CACasperCardModel) {
        // Single-card path reuses the batch logic, including the cache and validity filter.
        downloadCards(listOf(card))
    }

    /**
     * 执行CARequest并解析数据
     * @param request 请求实例
     */
    private suspend fun fetchCardData(request: CARequest): Result<List<CACasperCardModel>> {
        return withContext(Dispatchers.Default) {
            //获取网络请求服务
            val httpAdapter = resolveHttpHandler()
                ?: return@withContext Result.failure(Throwable("当前没有CAIHttpAdapter实例"))
            val result = httpAdapter.handleRequest(request)
            //解析返回body
            result.mapCatching {
                logDebug("preview feeds data: ${it.bodyText}")
                // Logs status details and treats the response as having no cards rather than as a
                // failure.
                if (!it.isSuccessful) {
                    logDebug("request preview feeds error! statusCode: ${it.statusCode} errorCode: ${it.code} errorMsg: ${it.errorMessage}")
                    return@mapCatching emptyList<CACasperCardModel>()
                }
                parseCards(it.bodyText)?.arrayToList() ?: emptyList()
            }
        }
    }

    private fun parseCards(data: String): JSONArray? {
        return try {
            // Expects a body shaped like {"data":{"cards":[...]}}; a missing level gives null, and
            // malformed JSON is reported and also gives null.
            JSONObject(data).optJSONObject("data")?.optJSONArray("cards")
        } catch (e: Throwable) {
            reportThrowable(e)
            null
        }
    }

    private fun resolveHttpHandler(): CACasperHttpHandlerProtocol? {
        return httpHandler
            ?: CACasperSDKEngine.getHandler(CACasperHttpHandlerProtocol::class.java) as? CACasperHttpHandlerProtocol
    }

    private suspend fun canExecute(): Boolean {
        // A non-positive interval disables prefetching entirely.
        val interval = configOrDefault.netConfig.previewInterval
        if (interval <= 0) {
            return false
        } else {
            // With an interval of 60000, last time 1000 and now 50000, the gap of 49000 returns
            // false. At now 70000 it stores 70000 and returns true, so even a failed request waits
            // a full interval.
            return withContext(Dispatchers.IO) {
                val lastUpdateTime =
                    CAPreferences.getLazyInstance().getLong(lastPrefetchTimeKey, 0L)
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastUpdateTime < configOrDefault.netConfig.previewInterval) {
                    false
                } else {
                    CAPreferences.getLazyInstance().putLong(lastPrefetchTimeKey, currentTime)
                    true
                }
            }
        }
    }

    private val configOrDefault: CACasperConfig
        get() = config ?: CACasperSDKEngine.getConfig()
}
