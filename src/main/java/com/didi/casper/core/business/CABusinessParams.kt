/*
 * Builds card and feed requests, sends them through an HTTP handler and turns the JSON responses
 * into Results. Each public function fills a CARequest from the engine's netConfig and its
 * parameters, then switches to Dispatchers.IO. There it uses the passed handler or one from
 * CAHandlerFactory, and it parses the body inside mapCatching so that parse errors become
 * failures. The two feed functions also time the call and emit a sample event: type 0 with the
 * error message on failure, or type 1 with the duration and the joined card ids on success.
 */
package com.didi.casper.core.business

import com.didi.casper.core.base.protocol.appInfo
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCASampleEvent
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.forEachEntry
import com.didi.casper.core.business.model.arrayToList
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.engine.CAHandlerFactory
import com.didi.casper.core.network.CARequest
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads data.{key}.cards and returns null if any level is missing or has the wrong type. For
 * example, the body {"data":{"home":{"cards":[…]}}} with key "home" yields that array.
 */
private fun parseCardsFromJson(json: String, key: String): JSONArray? {
    logDebug(json)
    // Parse errors are reported and rethrown here, so a malformed body reaches the caller as a
    // failed Result.
    return runCatching {
        JSONObject(json).optJSONObject("data")?.optJSONObject(key)?.optJSONArray("cards")
    }.onFailure {
        reportThrowable(it)
    }.getOrThrow()
}


/**
 * @param cardIds 为空时返回空结果
 */
suspend fun cardRequest(
    cardIds: List<String>,
    customParam: Map<String, Any?>? = null,
    handler: CACasperHttpHandlerProtocol? = null
): Result<Map<String, JSONObject?>> {
    // An empty id list returns at once, without reading the config or resolving a handler.
    if (cardIds.isEmpty()) return Result.success(emptyMap())
    val engine = CACasperSDKEngine
    val engineMap = engine.getConfig().netConfig
    // The URL is plain string concatenation of host and path, with no separator added between
    // them.
    val baseUrl = engineMap.casperHost + engineMap.agentCardPath
    val request = CARequest()
    request.url = baseUrl
    request.queryParams.apply {
        put("access_key_id", appInfo().platform)
        put("appversion", appInfo().versionName)
        // Ids are sent as one comma-joined value, so ["a","b"] becomes "a,b".
        put("card_ids", cardIds.joinToString(","))
        // Entries with null values in customParam are skipped rather than sent.
        customParam?.forEach { (key, value) -> if (value != null) put(key, value) }
    }

    return withContext(Dispatchers.IO) {
        // An explicit handler takes precedence. If the factory returns nothing usable, the block
        // returns a failure and no request is sent.
        val requestHandler = handler ?: (CAHandlerFactory.getHandler(
            CACasperHttpHandlerProtocol::class.java
        ) as? CACasperHttpHandlerProtocol ?: return@withContext Result.failure(
            Throwable("没有CAIHttpAdapter 实例")
        ))
        requestHandler.handleRequest(request)
            .mapCatching { response ->
                val cards = mutableMapOf<String, JSONObject?>()
                // Every entry under data is kept under its own key, and a value that is not an
                // object is stored as null, so the key is still present. If data is missing, the
                // result is an empty map.
                JSONObject(response.bodyText).optJSONObject("data")?.forEachEntry { key, any ->
                    cards[key] = any as? JSONObject
                }
                return@mapCatching cards
            }
    }
}

/**
 * @param family 为空时返回空数组
 */
