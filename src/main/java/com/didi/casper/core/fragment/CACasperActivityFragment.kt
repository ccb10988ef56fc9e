/*
 * Hosts a Casper card inside a fragment. When its view is created, it builds a CACasperManager,
 * reads navigation params and an optional debug template from the arguments, registers bridge
 * methods, starts a progress animation and requests the card. The card JSON gets the params plus
 * the app language as "query" and is rendered by the manager. The rendered view fills the content
 * area, or a tappable error view is shown so the user can retry. Android lifecycle callbacks and
 * app foreground/background changes go to a CACasperLifeCycle whose delegate is this fragment, and
 * onEvent passes event names on to the rendered card.
 */
package com.didi.casper.core.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import com.didi.casper.core.CACasperManager
import com.didi.casper.core.R
import com.didi.casper.core.activity.CACasperPageContextManager
import com.didi.casper.core.activity.CACasperActivityNavigationHandlerProtocolKt.getActivityNavigationHandler
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CACasperRenderDelegate
import com.didi.casper.core.base.protocol.appInfo
import com.didi.casper.core.base.protocol.CACasperAppStateChangedHandlerProtocolKt.getAppStateChangedHandler
import com.didi.casper.core.base.protocol.CACasperRenderProtocolKt.getPageRenderProtocol
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.util.getContentTop
import com.didi.casper.core.base.util.getStatusBarHeight
import com.didi.casper.core.base.util.getWindowHeight
import com.didi.casper.core.base.util.getWindowWidth
import com.didi.casper.core.base.util.isHiddenNavigation
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.casper.core.base.util.getURLQueryParams
import com.didi.casper.core.base.util.pxToDpInApp
import com.didi.casper.core.business.cardRequest
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.config.CACasperManagerConfig
import com.didi.casper.core.util.CACasperUtils
import com.didi.casper.core.util.CARenderErrorView
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class CACasperActivityFragment : Fragment(), CACasperLifeCycleDelegate {

    private var contentView: FrameLayout? = null
    private var progressBar: ProgressBar? = null
    private var navigationView: CANavigationView? = null
    /**
     * Placed in the content area when there is neither a card id nor debug info, when the request
     * returns nothing, or when rendering gives no view or a CARenderErrorView.
     */
    private var errorView: CAPageErrorView? =
        null // 页面出现错误时，提示用户后点击重试的视图

    private var casperManager: CACasperManager? = null // Casper 容器
    private var pageContextKey: String? = null
    private var params: Map<String, Any?> = emptyMap() // 传递进来的参数
    private var pageContext: CAPageContext? = null
    private val navigationHandler = getActivityNavigationHandler() // 导航处理器
    private var cardModel: CACasperCardModel? = null

    /**
     * Holds the running progress animation so that beginProgress can cancel the previous one
     * before starting again.
     */
    private var job: Job? = null
    /**
     * Card requests launch here so that their view updates run on the main thread; onDestroy
     * cancels the scope, after which it cannot launch anything again.
     */
    private val scope = MainScope()

    /**
     * Non-null only when the "tpl" argument decodes to a URL whose query contains engine_name; it
     * is then rendered in place of a fetched card.
     */
    private var debugInfo: JSONObject? = null

    /**
     * Must run before registerBridge and requestCardInfoAndRender, because both read casperManager
     * and params; with no context, the manager stays null and every bridge registration is
     * skipped.
     */
    private fun initData() {
        context?.let {
            casperManager = CACasperManager(it, CACasperManagerConfig(), object :
                CACasperManagerDelegate, CACasperRenderDelegate {
                override fun createHummerTypeface(
                    context: Context,
                    fontStyle: String?,
                    fontSize: Int?
                ): Typeface? {
                    // The result of super is discarded; the page render protocol's typeface is
                    // returned, or null when no protocol is available.
                    super.createHummerTypeface(context, fontStyle, fontSize)
                    return getPageRenderProtocol()?.createPageTypeface(
                        context,
                        fontStyle,
                        fontSize
                    )
                }

                override fun onHummerRender(view: Any?) {
                    super.onHummerRender(view)
                    getPageRenderProtocol()?.onPageRender(view)
                }
            })
        }
        // When the handler gives no params, params stays empty, so there is no card_id and,
        // without debug info, the error view is shown.
        navigationHandler?.getParams(activity)?.let {
            params = it
        }
        // The page context is what setResultData reports to; onDestroy removes it from the manager
        // under the same key.
        pageContextKey = params["CAPageContextKey"] as? String
        pageContext = CACasperPageContextManager.getPageContext(pageContextKey)
        debugInfo = arguments?.getString(TPL_KEY)?.let {
            val tpl = try {
                // A decoding failure does not throw; parsing goes on with an empty template.
                URLDecoder.decode(it, "utf-8")
            } catch (e: Throwable) {
                ""
            }
            val map = getURLQueryParams(tpl)
            val engineName = map?.get(ENGINE_NAME_KEY)
            // Both a parsed query and an engine name are required; otherwise debugInfo stays null
            // and only card_id can supply a card.
            if (map != null && engineName != null) {
                JSONObject().apply {
                    // A failing put is swallowed, which leaves a partly filled object rather than
                    // null.
                    try {
                        put("id", "na_debug_remote_scanner")
                        put(ENGINE_NAME_KEY, engineName)
                        put("tpl", tpl)
                        put("template", "debug_remote_scanner") // 这个固定
                        put("query", JSONObject(map))
                    } catch (e: Throwable) {
                    }
                }
            } else null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifeCycle.onWillEnterBackground()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ca_fragment_casper, container, false)
        // 阻止事件穿透
        view.setOnClickListener(CACasperNoOpClickListener)
        progressBar = view.findViewById(R.id.progress_bar)
        navigationView = view.findViewById(R.id.navigation_view)
        contentView = view.findViewById(R.id.content_view)
        context?.let {
            errorView = with(CAPageErrorView(it)) {
                orientation = LinearLayout.VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                gravity = Gravity.CENTER_HORIZONTAL
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 防重点击
                        if (CACasperUtils.INSTANCE.isThrottled()) {
                            return
                        }
                        // Queued events are cleared and an appear is recorded again before the
                        // card is re-requested, so the retried card starts from a fresh state.
                        lifeCycle.clearEvents()
                        lifeCycle.onViewDidAppear()
                        beginProgress()
                        requestCardInfoAndRender()
                    }
                })
                this
            }
        }
        navigationView?.setBackClickListener ( object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back button always pops to the root and passes no params and no callback.
                navigationHandler?.popToRoot(activity, null, null)
            }
        })
        // appStateChangedBlock is a single stored lambda, so the same reference can be removed
        // again in onDestroy.
        getAppStateChangedHandler()?.addAppStateListener(appStateChangedBlock)
        // Order matters: initData creates the manager that registerBridge and
        // requestCardInfoAndRender use.
        initData()
        registerBridge()
        beginProgress()
        requestCardInfoAndRender()
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        CACasperPageContextManager.removePageContext(pageContextKey)
        getAppStateChangedHandler()?.removeAppStateListener(appStateChangedBlock)
        lifeCycle.onDestroy()
        // Stops both an in-flight card request and the progress job before the manager itself is
        // destroyed.
        scope.cancel()
        casperManager?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            lifeCycle.onViewDidDisappear()
        } else {
            lifeCycle.onViewDidAppear()
        }
    }

    override fun onStart() {
        super.onStart()
        lifeCycle.onViewDidAppear()
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard of whatever view has focus once the fragment stops.
        activity?.currentFocus?.let {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
        lifeCycle.onViewDidDisappear()
    }

    private fun showErrorView() {
        progressBar?.visibility = View.GONE
        contentView?.removeAllViews()
        // Replaces any card or earlier content, so repeated failures never stack error views.
        contentView?.addView(errorView)
    }

    fun beginProgress() {
        // 初始化进度条并显示到界面上
        job?.cancel()
        progressBar?.progress = 0
        progressBar?.visibility = View.VISIBLE
        // Adds 10 every 200 ms for 50 steps, 10 seconds in total; ProgressBar clamps progress to
        // its max, which defaults to 100, so it reaches full after 10 steps (2 s) unless it is
        // hidden first.
        job = scope.launch(context = Dispatchers.Default) {
            var loop = 0
            while (loop < 50) {
                // With no progress bar the expression gives 0.
                progressBar?.progress = progressBar?.progress?.let { it + 10 } ?: 0
                delay(200)
                loop++
            }
        }
    }

    private val appStateChangedBlock: (Boolean) -> Unit = { front ->
        if (!isDetached && !isHidden) {
            if (!front) {
                lifeCycle.onDidEnterBackground()
            } else {
                lifeCycle.onDidEnterForeground()
            }
        }
    }

    override fun onEvent(eventName: String) {
        casperManager?.invokeMethodAsync(cardModel, eventName, null)
    }

    /**
     * Built when the fragment is constructed, so it already exists in onCreate; its delegate makes
     * onEvent the way out to the card.
     */
    private val lifeCycle = CACasperLifeCycle().apply {
        delegate = this@CACasperActivityFragment
    }

    /**
     * 请求 CASPER 卡片的信息并渲染
     */
    fun requestCardInfoAndRender() {
        val cardIds = params["card_id"] as? String
        // Without either source there is nothing to render, so the error shows at once and no
        // coroutine is launched.
        if (cardIds.isNullOrEmpty() && debugInfo == null) {
            showErrorView()
            return
        }
        scope.launch {
            // A real card_id takes precedence over debug info; it is sent as a one-item list and
            // the answer is looked up by that same id, so a failed request or a missing entry
            // gives null.
            val cardInfo = if (cardIds.isNotNullOrEmpty()) {
                cardRequest(listOf(cardIds!!), params).getOrNull()?.get(cardIds)
            } else {
                debugInfo
            }
            if (cardInfo != null) {
                // 卡片 Model
                cardModel = with(LinkedHashMap<String, Any?>()) {
                    // Params are copied first so the injected "lang" wins; for example, params
                    // {card_id: "a", lang: "x"} become query {card_id: "a", lang: <app language>}.
                    putAll(params)
                    // 注入语言
                    put("lang", appInfo().language)
                    try {
                        // Overwrites any existing "query", including the one built from the debug
                        // template in initData.
                        cardInfo.put("query", JSONObject(this))
                    } catch (e: Throwable) {

                    }
                    // This call is the last expression of the with block, so its result becomes
                    // cardModel; with no manager, cardModel is null and the error view follows.
                    casperManager?.renderViewByJson(cardInfo)
                }
                progressBar?.visibility = View.GONE
                // 配置生命周期代理
                lifeCycle.cardModel = cardModel
                lifeCycle.onDestroy()
                // A missing view and an error placeholder view are both treated as a failed
                // render.
                if (cardModel?.view == null || cardModel?.view is CARenderErrorView) {
                    showErrorView()
                } else {
                    contentView?.removeAllViews()
                    // 发送队列中的事件
                    lifeCycle.dispatchPendingEvents()
                    cardModel?.view?.let {
                        contentView?.addView(
                            it,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                }
            } else {
                logDebug("CACasperFragment card 信息请求数据为空 cardId: $cardIds")
                showErrorView()
            }
        }
    }

    fun registerBridge() {
        // Each registered name can be called from the card; the navigation calls pass on the
        // current activity together with the card's params and callback.
        casperManager?.registerMethod("push") { params, callback -> // 注册 push 接口
            navigationHandler?.push(activity, params, callback)
        }
        casperManager?.registerMethod("pop") { params, callback -> // 注册 pop 接口
            navigationHandler?.pop(activity, params, callback)
        }
        casperManager?.registerMethod("popToRoot") { params, callback -> // 注册 popToRoot 接口
            navigationHandler?.popToRoot(activity, params, callback)
        }
        casperManager?.registerMethod("setResultData") { params, _ -> // 注册 setResultData 接口
            pageContext?.callback?.invoke(params)
        }
        casperManager?.registerMethod("setNavigationBarHidden") { params, _ -> // 注册 setNavigationBarHidden 接口
            val hidden = params?.get("hidden") as? Boolean ?: false
            navigationView?.visibility = if (hidden) View.GONE else View.VISIBLE
        }
        casperManager?.registerMethod("setTitle") { params, _ ->
            navigationView?.setTitleOptions(params)
        }
        // 注册 setNavigationBarBackgroundColor 接口
        casperManager?.registerMethod("setNavigationBarBackgroundColor") { params, _ ->
            navigationView?.setNavigationBarBackgroundColor(params?.get("backgroundColor") as? String)
        }
        // 注册 setSeparatorSingleLineHidden 接口
        casperManager?.registerMethod("setSeparatorSingleLineHidden") { params, _ ->
            navigationView?.setSeparatorSingleLineHidden(params?.get("hidden") as? Boolean ?: false)
        }
        casperManager?.registerMethod("fetchRootPageInfo") { params, callback ->
            activity?.takeIf { !it.isDestroyed }?.let {
                val fullscreen = it.isHiddenNavigation()
                // Content top in dp; the reported navigation bar height adds 44, so a content top
                // of 24 gives 68.
                val navigationBarHeight = it.getContentTop().pxToDpInApp()
                // Safe insets are sent as raw cutout pixels with no unit key, unlike the other
                // sizes, which are converted to dp.
                val safeEdge = computeSafeInsets()
                callback?.onResult(
                    mapOf(
                        "statusBar" to mapOf(
                            "unit" to "wx",
                            "height" to it.getStatusBarHeight().pxToDpInApp(),
                            "overflow" to fullscreen
                        ),
                        "container" to mapOf(
                            "unit" to "wx",
                            "width" to it.getWindowWidth().pxToDpInApp(),
                            "height" to it.getWindowHeight().pxToDpInApp()
                        ),
                        "navigationBar" to mapOf(
                            "unit" to "wx",
                            "height" to navigationBarHeight + 44
                        ),
                        "safeArea" to mapOf(
                            "left" to safeEdge.left,
                            "top" to safeEdge.top,
                            "right" to safeEdge.right,
                            "bottom" to safeEdge.bottom
                        )
                    )
                )
            }
        }
        // 注册 setStatusBarStyle 接口
        casperManager?.registerMethod("setStatusBarStyle") { params, _ ->
            val style = params?.get("style") as? String
            navigationHandler?.setStatusBarStyle(activity, style)
        }
    }

    /**
     * 计算安全区
     */
    fun computeSafeInsets(): Insets {
        // Display cutout insets exist only from API 28; on older versions, or when there is no
        // cutout, all four insets are 0.
        if (Build.VERSION.SDK_INT >= 28) {
            activity?.window?.decorView?.rootWindowInsets?.displayCutout?.let {
                return Insets.of(
                    it.safeInsetLeft,
                    it.safeInsetTop,
                    it.safeInsetRight,
                    it.safeInsetBottom
                )
            }
        }
        return Insets.of(0, 0, 0, 0)
    }

    companion object {
        /**
         * Argument key whose URL-encoded value initData decodes into debug card info.
         */
        const val TPL_KEY = "tpl" // 调试模板链接参数
        const val ENGINE_NAME_KEY = "engine_name" // 调试引擎名称 key
    }
}
