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
import com.didi.casper.core.activity.CACasperActivityNavigationHandlerProtocolKt.getActivityNavigationHandler
import com.didi.casper.core.activity.CACasperPageContextManager
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CACasperRenderDelegate
import com.didi.casper.core.base.protocol.CACasperAppStateChangedHandlerProtocolKt.getAppStateChangedHandler
import com.didi.casper.core.base.protocol.CACasperRenderProtocolKt.getPageRenderProtocol
import com.didi.casper.core.base.protocol.isToggleEnabled
import com.didi.casper.core.base.protocol.appInfo
import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.base.protocol.onCAEvent
import com.didi.casper.core.base.protocol.onCASampleEvent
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
import com.didi.casper.core.loader.cache.CALoaderCache
import com.didi.casper.core.monitor.CAWhiteScreenJudgeTool
import com.didi.casper.core.util.CARenderErrorView
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Fragment that hosts one card rendered through a CACasperManager. onCreateView reads the page
 * params, registers bridge methods, starts the progress bar and loads the card. Android lifecycle
 * callbacks and app foreground and background changes are passed to a CACasperLifeCycle whose
 * delegate is this fragment. When loading fails it shows an error view that retries when tapped.
 */
open class CACasperFragment : Fragment(), CACasperLifeCycleDelegate {

    companion object {
        /**
         * Argument key for a remote-debug template. When present, initData URL-decodes it and
         * builds a card model from it, which is used when no card_id is given.
         */
        const val templateParamKey = "tpl"

        /**
         * Query parameter that the decoded template URL must contain for the debug model to be
         * built. It is copied into that model under the same key.
         */
        const val engineNameKey = "engine_name"
    }

    /**
     * Main-thread scope shared by the progress animation, card loading and the delayed
     * white-screen check. onDestroy cancels it, which stops all three.
     */
    private val scope = MainScope()

    private var progressBar: ProgressBar? = null

    /**
     * Kept so each beginProgress call can cancel the previous animation before starting a new one.
     */
    private var progressJob: Job? = null

    private var navigationView: CANavigationView? = null

    private var contentView: FrameLayout? = null

    private var errorView: CAPageErrorView? = null

    /**
     * This fragment is the delegate, so events the lifecycle emits come back through onEvent and
     * are passed on to the current card.
     */
    private val lifeCycle = CACasperLifeCycle().apply {
        delegate = this@CACasperFragment
    }

    /**
     * Created in initData only when the fragment has a context. Every use goes through ?., so
     * calls made before that, or without a context, do nothing.
     */
    private var casperManager: CACasperManager? = null

    /**
     * Filled from the navigation handler in initData. It stays empty if the handler is missing or
     * returns null; then there is no card_id, and only a debug template can render.
     */
    private var params: Map<String, Any> = emptyMap()

    private var pageContext: (CAPageContext)? = null

    /**
     * Set only when CAPageContextKey holds a string, so onDestroy removes the stored context under
     * that same key.
     */
    private var pageContextKey: String? = null

    private val navigationHandler: CACasperNavigationHandlerProtocol? = CACasperNavigationHandlerProtocolKt.resolveNavigationHandler()

    private var cardModel: CACasperCardModel? = null

    private var hiddenJob: Job? = null

    /**
     * Card URL from the last render attempt, used by clearLoaderCache to drop the loader's disk
     * and memory entries for that card.
     */
    private var cacheKey: String? = null

    /**
     * Built in initData from the tpl argument. When it is non-null and no card_id is given, it is
     * rendered in place of a card request.
     */
    private var debugJson: JSONObject? = null

    /**
     * Restarts the animation: it cancels any running one, resets the bar to 0 and shows it.
     */
    private fun beginProgress() {
        progressJob?.cancel()
        progressBar?.progress = 0
        progressBar?.visibility = View.VISIBLE
        // Adds 10 every 200 ms for 50 steps, about 10 seconds and 500 in total unless cancelled.
        // requestCardInfoAndRender or showErrorView hides the bar once loading ends.
        progressJob = scope.launch(Dispatchers.Main) {
            val total = 50
            repeat(total) {
                progressBar?.apply {
                    progress += 10
                }
                delay(200)
            }
        }
    }