suspend fun feedsRequest(
    family: CACasperFeedRequestModel?,
    handler: CACasperHttpHandlerProtocol? = null,
): Result<JSONArray> {
    if (family == null) return Result.success(JSONArray())
    val requestParams = family.toParamMap()
    // The dimensions value both gates the request and names the object under data that holds the
    // cards.
    val dimensions = requestParams["dimensions"] as? String
    if (dimensions.isNullOrEmpty()) {
        return Result.success(JSONArray())
    }
    val engine = CACasperSDKEngine
    val engineMap = engine.getConfig().netConfig
    val baseUrl = engineMap.casperHost + engineMap.agentFeedsPath
    val request = CARequest()
    request.url = baseUrl
    request.queryParams.putAll(requestParams)

    // The start time is taken before the IO switch, so the reported duration includes handler
    // lookup and parsing.
    val currentTime = System.currentTimeMillis()
    val result = withContext(Dispatchers.IO) {
        val requestHandler = handler ?: (CAHandlerFactory.getHandler(
            CACasperHttpHandlerProtocol::class.java
        ) as? CACasperHttpHandlerProtocol ?: return@withContext Result.failure(
            Throwable("没有CAIHttpAdapter 实例")
        ))
        // A body that can't be parsed becomes a failure, because parseCardsFromJson throws inside
        // mapCatching.
        requestHandler.handleRequest(request).mapCatching { response ->
            parseCardsFromJson(response.bodyText, dimensions) ?: JSONArray()
        }
    }

    // A failure from a missing handler, a failed transport or bad JSON is reported here, and the
    // success event below is then skipped.
    result.exceptionOrNull()?.let { throwable ->
        onCASampleEvent("tech_casper_monitor_feed_request_result", mapOf(
            "type" to 0,
            "error_message" to throwable.message,
        ))
    }

    // 解析出错时，不上报成功的监控埋点
    result.getOrNull()?.let { feedsArray ->
        val cardIds = withContext(Dispatchers.IO) {
            // The array is converted on IO, and each element's cardId is joined with commas for
            // the event params.
            feedsArray.arrayToList()
        }.asSequence().map { it.cardId }.joinToString(",")
        onCASampleEvent("tech_casper_monitor_feed_request_result", mapOf(
            "duration" to System.currentTimeMillis() - currentTime,
            "type" to 1,
            "params" to cardIds
        ))
    }

    // The monitoring events do not alter the result: the same Result from the handler step is
    // returned.
    return result
}

// V2接口请求
suspend fun feedsRequestV2(
    request: CACasperFeedRequestModelV2?,
    handler: CACasperHttpHandlerProtocol? = null
): Result<JSONArray> {
    if (request == null) return Result.success(JSONArray())
    val requestParams = request.toParamMap()
    val resourceNames = requestParams["resource_names"] as? String
    if (resourceNames.isNullOrEmpty()) {
        // Unlike feedsRequest, a missing name is a failure here. It returns before timing starts,
        // so no monitor event is emitted.
        return Result.failure(Throwable("resource_names is null or empty"))
    }
    val engine = CACasperSDKEngine
    val engineMap = engine.getConfig().netConfig
    // V2 uses its own host and path rather than casperHost.
    val baseUrl = engineMap.agentFeedsV2Host + engineMap.agentFeedsV2Path
    val httpRequest = CARequest()
    httpRequest.url = baseUrl
    httpRequest.queryParams.putAll(requestParams)

    val currentTime = System.currentTimeMillis()
    val result = withContext(Dispatchers.IO) {
        val requestHandler = handler ?: (CAHandlerFactory.getHandler(
            CACasperHttpHandlerProtocol::class.java
        ) as? CACasperHttpHandlerProtocol ?: return@withContext Result.failure(
            Throwable("没有CAIHttpAdapter 实例")
        ))

        // As in feedsRequest, a malformed body throws inside mapCatching, so it becomes a failure
        // and emits the type 0 event.
        requestHandler.handleRequest(httpRequest).mapCatching { response ->
            val jsonElement = JSONObject(response.bodyText)

            // 解析数据结构 data.{resourceNames} 并返回数组
            jsonElement.optJSONObject("data")?.optJSONArray(resourceNames) ?: JSONArray()
        }
    }

    result.exceptionOrNull()?.let { throwable ->
        onCASampleEvent("tech_casper_monitor_feed_request_result", mapOf(
            "type" to 0,
            "error_message" to throwable.message,
        ))
    }

    // 解析出错时，不上报成功的监控埋点
    result.getOrNull()?.let { feedsArray ->
        val cardIds = withContext(Dispatchers.IO) {
            feedsArray.arrayToList()
        }.asSequence().map { it.cardId }.joinToString(",")
        onCASampleEvent("tech_casper_monitor_feed_request_result", mapOf(
            "duration" to System.currentTimeMillis() - currentTime,
            "type" to 1,
            "params" to cardIds
        ))
    }
    return result
}
