/*
 * Shows a card as a full-screen dialog overlay: it fetches the card by the query's card_id, merges
 * its data with page-context data and the query, and renders the result through CACasperManager.
 * The init block reads the retry options and the page context from the query, then registers three
 * methods the rendered card can call. showDialog builds the container, starts the request on a
 * main-thread coroutine scope and reports success or failure through renderCallback. Failures go
 * through showRetryView, which may add a retry panel that calls showDialog again. dismiss cancels
 * that scope, so no later launch on it runs.
 */
package com.didi.casper.core.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.casper.core.CACasperManager
import com.didi.casper.core.R
import com.didi.casper.core.activity.CACasperPageContextManager
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CACasperRenderDelegate
import com.didi.casper.core.base.protocol.CACasperRenderProtocolKt.getPageRenderProtocol
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCAEvent
import com.didi.casper.core.base.protocol.onCASampleEvent
import com.didi.casper.core.base.util.dpToPxInApp
import com.didi.casper.core.business.cardRequest
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperManagerConfig
import com.didi.casper.core.fragment.CAPageContext
import com.didi.casper.core.util.CAJSONParserUtils
import com.didi.casper.core.util.CARenderErrorView
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * query supplies card_id, CAPageContextKey and the retry options; a copy of it is sent with the
 * card request and embedded in the render JSON under "query".
 */
