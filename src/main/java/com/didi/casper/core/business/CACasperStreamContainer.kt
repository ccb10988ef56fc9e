/*
 * Keeps a vertical LinearLayout of feed cards that a CACasperManager renders from a JSON array.
 * renderStreamByList flattens each item and renders on an IO coroutine under a mutex. It then
 * replaces cardList and rebuilds the layout on the main thread. Each card view is wrapped in a
 * CAFeedCardWrapperView tagged with its card ID, and findCardView and removeCard look cards up by
 * that tag. handleDisplayStateChanged waits 200 ms, then sends displayStatusDidChange to each card
 * whose shown state has flipped. After release cancels the scope, later launches on it no longer
 * run.
 */
package com.didi.casper.core.business

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.MainThread
import androidx.core.view.children
import com.didi.casper.core.CACasperManager
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CACasperRenderViewProtocol
import com.didi.casper.core.base.protocol.CACasperStreamContainerDelegate
import com.didi.casper.core.base.protocol.CAResponseCallback
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.forEachEntry
import com.didi.casper.core.base.util.isNotNull
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.business.model.CAFeedCardStyleModel
import com.didi.casper.core.business.view.CAFeedCardWrapperView
import com.didi.casper.core.config.CACasperManagerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 信息流容器，负责管理信息流卡布以及垂直布局等相关功能
 */
