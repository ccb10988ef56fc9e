/*
 * Turns card models into views and routes data updates and script calls to one
 * CARenderEngineManager. The single-card, JSON and JSON-array render entry points all funnel into
 * renderViewsByDatas. That method renders each distinct card concurrently under a timeout. A card
 * with a URL gets its script through CACasperLoaderManger and is rendered by the engine manager; a
 * card without one gets its view from a CACasperFeedContainerDelegate. One CALocalBridgeManager is
 * handed to the engine manager at construction, and registerMethod writes into that same instance.
 */
package com.didi.casper.core

import android.content.Context
import android.view.View
import com.didi.casper.core.base.protocol.CACasperFeedContainerDelegate
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CAResponseCallback
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCASampleEvent
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.isDebuggable
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.business.model.CADownloadSource
import com.didi.casper.core.business.model.arrayToList
import com.didi.casper.core.config.CACasperManagerConfig
import com.didi.casper.core.loader.CACasperLoaderManger
import com.didi.casper.core.render.CARenderEngineManager
import com.didi.casper.core.util.createErrorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

/**
 * Casper 的管理类，负责卡片的渲染、数据更新以及js方法的调用
 */
class CACasperManager(
        /**
         * 上下文
         */
        private val context: Context,
        /**
         * Casper Manager 的配置信息，包含渲染超时时间，是否启用注入能力等
         */
        private val config: CACasperManagerConfig = CACasperManagerConfig(),
        /**
         * CasperManager的代理类，不是必须值
         */
        private val delegate: CACasperManagerDelegate? = null
) {
    /**
     * Shared instance: the engine manager receives this object, and registerMethod and destroy act
     * on it directly.
     */
    private val localBridgeManager = CALocalBridgeManager()

    // 初始化每个子管理类
    private val renderEngineManager = CARenderEngineManager(config, localBridgeManager)

    /**
     * 销毁本地桥接管理器和渲染引擎管理器
     */
    fun destroy() {
        // Registered handlers are dropped first, then the engine manager is destroyed.
        localBridgeManager.unregisterAll()
        renderEngineManager.destroy()
    }

    /**
     * 在主线程中销毁[CARenderEngineManager]里无效的卡片模型
     */
    suspend fun destroyInvalidCardModels() {
        // Runs on the main thread whatever dispatcher the caller is on, including the call at the
        // end of renderViewsByDatas.
        withContext(Dispatchers.Main) {
            renderEngineManager.destroyInvalidCardModels()
        }
    }

    /**
     *  把卡片交给[CARenderEngineManager.removeCardModel]处理，model 为空时忽略
     *
     *  @param model 卡片数据
     */
    fun releaseCard(model: CACasperCardModel?) {
        model?.let {
            renderEngineManager.removeCardModel(it)
        }
    }

    /**
     * 调用js中指定 ref 对象的方法
     */
    fun callJsMethod(model: CACasperCardModel?, ref: String, methodName: String, params: Map<String, Any>) {
        renderEngineManager.invokeMethodWithRef(model, ref, methodName, params)
    }

    /**
     * 调用js中的方法
     */
    fun invokeMethod(model: CACasperCardModel?, methodName: String, map: Map<String, Any>?) {
        renderEngineManager.invokeMethod(model, methodName, map)
    }

    /**
     * 以通知的方式调用js中的方法
     */
    fun invokeMethodAsync(model: CACasperCardModel?, methodName: String, map: Map<String, Any?>?) {
        // Unlike invokeMethod, this map may hold null values.
        renderEngineManager.notifyMethod(model, methodName, map)
    }

    /**
     * Returns null for a null list, so logs print "null". Null entries are still passed to the
     * function, so ids "a", null, "b" join as "a,null,b".
     */
    private fun List<CACasperCardModel?>?.joinCards(function: (CACasperCardModel?) -> String?) =
            this?.asSequence()?.map { function.invoke(it) }?.joinToString(",")

    /**
     * Yields null when the delegate is not a CACasperFeedContainerDelegate, or when createCardView
     * throws; the throwable is reported first.
     */
    suspend fun getExtensionView(model: CACasperCardModel) = withContext(Dispatchers.Main) {
        kotlin.runCatching {
            (delegate as? CACasperFeedContainerDelegate)?.createCardView(context, model)
        }.onFailure {
            reportThrowable(it)
        }.getOrNull()
    }

    /**
     * 注册方法
     */
    fun registerMethod(methodName: String, handler: (Map<String, Any>, CAResponseCallback) -> Unit) {
        // Stored in the shared bridge manager, so it is dropped again by destroy.
        localBridgeManager.registerMethod(methodName, handler)
    }

    /**
     * 渲染视图
     */
    suspend fun renderViewByData(model: CACasperCardModel?): CACasperCardModel? {
        // Renders a one-element batch and returns the same instance, whose view and file fields
        // the batch filled in place.
        renderViewsByDatas(listOf(model))
        return model
    }

    /**
     * 通过文档类型串来渲染 Model
     *
     * 直接调用 @see [renderViewByData]
     */
    suspend fun renderViewByJson(json: JSONObject) =
        renderViewByData(CACasperCardModel().apply { parseFromJson(json) })

    /**
     * 渲染视图列表
     *
     * @param dataList 数据列表
     */
    suspend fun renderViewsByDatas(dataList: List<CACasperCardModel?>?): List<CACasperCardModel?>? {
        val logFormatter = "CACasperManager::renderViewsByDatas::%s"
        val taskStartTime = System.currentTimeMillis()

        logDebug(logFormatter.format("${taskStartTime}任务开始"))
        val taskStartLogInfo =
            "$taskStartTime count: ${dataList?.size}  card ids: ${dataList.joinCards { it?.cardId.toString() }}"
        logDebug(logFormatter.format(taskStartLogInfo))

        // These two values are written from concurrent async blocks on Dispatchers.Default. The
        // first start time reported fixes renderStartTime, and every later callback gets that same
        // value back.
        var renderStartTime = 0L
        var maxRenderTime = 0L
        val sdkRenderDurationParams = mutableMapOf<CACasperCardModel, Long>()

        // A non-positive timeout falls back to 10000 ms: 0 gives 10000, 3000 stays 3000. On
        // timeout the scope returns null, its unfinished async children are cancelled, and the
        // elvis branch reports the timeout.
        withTimeoutOrNull(if (config.timeoutMillis <= 0) 10000 else config.timeoutMillis) {
            // Null entries are dropped, and duplicate cardIds keep only their first card. Cards
            // with a null id all share the null key, so only one of them is kept.
            dataList?.filterNotNull()?.asSequence()?.distinctBy { it.cardId }?.map {
                async(Dispatchers.Default) {
                    // A card skipped here gets no view, except that debuggable builds later give
                    // it an error view.
                    if (it.cardId.isNullOrEmpty()) {
                        reportThrowable(Throwable(logFormatter.format("卡片无效，无法渲染，卡片数据为 id: ${it.cardId} tpl:${it.cardUrl} ")))
                        return@async
                    }
                    if (it.cardUrl.isNullOrEmpty()) {
                        // 路由为空，外部拓展
                        it.view = getExtensionView(it)
                    } else {
                        // 路由不为空在容器内部进行渲染处理
                        val cardFile = kotlin.runCatching {
                            // 开始加载
                            val loadParams = mutableMapOf<String, Any?>()
                            // Load parameters are the card's own params plus a marker for the
                            // render-load download source.
                            loadParams.putAll(it.toParamMap())
                            loadParams["download_source"] = CADownloadSource.RenderLoad.loadValue
                            // Any exception from loading becomes a null file through runCatching.
                            CACasperLoaderManger.loadJS(it.cardUrl, loadParams)
                        }.getOrNull()

                        // The file is stored even when it is null or does not exist on disk.
                        it.file = cardFile
                        if (cardFile?.exists() != true) {
                            reportThrowable(Throwable("load js失败 id: ${it.cardId} tpl:${it.cardUrl}"))
                        }

                        // 判空处理
                        if (cardFile?.exists() == true) {
                            // The second callback records the running maximum end time per card.
                            // If end times 120 then 90 arrive, both cards are stored as 120.
                            it.view = renderEngineManager.renderView(
                                context,
                                it,
                                delegate,
                                { _, nextStartTime ->
                                    if (renderStartTime == 0L) {
                                        renderStartTime = nextStartTime
                                    }

                                    renderStartTime
                                },
                                { card, nextEndTime ->
                                    maxRenderTime = maxOf(maxRenderTime, nextEndTime)
                                    sdkRenderDurationParams[card] = maxRenderTime
                                }
                            )

                            logDebug("$this@CACasperManager cardInfo: ${it.toParamMap()} view: ${it.view} ")
                        }
                    }
                }
            }?.toList()?.awaitAll()
            // Returning Unit makes a finished run non-null, so only a timeout reaches the elvis
            // branch.
            Unit
        } ?: reportThrowable(Throwable(logFormatter.format("$taskStartTime 超时")))

        // Next, one sample event is sent per measured card. Each event carries the shared totals:
        // with maxRenderTime 300 and 3 cards, average_time is 300/3 = 100 by integer division. An
        // empty map sends nothing, so the division never sees zero.
        logDebug(logFormatter.format("${taskStartTime}任务结束"))

        // 总耗时，单个实例平均耗时
        sdkRenderDurationParams.forEach { entry ->
            onCASampleEvent(
                "tech_casper_monitor_instance_render_time",
                mapOf(
                    "list" to sdkRenderDurationParams.keys.map { it.cardId ?: "" }.joinToString(","),
                    "count" to sdkRenderDurationParams.keys.size,
                    "total_time" to maxRenderTime,
                    "average_time" to maxRenderTime.div(sdkRenderDurationParams.keys.size),
                    "card_id" to entry.key.cardId,
                    "card_url" to entry.key.cardUrl,
                    "engine_name" to entry.key.engineName,
                )
            )
        }

        // Lists every original entry, including nulls and duplicates, with whether its view was
        // set.
        val taskEndLogInfo =
            "$taskStartTime ${dataList.joinCards { "${it?.cardId} view is not null: ${it?.view != null}" }}"
        logDebug(logFormatter.format(taskEndLogInfo))

        // Only in debuggable builds, each non-null card still without a view gets an error view,
        // created on the main thread.
        if (isDebuggable(context)) {
            withContext(Dispatchers.Main) {
                dataList?.forEach {
                    if (it != null && it.view == null) {
                        it.view = createErrorView(context, it)
                    }
                }
            }
        }

        // When injection is enabled, invalid card models are cleaned up after every batch.
        if (config.isInjectEnabled) {
            destroyInvalidCardModels()
        }

        // Returns the caller's list itself, with its models changed in place; a null list is
        // returned as null after logging.
        return dataList
    }

    /**
     * 批量加载jsonArray
     */
    suspend fun renderViewsByJsonArray(cardInfos: JSONArray?): List<CACasperCardModel?>? {
        // A null array returns null without rendering; conversion to models runs on
        // Dispatchers.Default.
        return cardInfos?.let {
            renderViewsByDatas(withContext(Dispatchers.Default) { it.arrayToList() })
        }
    }

    /**
     * 更新卡片数据
     */
    fun updateViewDataByMap(view: View?, map: Map<String, Any>?) {
        // A null view is only logged and is still passed on to the engine manager.
        if (view == null) {
            logDebug("CACasperManager updateViewData casperView is null. view is not implement CACasperRenderViewDelegate")
        }
        // A null map parses as an empty JSON object. A parse failure leaves the model null, and it
        // is still forwarded.
        val model = kotlin.runCatching {
            CACasperCardModel().apply { parseFromJson(JSONObject(map ?: mapOf<String, Any>())) }
        }.getOrNull()

        renderEngineManager.updateViewData(view, model)
    }

    /**
     * 更新卡片数据
     */
    fun updateViewDataByJson(view: View?, json: JSONObject?) {
        // Same handling as the map variant: a null view is logged but not rejected.
        if (view == null) {
            logDebug("CACasperManager updateViewData casperView is null. view is not implement CACasperRenderViewDelegate")
        }
        // A null JSON becomes an empty object, and a parse failure forwards a null model.
        val model = kotlin.runCatching {
            CACasperCardModel().apply { parseFromJson(json ?: JSONObject()) }
        }.getOrNull()

        renderEngineManager.updateViewData(view, model)
    }
}
