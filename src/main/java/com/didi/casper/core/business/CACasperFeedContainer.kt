/*
 * Builds a vertical feed of rendered cards inside one LinearLayout and keeps the card list, the
 * wrapper views and the manager in step. Loading fetches a JSON array, has the manager render it
 * into card models, replaces the list and rebuilds the layout on the main thread. Each card view
 * sits in a wrapper tagged with its cardId, and that tag is how later lookups, removals and
 * visibility checks find it. Visibility checks are debounced through one shared job and sent to
 * the manager as displayStatusDidChange calls, and destroy cancels that job before releasing the
 * manager.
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
import com.didi.casper.core.base.protocol.CACasperFeedCardExposeDelegate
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Feed流卡片
 */
class CACasperFeedContainer(
    /**
     * 卡片级的上下文
     */
    private val context: Context,
    /**
     * 网络请求代理
     */
    private val httpHandler: CACasperHttpHandlerProtocol? = null,
    /**
     * Casper 配置
     */
    private val config: CACasperManagerConfig = CACasperManagerConfig(),
    /**
     * 开放给外部实现的部分生命周期代理
     */
    private val delegate: CACasperManagerDelegate? = null,
    /**
     * 曝光代理
     */
    private val exposeDelegate: CACasperFeedCardExposeDelegate? = null
) {
    /**
     * 请求参数
     */
    var requestModel: CACasperFeedRequestModel? = null

    /**
     * 内部使用job 做节流任务
     */
    private var job: Job? = null

    /**
     * 默认样式配置
     */
    var cardStyle: CAFeedCardStyleModel = CAFeedCardStyleModel.createDefaultStyle()
        set(value) {
            // Only stores the value; wrappers pick up the new style on the next reloadAllCards,
            // where setCardConfig is called.
            field = value
        }

    /**
     * 父节点
     */
    val layout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * 卡片管理器
     */
    private val manager = CACasperManager(context, config, delegate)

    /**
     * 卡片列表
     */
    var cards: MutableList<CACasperCardModel> = mutableListOf()
        /**
         * Reload and removal replace the whole list instead of mutating it, so a list reference a
         * caller already holds does not see those changes.
         */
        private set

    /**
     * 销毁资源
     */
    fun destroy() {
        // Cancelling first stops a pending debounced check from later calling into the manager.
        job?.cancel()
        manager.destroy()
    }

    /**
     * 寻找卡片
     */
    fun findCardView(cardId: String): CAFeedCardWrapperView? {
        // The tag is the cardId set in reloadAllCards, so with duplicate ids the first matching
        // wrapper is returned; a match that is not a wrapper gives null.
        return layout.findViewWithTag<View>(cardId) as? CAFeedCardWrapperView
    }

    /**
     * 应用前后台变化时，主动调用，如果嵌在不同 tab 间，直接传递 false 让卡片全部切换为不显示状态
     *
     * @param pageDisplay 页面显示状态
     */
    suspend fun handleDisplayStateChanged(pageDisplay: Boolean = true) {
        // With no cards nothing is scheduled, and any pending job keeps running.
        if (cards.isEmpty()) return
        withContext(Dispatchers.Default) {
            // Cancel-then-relaunch debounces calls from separate coroutines: calls at 0, 100 and
            // 250 ms leave only the last one, which checks at about 450 ms.
            job?.cancel()
            job = launch {
                delay(200L) // 做一定节流处理
                val rect = Rect()
                if (pageDisplay) {
                    // When the page is hidden the rect stays empty, and pageDisplay being false
                    // marks every card not shown.
                    layout.getGlobalVisibleRect(rect)
                }
                runCatching {
                    cards.asSequence().filter { card -> card.view.isNotNull() && card.cardId.isNotNullOrEmpty() }
                        .forEach { card ->
                            val isShowInWindow = pageDisplay && card.view?.getLocalVisibleRect(rect) == true
                            val cardView = findCardView(card.cardId ?: "")
                            // Only changes of the wrapper's show flag go on; with no wrapper, null
                            // never equals the boolean, so the call still proceeds.
                            if (cardView?.show == isShowInWindow) return@forEach // 未发生展示变化，不往下走
                            cardView?.show = isShowInWindow
                            val params = mapOf<String, Any?>("onDisplay" to isShowInWindow)
                            if (isShowInWindow) {
                                // Exposure fires on every change to shown, not just the first.
                                exposeDelegate?.onCardExposed(cardView)
                            }
                            // Manager calls are made on the main thread, one card after another.
                            withContext(Dispatchers.Main) {
                                logDebug(this@CACasperFeedContainer.javaClass.simpleName + " displayStatusDidChange id:" + card.cardId + " show: " + isShowInWindow)
                                manager.invokeMethodAsync(card, "displayStatusDidChange", params)
                            }
                        }
                }.onFailure {
                    // An exception reports here and skips the remaining cards of that pass.
                    reportThrowable(it)
                }
            }
        }
    }

    /**
     * 渲染列表
     */
    @MainThread
    fun reloadAllCards() {
        // Old wrappers are emptied so card views lose their parent; adding a view that still has a
        // parent throws IllegalStateException.
        layout.children.forEach {
            (it as? ViewGroup)?.removeAllViews()
        }
        layout.removeAllViews()
        cards.forEachIndexed { index, element ->
            val elementView = element.view ?: return@forEachIndexed
            val cardWrapperView = CAFeedCardWrapperView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // findCardView searches by this tag; a null id becomes an empty string.
                tag = element.cardId ?: ""
                cardId = element.cardId ?: ""
                cardData = element
                this.index = index
                trackModel = element.toCardTrackModel()
            }.also {
                // Keeps the card view's own layout params, otherwise wraps content both ways.
                val elementViewParams = elementView.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                it.addView(elementView, elementViewParams)
                // Visibility is copied only when the wrapper is built.
                it.visibility = elementView.visibility
            }

            (elementView as? CACasperRenderViewProtocol)
                ?.setOnViewSizeChanged { view, _, height, _, _ ->
                    val cardWrapperView = view?.parent as? CAFeedCardWrapperView
                    // A card reporting height 0 removes itself from the layout, the list and the
                    // manager.
                    if (height == 0 && cardWrapperView != null) {
                        removeCard(cardWrapperView.cardId)
                    }
                }
            if (element.view != null) {
                cardWrapperView.setCardConfig(cardStyle)
            }
            layout.addView(cardWrapperView)

        }
    }

    /**
     * 重新加载列表
     */
    suspend fun reloadAllCardsByRequestAgent() {
        // A failed request becomes null here.
        val array = feedsRequest(requestModel, httpHandler).getOrNull()
        val list = manager.renderViewsByJsonArray(array)
        // The old list is always replaced; if loading returns null the feed renders empty.
        cards = list?.let { it.asSequence().filterNotNull().toMutableList() } ?: mutableListOf()
        withContext(Dispatchers.Main) {
            reloadAllCards()
            // Invalid card models are cleaned up only when injection is disabled.
            if (!config.isInjectEnabled) {
                manager.destroyInvalidCardModels()
            }
        }
    }

    /**
     * 通过 cardId 删除卡片
     */
    fun removeCard(cardId: String) {
        cardId.apply {
            // An unknown id changes nothing, including the list.
            val cardWrapperView = findCardView(cardId)
            cardWrapperView?.also {
                it.removeAllViews()
                layout.removeView(cardWrapperView)
                // Identity comparison removes that exact model object even if other models are
                // equal to it.
                cards = cards.filterNot { card -> card === cardWrapperView.cardData }.toMutableList()
                // The manager releases every card that is not from another engine, including a
                // wrapper with no card data.
                if (cardWrapperView.cardData?.isOtherEngine() != true) {
                    manager.releaseCard(cardWrapperView.cardData)
                }
            }
        }
    }

    /**
     * 注册事件
     */
    fun registerHandler(methodName: String, handler: ((Map<String, Any>, CAResponseCallback) -> Unit)) {
        manager.registerMethod(methodName, handler)
    }
}
