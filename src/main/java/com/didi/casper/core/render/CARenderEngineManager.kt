/*
 * Renders card views through named render engines, caches the resulting views and routes calls and
 * events from a card to the engine that drew it. A render first checks the view cache and
 * otherwise configures the engine and creates the view on the main thread, reporting cache, render
 * and white-screen events along the way. After a new render, the view it replaces in the cache
 * moves to a pending list until destroyInvalidCardModels detaches it. Engines are looked up once
 * per name and kept in a map shared by every method. The coroutine scope only carries the delayed
 * white-screen checks, which destroy cancels.
 */
package com.didi.casper.core.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCAEvent
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.isNull
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperManagerConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.monitor.CAWhiteScreenJudgeResult
import com.didi.casper.core.monitor.CAWhiteScreenJudgeTool
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 渲染管理
 */
internal class CARenderEngineManager(
    private val config: CACasperManagerConfig,
    private val bridgeProtocol: CALocalBridgeProtocol? = null
) {
    /**
     * Cache entries replaced by a newer render of the same key; their views stay attached until
     * destroyInvalidCardModels releases them.
     */
    private val cardModels = CopyOnWriteArrayList<CARenderCacheModel>()
    private val cacheManager = CARenderCacheManager()
    private val engineCache = ConcurrentHashMap<String, CARenderEngineProtocol?>()
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * 释放当前已渲染的卡片所占用的资源
     */
    fun destroyInvalidCardModels() {
        logDebug("destoryInvalidCardModels 释放资源")
        // Each old view is removed from its parent ViewGroup if it has one, with any removal error
        // swallowed, and its engine is then told the view was detached.
        cardModels.forEach { model ->
            (model.view.parent as? ViewGroup)?.apply {
                runCatching {
                    this.removeView(model.view)
                }
            }
            getEngine(model.engineName)?.onViewDetached(model.view)
        }
        cardModels.clear()
    }

    /**
     * 销毁
     */
    fun destroy() {
        // Cancelling first stops any white-screen check still waiting in its one-second delay.
        scope.cancel()
        cacheManager.getAllCaches().forEach { model ->
            getEngine(model.engineName)?.onViewDetached(model.view)
        }
        destroyInvalidCardModels()
        engineCache.clear()
    }

    /**
     * 销毁单个
     * @param cardModel CACasperCardModel
     */
    fun removeCardModel(cardModel: CACasperCardModel) {
        // Drops the cache entry for the card's key and tells the card's own engine that its view
        // was detached.
        cacheManager.removeCache(cardModel.cacheKey)
        getEngine(cardModel.engineName)?.onViewDetached(cardModel.view)
    }

    /**
     * 通知
     */
    fun invokeMethodWithRef(cardModel: CACasperCardModel?, ref: String, methodName: String, args: Map<String, Any?>?) {
        // A null card gives a null engine name, so the call does nothing.
        getEngine(cardModel?.engineName)?.sendEvent(cardModel?.view, ref, methodName, args)
    }

    /**
     * 调用 js
     */
    fun invokeMethod(cardModel: CACasperCardModel?, methodName: String, args: Map<String, Any?>?) {
        getEngine(cardModel?.engineName)?.callJsMethod(cardModel?.view, methodName, args)
    }

    /**
     * 处理事件
     */
    fun notifyMethod(cardModel: CACasperCardModel?, methodName: String, args: Map<String, Any?>?) {
        getEngine(cardModel?.engineName)?.invokeMethod(cardModel?.view, methodName, args)
    }

    /**
     * 引擎缓存
     */
    private fun getEngine(engineName: String?): CARenderEngineProtocol? {
        // A card without an engine name gets no engine, so callers silently skip their call.
        if (engineName == null) {
            return null
        }
        if (engineCache[engineName].isNull()) {
            // Only a non-null result from CACasperSDKEngine is stored, so an unknown engine name
            // is looked up again on every call.
            CACasperSDKEngine.getRenderEngine(engineName)?.let { engineCache[engineName] = it }
        }
        return engineCache[engineName]
    }

    /**
     * 白屏检测上报
     * @param cardModel CACasperCardModel
     */
    private fun judgeAndReportWhiteScreen(cardModel: CACasperCardModel) {
        // Runs on the main thread after a one-second wait so the view has time to lay out before
        // it is inspected; destroy cancels the wait.
        scope.launch(Dispatchers.Main) {
            delay(1000L)
            var start = System.currentTimeMillis()
            // A view that is not a ViewGroup is passed as null.
            val result = CAWhiteScreenJudgeTool.INSTANCE.judge(cardModel.view as? ViewGroup)
            val end = System.currentTimeMillis()
            mutableMapOf<String, Any?>().apply {
                putAll(cardModel.toParamMap())
                // Type is 1 only for the success result and 0 for every other result; duration is
                // the judge time alone, not counting the delay.
                this["type"] = if (result == CAWhiteScreenJudgeResult.CAWhiteScreenJudgeResultSuccess) {
                    1
                } else {
                    0
                }
                this["judge_result"] = result.currentStatus
                this["duration"] = end - start
                onCAEvent("tech_casper_monitor_instance_white_screen_result", this)
            }
        }
    }

    /**
     * 执行渲染UI
     * @param context Context
     * @param cardModel CACasperCardModel
     * @param casperDelegate CACasperManagerDelegate?
     * @param batchCardRenderStartTimeBlock Function2<CACasperCardModel, Long, Long>
     * @param batchRenderDurationListener Function2<CACasperCardModel, Long, Unit>
     * @return View?
     */
    suspend fun renderView(
        context: Context,
        cardModel: CACasperCardModel,
        casperDelegate: CACasperManagerDelegate?,
        batchCardRenderStartTimeBlock: ((cardModel: CACasperCardModel, batchStartTime: Long) -> Long)? = null,
        batchRenderDurationListener: ((cardModel: CACasperCardModel, duration: Long) -> Unit)? = null
    ): View? {
        // 先走缓存
        if (!config.isEnabled) {
            // The cached view is reused only if the render cache is not disabled and the cached
            // raw JSON equals the card's current JSON; otherwise the card is rendered again.
            val cache = cacheManager.getCache(cardModel.cacheKey)
            if (cache != null &&
                CACasperSDKEngine.getConfig().renderConfig.isRenderCacheDisabled() == false &&
                cache.rawData == cardModel.cardJson
            ) {
                mutableMapOf<String, Any?>().apply {
                    this["type"] = 1
                    putAll(cardModel.toParamMap())
                    onCAEvent("tech_casper_monitor_instance_render_cache", this)
                }
                return cache.view
            }
        }
        // 上报缓存
        mutableMapOf<String, Any?>().apply {
            // Type 0 records a cache miss, including every render made while config.isEnabled is
            // true.
            this["type"] = 0
            putAll(cardModel.toParamMap())
            onCAEvent("tech_casper_monitor_instance_render_cache", this)
        }
        // 创建 engine
        val engine = getEngine(cardModel.engineName)
        // A missing engine is reported as a throwable and no view is returned.
        if (engine.isNull()) {
            reportThrowable(Throwable("CARenderEngineManager::renderView:: 没有 engineName: ${cardModel.engineName} 类型的渲染器"))
            return null
        }
        // This null check lets the compiler treat engine as non-null in the render block below.
        if (engine == null) {
            return null
        }
        return renderViewEx(cardModel) {
            // start
            var start = System.currentTimeMillis()
            // The batch block may replace the start time with a batch start. For example, start
            // 1000, batch start 800 and end 1150 give the batch listener 350 but report a duration
            // of 150.
            val startTime = batchCardRenderStartTimeBlock?.invoke(cardModel, start) ?: start
            // The engine is set up again on every render with the context, config, bridge and
            // delegate before it creates the view.
            engine.apply {
                init(context)
                setConfig(config)
                setLocalBridge(bridgeProtocol)
                setDelegate(casperDelegate)
            }
            // render
            engine.createView(cardModel).onSuccess {
                val end = System.currentTimeMillis()
                batchRenderDurationListener?.invoke(cardModel, end - startTime)
                // 上报渲染成功
                mutableMapOf<String, Any?>().apply {
                    this["type"] = 1
                    this["duration"] = end - start
                    putAll(cardModel.toParamMap())
                    onCAEvent("tech_casper_monitor_instance_render_result", this)
                }
                judgeAndReportWhiteScreen(cardModel) // 白屏检测
            }.onFailure {
                // 上报渲染失败
                mutableMapOf<String, Any?>().apply {
                    this["type"] = 0
                    putAll(cardModel.toParamMap())
                    onCAEvent("tech_casper_monitor_instance_render_result", this)
                }
            }.getOrNull()
        }
    }

    /**
     * 主线程渲染
     */
    private suspend fun renderViewEx(
        cardModel: CACasperCardModel,
        renderBlock: suspend () -> View?
    ): View? {
        // The render block always runs on the main thread, whatever dispatcher called renderView.
        return withContext(Dispatchers.Main) {
            renderBlock()
        }.also {
            // Only new, non-null views are cached, and only while config.isEnabled is false. The
            // view already cached under the same key goes to cardModels so it can be released
            // later.
            if (!config.isEnabled && it != null) {
                cacheManager.getCache(cardModel.cacheKey)?.let { model -> cardModels.add(model) }
                cacheManager.saveCache(
                    cardModel.cacheKey,
                    CARenderCacheModel(
                        view = it,
                        rawData = cardModel.cardJson,
                        engineName = cardModel.engineName
                    )
                )
            }
        }
    }

    /**
     * 更新数据
     * @param view View?
     * @param cardModel CACasperCardModel
     */
    fun updateViewData(view: View?, cardModel: CACasperCardModel?) {
        // A null view or card only logs and returns, so no engine is asked to bind.
        if (view == null) {
            logDebug("CARenderEngineManager updateViewData view is null")
            return
        }
        if (cardModel == null) {
            logDebug("CARenderEngineManager updateViewData cardModel is null")
            return
        }
        logDebug("CARenderEngineManager updateViewData ${cardModel.toParamMap()}")
        // Binds the card's current JSON to an existing view instead of creating a new one.
        getEngine(cardModel.engineName)?.bindRef(view, cardModel.cardJson)
    }

}