class CACasperStreamContainer constructor(
    private val context: Context, // context，不能为空
    private val config: CACasperManagerConfig = CACasperManagerConfig(true), // 信息流容器运行配置，可自定义配置项进行覆盖
    private val delegate: CACasperManagerDelegate? = null, // 信息流容器统一配置项代理类
) {

    // 信息流容器，卡布以垂直布局方式展现
    val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    // 信息流容器渲染和分发管理器
    private val manager = CACasperManager(context, config, delegate)

    // 信息流协程协助渲染
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds the latest visibility check so that a new call can cancel the pending one before
     * starting its own.
     */
    private var job: Job? = null

    // 当前所有卡布集合实例对象
    private var cardList = mutableListOf<CACasperCardModel>()
    /**
     * Read-only view of the same backing list, so later changes to cardList show through it.
     */
    val cards: List<CACasperCardModel>
        get() = cardList

    // 卡布全局外观配置
    var cardStyle = CAFeedCardStyleModel.createDefaultStyle()

    // 信息流全局锁
    private val mutex = Mutex()

    /**
     * JS handlers registered here: reloadXPanel forwards its params only when the delegate is a
     * CACasperStreamContainerDelegate, and dismissXPanelCard removes a card by its "id" param.
     */
    init {
        // 更新卡布资源本地配置参数
        manager.registerMethod("reloadXPanel") { params, responseCallback ->
            if (delegate is CACasperStreamContainerDelegate) {
                delegate.updateParams(params)
            }
        }

        // 全局移除某个卡布的JS回调通知
        manager.registerMethod("dismissXPanelCard") { params, responseCallback ->
            val cardId = params?.get("id") as? String
            // A missing or non-string "id" gives null, so removeCard returns false and no
            // visibility refresh follows.
            val result = removeCard(cardId)
            if (result) {
                // Removing a card shifts the cards below it, so visibility is checked again.
                handleDisplayStateChanged(true)
            }
        }
    }

    /**
     * 把信息流数据结构JSON Array转换为标准的JSON Array
     */
    fun convertToStandardJSONArray(originalArray: JSONArray?): JSONArray {
        // Each input index yields exactly one output object, even when the item is not a
        // JSONObject, so the output keeps the input's length and order; e.g.
        // [{"a":1,"casper_content":{"b":2}}] becomes [{"a":1,"b":2}].
        val beatenArray = JSONArray()
        if (originalArray == null) return beatenArray
        val length = originalArray.length()
        for (i in 0 until length) {
            val beatenObj = JSONObject()
            val dataInfo = originalArray.optJSONObject(i)
            runCatching {
                val originalObj = dataInfo ?: return@runCatching
                // put overwrites, so when a top-level key also appears inside casper_content,
                // whichever entry is copied last wins.
                originalObj.forEachEntry { key, value ->
                    if (key == "casper_content") {
                        // 嵌套json对象信息展开
                        (value as? JSONObject).forEachEntry { subKey, subValue ->
                            beatenObj.put(subKey, subValue)
                        }
                    } else {
                        beatenObj.put(key, value)
                    }
                }
            }.exceptionOrNull()?.let {
                // On an exception, the keys copied so far stay and the partly filled object is
                // still appended below.
                reportThrowable(Throwable("$this convertToStandardJSONArray. error: ${it.message}"))
            }
            beatenArray.put(beatenObj)
        }
        return beatenArray
    }

    /**
     * 释放信息流容器内所有卡布实例
     */
    fun release() {
        scope.cancel()
        manager.destroy()
    }

    /**
     * 往信息流容器中注册全局的JS方法回调
     */
    fun registerMethod(methodName: String, handler: ((Map<String, Any?>?, CAResponseCallback?) -> Unit)) {
        manager.registerMethod(methodName, handler)
    }

    /**
     * 根据卡布ID从信息流容器列表中找出对应的卡布容器对象
     */
    fun findCardView(cardId: String?): CAFeedCardWrapperView? {
        if (cardId.isNullOrEmpty()) return null
        // Tags are set to card IDs in reloadAllCards, and findViewWithTag returns the first match,
        // so with duplicate IDs only the first wrapper is found.
        return layout.findViewWithTag<View>(cardId) as? CAFeedCardWrapperView
    }

    /**
     * 重载所有信息流卡布容器对象，即UI重构
     */
    @MainThread
    fun reloadAllCards() {
        // Each wrapper is emptied first so that card views lose their old parent and can be added
        // to new wrappers; a view that still has a parent cannot be added again.
        layout.children.forEach { child ->
            (child as? ViewGroup)?.removeAllViews()
        }
        layout.removeAllViews()
        // Models with no view are skipped, but index still counts list positions, so wrapper
        // indexes can have gaps.
        cardList.forEachIndexed { index, casperCardModel ->
            val casperView = casperCardModel.view ?: return@forEachIndexed
            val wrapView = CAFeedCardWrapperView(context)
            wrapView.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A null ID becomes an empty tag, and findCardView rejects empty IDs, so such cards
            // cannot be found or removed by ID.
            val cardId = casperCardModel.cardId ?: ""
            wrapView.tag = cardId
            wrapView.cardId = cardId
            wrapView.cardData = casperCardModel
            wrapView.index = index
            wrapView.trackModel = casperCardModel.toCardTrackModel()
            wrapView.addView(casperView, casperView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Visibility is copied from the card view only once, when the wrapper is built.
            wrapView.visibility = casperView.visibility
            (casperView as? CACasperRenderViewProtocol)?.setOnViewSizeChanged { view, _, newHeight, _, _ ->
                val parent = view?.parent as? CAFeedCardWrapperView
                // The wrapper is looked up when the callback fires, so a card that shrinks to zero
                // height is removed under its current ID.
                if (newHeight == 0) {
                    removeCard(parent?.cardId) // 卡布高度为0时将其移除
                }
            }
            wrapView.setCardConfig(cardStyle) // 配置信息流卡布外观设计
            layout.addView(wrapView)
        }
    }

    /**
     * 根据唯一卡布ID删除对应的卡布View
     */
    fun removeCard(cardId: String?): Boolean {
        if (cardId.isNullOrEmpty()) return false
        val wrapView = findCardView(cardId)
        if (wrapView == null) {
            logDebug("$this removeCard cardId: $cardId 卡片不存在")
            return false
        }
        layout.removeView(wrapView)
        wrapView.removeAllViews()
        // Removal from the list uses the model's equality.
        wrapView.cardData?.let { cardList.remove(it) }
        //卡片是otherEngine的,就直接返回,不需要再释放
        if(wrapView.cardData?.isOtherEngine() == true) {
            // Cards from another engine leave the layout and the list, but manager.releaseCard is
            // not called for them.
            return true
        }
        wrapView.cardData?.let { manager.releaseCard(it) }
        return true
    }

    /**
     * 卡布显示状态发生改变
     */
    fun handleDisplayStateChanged(pageDisplay: Boolean = true) {
        // 全局遍历所有卡片，判断其是否展示在屏幕上
        if (cardList.isEmpty()) return
        // Repeated calls within 200 ms collapse into the last one, because the earlier job is
        // cancelled during its delay.
        job?.cancel()
        job = scope.launch {
            // 延时一段时间再去获取每个卡片的展示状态
            delay(200)
            val visibleRect = Rect()
            if(pageDisplay) {
                // When pageDisplay is false, this step is skipped and isShow stays false, so every
                // card is reported as hidden.
                layout.getGlobalVisibleRect(visibleRect) // 首先感知容器自身的展示情况
            }
            try {
                // Copies the list under the mutex so that a concurrent render cannot change it
                // mid-loop; cards without a view or an ID are skipped.
                mutex.withLock { cardList.toList() }.asSequence().filter { it.view.isNotNull() && it.cardId.isNotNullOrEmpty() }.forEach { item ->
                    if (!isActive) return@launch

                    var isShow = false
                    if (pageDisplay) {
                        // getLocalVisibleRect returns true when any part of the card view is
                        // visible on screen.
                        isShow = item.view?.getLocalVisibleRect(visibleRect) ?: false
                    }

                    // 卡片展示状态未变化时直接跳过
                    val cardView = findCardView(item.cardId ?: "")
                    // Only a change is reported; a card with no wrapper found is notified every
                    // time.
                    if (cardView != null && cardView.show == isShow) {
                        return@forEach
                    }
                    cardView?.show = isShow
                    val params: Map<String, Any> = mapOf("onDisplay" to isShow)
                    (delegate as? CACasperStreamContainerDelegate)?.setRefreshing(isShow)

                    // Switches to the main thread to call the manager; the loop then continues on
                    // IO.
                    withContext(Dispatchers.Main) {
                        logDebug("${this@CACasperStreamContainer.javaClass.simpleName} displayStatusDidChange id:${item.cardId} show: $isShow")
                        manager.invokeMethodAsync(item, "displayStatusDidChange", params)
                    }
                }
            } catch (e: Throwable) {
                reportThrowable(e)
            }
        }
    }

    /**
     * 根据由业务层传入的信息流数据渲染出对应的卡片，其传入的集合必须为按顺序展示的
     *
     * 数组中的元素需要是org.json.JSONObject，其中"casper_content"字段下的内容会被展开到同一层级，
     * 最后该方法会自动触发CASPER的渲染流程
     */
    fun renderStreamByList(list: JSONArray?, completer: ((itemCount: Int)->Unit)? = null) {
        scope.launch {
            // Conversion runs outside the lock; only rendering and the list swap are serialised.
            val jsonArray = convertToStandardJSONArray(list) // 把原始的数据进行包装处理一下，合适的结构 -> 标准的卡布JSON数据结构
            try {
                // Holding the mutex keeps two renders from interleaving and keeps the visibility
                // snapshot from seeing a half-filled list.
                mutex.withLock {
                    val cards = manager.renderViewsByJsonArray(jsonArray)
                    cardList.clear()
                    cards?.let {
                        cardList.addAll(it.asSequence().filterNotNull())
                    }
                    withContext(Dispatchers.Main) {
                        // The UI is rebuilt on the main thread while the lock is still held, so a
                        // second render waits until this rebuild is done.
                        reloadAllCards()
                        layout.post {
                            // Posted so that the callback runs after the views just added; the
                            // count includes models without a view.
                            completer?.invoke(cardList.size)
                        }
                    }
                }
            } catch (e: Throwable) {
                // When rendering throws, the error is reported and completer is never called.
                reportThrowable(Throwable("${this@CACasperStreamContainer} renderStreamByList mutex. error: ${e.message}"))
            }
        }
    }
}
