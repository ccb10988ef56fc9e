/*
 * Builds a vertical feed of rendered cards inside one LinearLayout and keeps it in step with
 * fetched feed data. A reload fetches a JSON array on a background coroutine and has the manager
 * turn it into card models under a mutex. It then switches to the main thread to rebuild one
 * wrapper view per card. Each wrapper is tagged with its card id, so lookup and removal go through
 * findViewWithTag. Display checks run through a single replaceable job and notify only cards whose
 * visibility flipped; destroy cancels the shared scope before destroying the manager.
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
import com.didi.casper.core.base.protocol.CACasperFeedContainerDelegate
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CACasperRenderViewProtocol
import com.didi.casper.core.base.protocol.CAResponseCallback
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.reportThrowable
import com.didi.casper.core.base.util.isNotNull
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.business.model.CAFeedCardStyleModel
import com.didi.casper.core.business.view.CAFeedCardWrapperView
import com.didi.casper.core.config.CACasperManagerConfig
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * Feed卡片容器 - v2
 */
@Suppress("all")
class CACasperFeedContainerV2(
    private val context: Context,
    private val httpHandler: CACasperHttpHandlerProtocol? = null,
    private val config: CACasperManagerConfig = CACasperManagerConfig(),
    private val delegate: CACasperManagerDelegate? = null
) {
    //region 对外暴露的方法和变量
    //容器view
    val container: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    
    // 进行刷新，包括请求、解析、更新UI等
    private val manager = CACasperManager(context, config, delegate).apply {
        // Starts a full reload; the args are ignored and the callback is not invoked here.
        this.registerMethod("reloadXPanel") { args, callback ->
            reloadAllCardsByRequestAgent()
        }
        this.registerMethod("dismissXPanelCard") { args, callback ->
            val cardId = args?.get("id") as? String
            // A successful dismissal rechecks visibility, so remaining cards that moved into view
            // get their display event.
            if (removeCard(cardId)) {
                handleDisplayStateChanged(true)
            }
        }
    }
    
    // 配置卡片样式
    var cardStyle = CAFeedCardStyleModel.createDefaultStyle()
    
    // 销毁方法
    fun destroy() {
        // Cancelling the scope first asks pending reload and display coroutines to stop before the
        // manager they call into is destroyed.
        scope.cancel()
        manager.destroy()
    }
    
    // 注册通信方法
    fun registerMethod(methodName: String, handler: (Map<String, Any>?, CAResponseCallback?) -> Unit) {
        manager.registerMethod(methodName, handler)
    }
    //endregion
    
    var requestModel: CACasperFeedRequestModelV2? = null
    // 持有卡片数据对象
    var cards: MutableList<CACasperCardModel> = mutableListOf()
        private set
    /**
     * Requests and parsing run on Default; every UI step switches to Main explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.Default) // 协程作用域
    /**
     * Serialises rendering against the display pass, so cards is not cleared while it is being
     * iterated.
     */
    private val mutex = Mutex()
    /**
     * Holds the latest display pass so that a new call can cancel the previous one.
     */
    private var displayJob: Job? = null
    
    // 全量刷新
    fun reloadAllCardsByRequestAgent(completer: (() -> Unit)? = null) {
        scope.launch {
            val startTime = System.currentTimeMillis()
            // startTime doubles as a task id that pairs the start and end log lines.
            logDebug("${this@CACasperFeedContainerV2} reloadAllCardsByRequestAgent start taskId: $startTime")
            // A failed request yields null, which is still passed on to rendering rather than
            // skipping it.
            val array = feedsRequestV2(requestModel, httpHandler).getOrNull()
            runCatching {
                mutex.withLock {
                    renderCardsByFeedData(array, completer)
                }
            }.onFailure {
                reportThrowable(Throwable("${this@CACasperFeedContainerV2} reloadAllCardsByRequestAgent mutex. error: ${it.message}"))
            }
            logDebug("${this@CACasperFeedContainerV2} reloadAllCardsByRequestAgent end taskId: $startTime")
        }
    }
    
    // 根据FeedData刷新页面卡片
    suspend fun renderCardsByFeedData(array: JSONArray?, completer: (() -> Unit)? = null) {
        // The list is refilled in place with the non-null models only; a null result leaves cards
        // empty.
        manager.renderViewsByJsonArray(array).also {
            cards.clear()
            it?.let { list -> cards.addAll(list.asSequence().filterNotNull()) }
        }
        withContext(Dispatchers.Main) {
            reloadAllCards()
            // The completer is posted, so it runs on the main thread after reloadAllCards has
            // returned.
            container.post {
                completer?.invoke()
            }
        }
    }
    
    /**
     * 重建所有卡片视图
     */
    @MainThread // 确保在主线程执行
    fun reloadAllCards() {
        //清空旧视图和状态
        container.children.forEach { child ->
            (child as? ViewGroup)?.removeAllViews()
        }
        // Card views were detached from their old wrappers just above, since a view that still has
        // a parent cannot be added to a new wrapper.
        container.removeAllViews()
        
        // 重新创建 CardContainerView 并添加
        cards.forEachIndexed { index, card ->
            if (card.view != null) {
                // Cards without a view are skipped, so index is the position in cards; with cards
                // [A without view, B], B's wrapper gets index 1 at child position 0.
                val cardContainerView = CAFeedCardWrapperView(context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The tag equals the card id, which is what findCardView searches for; a null
                    // id becomes empty and can then never be found.
                    tag = card.cardId.orEmpty()
                    cardId = card.cardId.orEmpty()
                    cardData = card
                    this.index = index
                    trackModel = card.toCardTrackModel()
                    
                    card.view?.let {
                        // Falls back to WRAP_CONTENT when the card view carries no layout params.
                        addView(
                            it,
                            it.layoutParams
                                ?: ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                        )
                    }
                    visibility = card.view?.visibility ?: View.GONE
                }
                
                /**
                 * 检测卡片尺寸变化，尺寸为0时移除卡片
                 */
                (card.view as? CACasperRenderViewProtocol)?.setOnViewSizeChanged { view, _, w, _, _ ->
                    view?.parent?.let {
                        // A width of 0 removes the wrapper; unlike dismissXPanelCard, no
                        // visibility recheck follows.
                        if (w == 0) removeCard((it as? CAFeedCardWrapperView)?.cardId)
                    }
                }
                
                // 设置卡片样式
                if (card.view != null) {
                    // The style is read at rebuild time, so a new cardStyle applies from the next
                    // reloadAllCards.
                    cardContainerView.setCardConfig(cardStyle)
                }
                container.addView(cardContainerView)
            }
        }
    }
    
    /**
     * 根据卡片的 cardId 移除卡片视图，移除成功返回true
     */
    fun removeCard(cardId: String?): Boolean {
        // Null or empty ids are rejected with false.
        if (cardId.isNullOrEmpty()) return false
        
        val cardContainerView = findCardView(cardId)
        if (cardContainerView == null) {
            logDebug("$this removeCard cardId: $cardId 卡片不存在")
            return false
        }
        
        // Only the view is removed; the model stays in cards, so the display pass skips it and a
        // plain reloadAllCards would show it again.
        container.removeView(cardContainerView)
        cardContainerView.removeAllViews()
        
        val cardData = cardContainerView.cardData
        // Cards from another engine are detached but not released through the manager.
        if (cardData?.isOtherEngine() == true) return true
        
        if (cardData != null) {
            // 释放卡片
            manager.releaseCard(cardData)
        }
        return true
    }
    
    //根据 cardId 获取卡片视图
    fun findCardView(cardId: String?): CAFeedCardWrapperView? {
        if (cardId.isNullOrEmpty()) return null
        // Returns the first view whose tag equals the id, so with duplicate ids only the first
        // card is found.
        return container.findViewWithTag(cardId) as? CAFeedCardWrapperView
    }
    
    /**
     * 变更卡片的展示状态
     * @param pageDisplay: 表示页面是否在前台显示
     */
    fun handleDisplayStateChanged(pageDisplay: Boolean = true) {
        // With no cards this returns early and leaves any earlier display job running.
        if (cards.isEmpty()) return
        
        displayJob?.cancel()
        displayJob = scope.launch(Dispatchers.Main) {
            // The 200 ms wait plus the cancel above collapses rapid calls into the last one.
            delay(200)
            val viewRect = Rect()
            if (pageDisplay) {
                // When the page is hidden, every card is computed as not visible.
                container.getGlobalVisibleRect(viewRect)
            }
            try {
                // Only cards with both a view and an id take part.
                mutex.withLock { cards.asSequence().filter { it.view.isNotNull() && it.cardId.isNotNullOrEmpty() }.forEach { cardModel ->
                    if (!isActive) return@launch
                    val oldVisibility = if (pageDisplay) {
                        // True when any part of the card view is on screen; viewRect is
                        // overwritten for each card.
                        cardModel.view?.getLocalVisibleRect(viewRect) ?: false
                    } else {
                        false
                    }
                    val cardContainerView = findCardView(cardModel.cardId.orEmpty())
                    // Cards whose wrapper is missing or whose state is unchanged get no event.
                    if (cardContainerView == null || cardContainerView.show == oldVisibility) return@forEach
                    cardContainerView?.show = oldVisibility
                    
                    // 将当前卡片显示或隐藏状态通知给CACasperManager
                    val data = mapOf("onDisplay" to oldVisibility)
                    (delegate as? CACasperFeedContainerDelegate)?.setRefreshing(oldVisibility)
                    // The event is sent on the main thread for each changed card.
                    withContext(Dispatchers.Main) {
                        logDebug("${this@CACasperFeedContainerV2::class.java.simpleName} displayStatusDidChange id:${cardModel.cardId} show: $oldVisibility")
                        // The event carries the new state under the onDisplay key.
                        manager.invokeMethodAsync(cardModel, "displayStatusDidChange", data)
                    }
                } }
            } catch (e: Throwable) {
                // Errors inside the pass are reported and end the pass without retrying.
                reportThrowable(e)
            }
        }
    }
}