    /**
     * Receives true on entering the foreground and false on entering the background. Events go on
     * only while the fragment is not detached and not hidden, so a hidden tab gets none.
     */
    private val appStateListener: (Boolean) -> Unit = {
        if (!isDetached && !isHidden) {
            if (!it) {
                lifeCycle.onDidEnterBackground()
            } else {
                lifeCycle.onDidEnterForeground()
            }
        }
    }

    /**
     * Returns the display cutout's safe insets in pixels on API 28 and above. It returns all zeros
     * on older versions, when there is no cutout, or when the window insets are unavailable.
     */
    private fun getSafeAreaInsets(): Insets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity?.window?.decorView?.rootWindowInsets?.displayCutout?.let {
                return Insets.of(it.safeInsetLeft, it.safeInsetTop, it.safeInsetRight, it.safeInsetBottom)
            }
        }
        return Insets.of(0, 0, 0, 0)
    }

    /**
     * Exposes page-level methods to the card by name. It must run after initData, because
     * casperManager is null before that and nothing would be registered.
     */
    private fun registerBridge() {
        casperManager?.apply {
            // 导航栏相关
            registerMethod("push") { param, callback ->
                navigationHandler?.push(param, callback)
            }
            registerMethod("pop") { param, callback ->
                navigationHandler?.pop(param, callback)
            }
            registerMethod("popToRoot") { param, callback ->
                navigationHandler?.popToRoot(param, callback)
            }
            // Hands the card's data to the page context callback, if the opener supplied one, so
            // results reach the previous page.
            registerMethod("setResultData") { param, callback ->
                pageContext?.callback?.invoke(param)
            }
            // 是否隐藏顶部导航栏，若隐藏，则占位也也隐藏，默认不隐藏
            registerMethod("setNavigationBarHidden") { param, callback ->
                val hidden = param?.get("hidden") as? Boolean ?: false
                // A missing or non-Boolean hidden value is treated as false, so the bar is shown.
                navigationView?.visibility = if (hidden) View.GONE else View.VISIBLE
            }
            // 设置标题
            registerMethod("setTitle") { param, callback ->
                navigationView?.setTitleOptions(param)
            }
            // 导航栏的背景颜色
            registerMethod("setNavigationBarBackgroundColor") { param, callback ->
                val backgroundColor = param?.get("backgroundColor") as? String
                navigationView?.setNavigationBarBackgroundColor(backgroundColor)
            }
            // 隐藏横线。
            registerMethod("setSeparatorSingleLineHidden") { param, callback ->
                val separatorSingleHidden = param?.get("hidden") as? Boolean ?: false
                navigationView?.setSeparatorSingleLineHidden(separatorSingleHidden)
            }
            // 获取容器信息。
            registerMethod("fetchRootPageInfo") { param, callback ->
                val activity = activity ?: return@registerMethod
                if (activity.isDestroyed) {
                    return@registerMethod
                }
                // 是否支持全面屏
                val hiddenNavigationBar = activity.isHiddenNavigation()
                // 获取导航栏高度
                val navigationHeightPx = activity.getContentTop().pxToDpInApp()
                val insets = getSafeAreaInsets()
                // statusBar, container and navigationBar carry the unit wx and converted sizes.
                // safeArea has no unit and holds raw pixel insets. For example, if the content top
                // converts to 24, navigationBar height is 68.
                val data: Map<String, Any> = mapOf(
                    "statusBar" to mapOf(
                        "unit" to "wx",
                        "height" to activity.getStatusBarHeight().pxToDpInApp(),
                        "overflow" to hiddenNavigationBar
                    ),
                    "container" to mapOf(
                        "unit" to "wx",
                        "width" to activity.getWindowWidth().pxToDpInApp(),
                        "height" to activity.getWindowHeight().pxToDpInApp()
                    ),
                    "navigationBar" to mapOf(
                        "unit" to "wx",
                        "height" to (navigationHeightPx + 44)
                    ),
                    "safeArea" to mapOf(
                        "left" to insets.left,
                        "top" to insets.top,
                        "right" to insets.right,
                        "bottom" to insets.bottom
                    )
                )
                callback?.onResult(data)
            }

            // 设置顶部状态栏类型
            registerMethod("setStatusBarStyle") { param, callback ->
                val style = param?.get("style") as? String
                // Passes the activity, which can be null at this point, and the raw style string
                // to the activity-level navigation handler.
                getActivityNavigationHandler()?.setStatusBarStyle(activity, style)
            }
        }
    }

    /**
     * Builds the payload for the render-result events. It puts card_id from params first, then
     * every entry of the current card model's param map, which may overwrite card_id, then type 1
     * for success or 0 for failure. showErrorView clears cardModel before calling this, so failure
     * payloads hold only card_id and type.
     */
    fun buildRenderParams(success: Boolean): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        map["card_id"] = params["card_id"] as? String
        map.putAll(cardModel?.toParamMap() ?: mapOf())
        map["type"] = if (success) 1 else 0
        return map
    }

    /**
     * 是否存在Tab场景
     */
    fun isTabScene(): Boolean {
        // Only the string "1" counts. Any other value, or a missing key, gives false.
        return "1" == params.get("_is_tab_scene")
    }

    /**
     * Does nothing until a render attempt has recorded a card URL.
     */
    fun clearLoaderCache() {
        val cacheKey = this.cacheKey
        if (cacheKey.isNullOrEmpty() || cacheKey.isEmpty()) {
            return
        }
        CALoaderCache.removeDiskCache(cacheKey)
        CALoaderCache.removeMemoryCache(cacheKey)
    }

    /**
     * Loads the card data and renders it. It needs either a card_id in params or a debug model;
     * without both it shows the error view at once.
     */
    private fun requestCardInfoAndRender() {
        val cardId = params["card_id"] as? String
        if (cardId.isNullOrEmpty() && debugJson == null) {
            showErrorView()
            return
        }
        scope.launch {
            // Without a card_id the debug model is used, so the else branch is reached only with a
            // non-empty cardId.
            val modelData = if (!cardId.isNotNullOrEmpty()) {
                debugJson
            } else {
                val results = cardRequest(listOf(cardId!!), params).getOrNull()
                // The request result maps each card id to its data. A failed request (getOrNull
                // gives null) or an absent id both lead to the error branch below.
                results?.get(cardId) as JSONObject?
            }
            if (modelData == null) {
                logDebug("CACasperFragment card 信息请求数据为空 cardId: $cardId")
                showErrorView()
                return@launch
            }
            val query = mutableMapOf<String, Any?>()
            // The card's query is the page params plus the app language, and lang replaces any
            // lang already in params. A failure while building the JSON is ignored, and rendering
            // goes on without the query.
            query.putAll(params)
            query["lang"] = appInfo().language
            runCatching {
                modelData.put("query", JSONObject(query))
            }
            val model = casperManager?.renderViewByJson(
                modelData
            )
            // Recorded before the result is checked, so the cache of a failed render can still be
            // cleared.
            cacheKey = model?.cardUrl
            progressBar?.visibility = View.GONE
            // A missing view or an error placeholder view counts as a failure. The loader cache
            // for this URL is then dropped so the next retry loads fresh data.
            if (model?.view == null || model.view is CARenderErrorView) {
                showErrorView()
                clearLoaderCache()
                return@launch
            } else {
                // The previous card is released before the new model replaces it. The lifecycle
                // gets the new model, then onDestroy is called, the old views are removed and
                // pending events are dispatched, all before the new view is added at full size.
                casperManager?.releaseCard(cardModel)
                cardModel = model
                lifeCycle.cardModel = cardModel
                lifeCycle.onDestroy()
                contentView?.removeAllViews()
                lifeCycle.dispatchPendingEvents()
                cardModel?.view?.let {
                    contentView?.addView(it, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    ))
                }
                onCASampleEvent("tech_casper_monitor_page_render_result", buildRenderParams(true))
            }
        }
    }

    /**
     * Must run before registerBridge and requestCardInfoAndRender, which depend on casperManager,
     * params and debugJson set here.
     */
    private fun initData() {
        // 初始化Manager
        context?.let {
            casperManager = CACasperManager(
                it,
                CACasperManagerConfig().apply {
                    isEnabled = true
                },
                object : CACasperManagerDelegate, CACasperRenderDelegate {
                    override fun createHummerTypeface(
                        context: Context,
                        family: String?,
                        textStyle: Int?
                    ): Typeface? {
                        // The super call's result is discarded. The page render protocol picks the
                        // typeface, and a null protocol gives null.
                        super<CACasperRenderDelegate>.createHummerTypeface(context, family, textStyle)
                        return getPageRenderProtocol()?.createPageTypeface(context, family, textStyle)
                    }

                    override fun onHummerRender(view: Any?) {
                        // Default handling runs first, then the page render protocol is told about
                        // the same view.
                        super<CACasperRenderDelegate>.onHummerRender(view)
                        getPageRenderProtocol()?.onPageRender(view)
                    }
                }
            )
        }
        navigationHandler?.getFragmentParams(this)?.let {
            params = it
        }
        // CAPageContextKey may hold either the context object itself or a string key. With a
        // string, the context is looked up in CACasperPageContextManager.
        pageContext = params["CAPageContextKey"] as? CAPageContext
        val contextKey = params["CAPageContextKey"] as? String
        pageContextKey = contextKey
        if (pageContext == null && contextKey != null) {
            pageContext = CACasperPageContextManager.getPageContext(contextKey)
        }
        // 远程调试
        val tpl = arguments?.getString(templateParamKey)
        debugJson = if (tpl == null) null else {
            // A decoding failure leaves an empty string, which goes on through getURLQueryParams
            // like any other value.
            val decodeTpl = try {
                URLDecoder.decode(tpl, "utf-8")
            } catch (t: Throwable) {
                ""
            }
            val query = getURLQueryParams(decodeTpl)
            val engineName = query?.get(engineNameKey)
            // The debug model is built only when the decoded URL yields query params that include
            // engine_name. Otherwise debugJson stays null.
            if (query == null || engineName == null) null else JSONObject().apply {
                // A failing put is swallowed, and the model keeps the keys added before it.
                runCatching {
                    put("id", "na_debug_remote_scanner")
                    put(engineNameKey, engineName)
                    put(templateParamKey, decodeTpl)
                    put("template", "debug_remote_scanner")
                    put("query", JSONObject(query))
                }
            }
        }
    }

    /**
     * Releases the current card and clears it from the fragment and the lifecycle, so the check in
     * onHiddenChanged sees no card. It then shows the error view and reports the failure twice, as
     * a sampled event and as a plain event.
     */
    private fun showErrorView() {
        casperManager?.releaseCard(cardModel)
        cardModel = null
        lifeCycle.cardModel = null
        progressBar?.visibility = View.GONE
        contentView?.removeAllViews()
        contentView?.addView(errorView)
        onCASampleEvent("tech_casper_monitor_page_render_result", buildRenderParams(false))
        onCAEvent("tech_casper_monitor_page_render_fail", buildRenderParams(false))
    }

    /**
     * Called by lifeCycle for each lifecycle event. It forwards the event name to the current card
     * with no params.
     */
    override fun onEvent(eventName: String) {
        casperManager?.invokeMethodAsync(cardModel, eventName, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug("CACasperFragment onCreate")
        // Sent in onCreate, before any view exists.
        lifeCycle.onWillEnterBackground()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logDebug("CACasperFragment onCreateView")
        // The root view consumes clicks so taps don't pass through to views underneath the
        // fragment.
        val view = inflater.inflate(R.layout.ca_fragment_casper, container, false)
        // 拦截点击，避免穿透
        view.setOnClickListener {
            // NOOP
        }
        progressBar = view.findViewById(R.id.progress_bar)
        navigationView = view.findViewById(R.id.navigation_view)
        contentView = view.findViewById(R.id.content_view)
        // 渲染错误提示
        errorView = CAPageErrorView(context!!).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // A tap retries: pending lifecycle events are cleared and appear is sent again. Then
            // the loader cache for the last card URL is cleared, the progress bar restarts and the
            // card is requested again.
            setOnClickListener {
                // 重置生命周期
                lifeCycle.clearEvents()
                lifeCycle.onViewDidAppear()

                // 清除缓存，重新加载
                clearLoaderCache()
                beginProgress()
                requestCardInfoAndRender()
            }
        }
        navigationView?.setBackClickListener {
            // The back button pops through the navigation handler with no params or callback.
            navigationHandler?.pop(null, null)
        }
        // 监听前后台切换
        getAppStateChangedHandler()?.addAppStateListener(appStateListener)
        // 初始化数据
        initData()
        // 要先拿到params，在initData之后
        if (isTabScene()) {
            // Tab pages never show the top navigation bar.
            navigationView?.visibility = View.GONE
        }

        // 注册一些业务逻辑
        registerBridge()
        // 开始进度条
        beginProgress()
        // 请求数据
        requestCardInfoAndRender()
        return view
    }

    /**
     * Tear-down order: remove the stored page context, remove the app state listener, release the
     * card and destroy the lifecycle. The scope is cancelled and the manager destroyed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        logDebug("CACasperFragment onDestroy")
        CACasperPageContextManager.removePageContext(pageContextKey)
        getAppStateChangedHandler()?.removeAppStateListener(appStateListener)
        casperManager?.releaseCard(cardModel)
        lifeCycle.onDestroy()
        scope.cancel()
        casperManager?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        logDebug("CACasperFragment onHiddenChanged hidden: $hidden")
        // Any pending white-screen check is cancelled, so showing or hiding again within its
        // 2-second wait stops it.
        hiddenJob?.cancel()
        if (hidden) {
            lifeCycle.onViewDidDisappear()
        } else {
            lifeCycle.onViewDidAppear()
            // The white-screen check runs only for a loaded card in a tab scene with the
            // casper_home_page_config toggle enabled.
            if (cardModel == null) {
                return
            }
            // 只有Tab场景进行白屏判断
            val isTabScene = isTabScene()
            if (!isTabScene) {
                return
            }
            val isEnable = isToggleEnabled("casper_home_page_config")
            if (!isEnable) {
                return
            }
            // Waits 2 seconds after the fragment is shown, then checks the card's view hierarchy.
            // If it is judged white, the page reloads the same way as a tap on the error view.
            hiddenJob = scope.launch {
                delay(2_000)
                val isWhiteScreen = CAWhiteScreenJudgeTool.INSTANCE.judgeBySubview(
                    cardModel?.view as? ViewGroup
                )
                if (!isWhiteScreen) {
                    return@launch
                }
                logDebug("CACasperFragment onHiddenChanged. refresh")
                // 重置生命周期
                lifeCycle.clearEvents()
                lifeCycle.onViewDidAppear()

                // 清除缓存，重新加载
                clearLoaderCache()
                beginProgress()
                requestCardInfoAndRender()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        logDebug("CACasperFragment onPause")
        // onPause sends disappear even when the fragment is hidden, while onResume sends appear
        // only when it is visible, matching onHiddenChanged.
        lifeCycle.onViewDidDisappear()
    }

    override fun onResume() {
        super.onResume()
        logDebug("CACasperFragment onResume")
        if (!isHidden) {
            lifeCycle.onViewDidAppear()
        }
    }

    override fun onStart() {
        super.onStart()
        logDebug("CACasperFragment onStart")
    }

    override fun onStop() {
        super.onStop()
        logDebug("CACasperFragment onStop")
        // 页面离开时，关闭键盘。
        activity?.let {
            it.currentFocus?.let { currentFocus ->
                val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug("CACasperFragment onViewCreated")
    }
}