class CACasperDialogContainer(
    val context: Context,
    val query: Map<String, Any?>,
    val config: CACasperManagerConfig? = null,
) {

    private var containerLayout: ConstraintLayout? = null
    private var errorView: CADialogErrorView? = null
    private var cardModel: CACasperCardModel? = null
    /**
     * Set true when showDialog starts and false only in showRetryView; the retry panel reads it so
     * a tap during a request in flight does not start a second one.
     */
    private var rendering = false
    var renderCallback: ((Boolean, View?) -> Unit)? = null
    var delegate: CACasperDialogDelegate? = null
    /**
     * Starts as a copy of query; it is the map passed to cardRequest and placed under "query".
     */
    private val extraParams = mutableMapOf<String, Any?>()
    /**
     * Coroutines launched here run on the main thread, so view updates after the request need no
     * thread switch; dismiss cancels the scope.
     */
    private val scope = MainScope()
    private var closeButton: TextView? = null
    private var pageContext: CAPageContext? = null
    private var pageContextKey: String? = null
    private val retryType: Int
    private val halfRetryPercentage: Float
    private val manager: CACasperManager

    init {
        // Built once and added only after a successful render, following removeAllViews; the card
        // can take it out again through hideCloseButton.
        closeButton = TextView(context).apply {
            text = "关闭"
            setTextColor(Color.WHITE)
            setPadding(
                15f.dpToPxInApp(),
                5f.dpToPxInApp(),
                15f.dpToPxInApp(),
                5f.dpToPxInApp()
            )
            val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomMargin = 30f.dpToPxInApp()
                marginEnd = 15f.dpToPxInApp()
            }
            setBackgroundResource(R.drawable.ca_default_close_button_bg)
            setLayoutParams(layoutParams)
            // Dismisses first and then logs a close event with card_id and, once a render has been
            // tried, the card model's params.
            setOnClickListener {
                dismiss()
                val params = mutableMapOf<String, Any?>().apply {
                    put("card_id", this@CACasperDialogContainer.query["card_id"] as? String)
                }
                cardModel?.let {
                    params.putAll(it.toParamMap())
                }
                onCAEvent("tech_casper_monitor_dialog_v2_error_close_ck", params)
            }
        }
        extraParams.putAll(query)
        // The same key may hold the context object itself or a String id; the two casts exclude
        // each other, and the id is looked up only when no object was given.
        pageContext = (extraParams["CAPageContextKey"] as? CAPageContext)
        pageContextKey = (query["CAPageContextKey"] as? String)

        if (pageContextKey != null && pageContext == null) {
            pageContext = CACasperPageContextManager.getPageContext(pageContextKey)
        }
        // A missing or non-numeric value falls back to the default type, which showRetryView
        // treats as no retry panel.
        retryType = (extraParams["casper_retry_type"] as? String)?.toIntOrNull()
            ?: CACasperDialogRetryType.default_.value
        // Example: "0.05" becomes 0.1, "0.7" stays 0.7, and a missing or unparsable value gives
        // 0.5; it sets the retry panel's height as a fraction of the container.
        halfRetryPercentage = (extraParams["casper_half_retry_percentage"] as? String)
            ?.toFloatOrNull()?.let {
                if (it < 0.1f) 0.1f else it
            } ?: 0.5f
        // Without a supplied config, a manager config with a 5000 ms timeout is used.
        val casperConfig = config ?: CACasperManagerConfig(
            timeoutMillis = 5000L
        )
        // The delegate first calls the default interface behaviour and then forwards font creation
        // and render notices to the page render protocol, if there is one; the default's typeface
        // is ignored.
        manager = CACasperManager(context, casperConfig, object : CACasperManagerDelegate, CACasperRenderDelegate {
            override fun createHummerTypeface(context: Context, fontFamily: String?, style: Int?): Typeface? {
                super<CACasperRenderDelegate>.createHummerTypeface(context, fontFamily, style)
                return getPageRenderProtocol()?.createPageTypeface(context, fontFamily, style)
            }

            override fun onHummerRender(renderObject: Any?) {
                super<CACasperRenderDelegate>.onHummerRender(renderObject)
                getPageRenderProtocol()?.onPageRender(renderObject)
            }
        })
        // These handlers are reachable from the rendered card: close the dialog, hand result
        // params to the page context callback, and remove the close button when it is attached.
        manager.registerMethod("closeDialog") { _, _ ->
            dismiss()
        }
        manager.registerMethod("setResultData") { params, _ ->
            pageContext?.callback?.invoke(params)
        }
        manager.registerMethod("hideCloseButton") { _, _ ->
            if (containerLayout?.indexOfChild(closeButton) != -1) {
                containerLayout?.removeView(closeButton)
            }
        }
    }

    fun showDialog() {
        rendering = true
        initContainerView()
        // The id is read from extraParams, a copy of query, so it matches the card_id used in
        // monitoring params.
        val cardId = extraParams["card_id"] as? String
        if (cardId.isNullOrEmpty()) {
            logDebug("$this renderDialogContentView request cardId is null or empty")
            // An empty id fails at once, without launching the request.
            showRetryView()
            renderCallback?.invoke(false, containerLayout)
            return
        }
        scope.launch {
            // A failed request yields null through getOrNull and takes the same path as a card
            // missing from the response.
            val cardData = cardRequest(cardIds = listOf(cardId), extraParams).getOrNull()

            // 获取 card
            val card = cardData?.get(cardId)
            if (card == null) {
                logDebug("${this@CACasperDialogContainer} renderDialogContentView request card is null. cardId: $cardId")
                showRetryView()
                renderCallback?.invoke(false, containerLayout)
                return@launch
            }

            // 获取合并 data 的 card json
            val cardJson = withContext(Dispatchers.Default) {
                val cardDataMap: Map<String, Any?>? = CAJSONParserUtils.fromJson(
                    card.toString(),
                    object : TypeToken<Map<String, Any?>>() {}.type
                )
                runCatching {
                    val data = collectData(cardDataMap)
                    JSONObject(mutableMapOf<String, Any?>().apply {
                        cardDataMap?.also { putAll(it) }
                        put("data", data)
                        put("query", extraParams)
                    })
                }.getOrNull() ?: JSONObject()
            }

            // 渲染
            val model = manager.renderViewByJson(cardJson)
            // Stored before the view check, so failure events also carry the model's params.
            cardModel = model
            val modelView = model?.view
            if (modelView == null || modelView is CARenderErrorView) {
                logDebug("${this@CACasperDialogContainer} renderDialogContentView render card is null or render error. cardId: $cardId")
                showRetryView()
                renderCallback?.invoke(false, containerLayout)
            } else {
                // Clearing the container also drops the retry panel left by an earlier failure.
                containerLayout?.removeAllViews()
                containerLayout?.addView(closeButton)
                containerLayout?.addView(modelView,  ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                renderCallback?.invoke(true, containerLayout)

                // 渲染成功
                onCASampleEvent("tech_casper_monitor_dialog_v2_render_result", collectRenderParams(true))
            }
        }
    }

    /**
     * Logs the failure events and resets rendering. Unless retryType is the default, it creates
     * the retry panel once and attaches it only when it is not already a child.
     */
    private fun showRetryView() {

        // 渲染失败
        onCASampleEvent("tech_casper_monitor_dialog_v2_render_result", collectRenderParams(false))

        onCAEvent("tech_casper_monitor_dialog_v2_render_fail", collectRenderParams(false))

        rendering = false

        logDebug("$this retry_type:$retryType")

        if (retryType == CACasperDialogRetryType.default_.value) return

        if (errorView == null) {
            errorView = CADialogErrorView(context).apply {
                // 设置加载动画和加载失败试图固定宽高
                val errorLayoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    matchConstraintPercentHeight = halfRetryPercentage
                }
                setBackgroundResource(R.drawable.ca_dialog_retry_half_bg)
                setLayoutParams(errorLayoutParams)
                setOnClickListener {
                    if (rendering) return@setOnClickListener
                    // The panel shows its loading state, then the full request and render run
                    // again with the same container.
                    showLoadingView()
                    showDialog()
                }
                setCloseDialogViewClickListener {
                    dismiss()
                }
            }
        }

        errorView?.let {
            // Switches the reused panel back to its error state on every failure.
            it.showErrorView()
            if (containerLayout?.indexOfChild(it) == -1) {
                containerLayout?.addView(it)
            }
        }
    }

    /**
     * The scope is cancelled first, so a pending request cannot add views after teardown. The page
     * context is then released, the container emptied and detached, and the manager destroyed.
     */
    fun dismiss() {
        scope.cancel()
        CACasperPageContextManager.removePageContext(pageContextKey)
        containerLayout?.removeAllViews()
        (containerLayout?.parent as? ViewGroup)?.let {
            // Removal from the parent is wrapped so a throwing parent does not stop
            // manager.destroy().
            runCatching {
                it.removeView(containerLayout)
            }
        }
        manager.destroy()
    }

    /**
     * Page-context data goes in first and card response data second, so the card wins on shared
     * keys; for example {a:1,b:2} and {b:3} merge to {a:1,b:3}.
     */
    private fun collectData(cardData: Map<String, Any?>?): Map<String, Any?> {
        // 获取卡片接口返回的 data
        val cardResponseData = cardData?.get("data") as? Map<String, Any?>
        // 和外部传入的 data 合并
        return mutableMapOf<String, Any?>().apply {
            pageContext?.data?.apply(::putAll)
            cardResponseData?.apply(::putAll)
        }
    }

    private fun collectRenderParams(success: Boolean): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            put("card_id", query["card_id"] as? String)
            cardModel?.let {
                putAll(cardModel!!.toParamMap())
            }
            // type is 1 for a successful render and 0 for a failure.
            val type = if (success) 1 else 0
            put("type", type)
        }
    }

    /**
     * Runs only once per instance, so retries reuse the same container. A delegate implementing
     * CACasperDialogContainerViewDelegate may supply the view; otherwise a new ConstraintLayout is
     * created.
     */
    private fun initContainerView() {
        if (this.containerLayout != null) return
        val dlgExt = delegate as? CACasperDialogContainerViewDelegate
        val containerLayout = dlgExt?.containerView ?: ConstraintLayout(context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        containerLayout.setBackgroundColor(Color.parseColor("#44000000"))
        // 弹窗遮罩不可点击, 防止触摸穿透
        containerLayout.setOnClickListener {  }
        containerLayout.setLayoutParams(layoutParams)
        this.containerLayout = containerLayout
    }

}
