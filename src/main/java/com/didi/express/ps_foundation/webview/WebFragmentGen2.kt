/*
 * Hosts one hybrid web page inside a fragment. onCreate parses the arguments into webViewModel.
 * onCreateView inflates the layout and runs initViews, which builds the title bar, the file
 * chooser manager and then the web view through a WebAssembler before loading the resolved URL.
 * Page events come back through NewInnerWebViewClient (timings, titles, error page, URL routing)
 * and through updateUI, where bridge modules trigger title bar, share, screenshot and
 * background-page actions by a target string. Back presses from the title bar, onBackPressed and
 * onKeyUp are first offered to a page-registered callback and otherwise end in goBack, like the
 * floating back button; onKeyUp leaves the press to the activity when the back stack is empty.
 * Lifecycle callbacks forward pause and resume to the page and release the receiver, the
 * background web view and the recorders.
 */
package com.didi.express.ps_foundation.webview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.util.DialogUtils
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.fusionbridge.FusionTimeRecorder
import com.didi.express.ps_foundation.fusionbridge.FusionUrlRecorder
import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule
import com.didi.express.ps_foundation.fusionbridge.module.PageLifeCycleModule
import com.didi.express.ps_foundation.fusionbridge.module.ShareEntranceModule
import com.didi.express.ps_foundation.fusionbridge.module.WebTitleModule
import com.didi.express.ps_foundation.utils.isNotEmptyCollection
import com.didi.express.ps_foundation.webview.core.WebHelper
import com.didi.express.ps_foundation.webview.tool.WebViewToolModel
import com.didi.express.ps_foundation.webview.tool.WebViewUtils
import com.didi.express.ps_foundation.webview.util.AppUtils
import com.didi.express.ps_foundation.webview.util.MultiLocaleUtil
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.android.factory.FusionWebViewFactory
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.wrapper.IWebResourceError
import com.didi.onehybrid.api.wrapper.IWebResourceRequest
import com.didi.onehybrid.api.wrapper.IWebResourceResponse
import com.didi.onehybrid.business.assemble.WebAssembler
import com.didi.onehybrid.business.core.MixWebViewClient
import com.didi.onehybrid.android.core.FusionBaseWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.container.UpdateUIHandler
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.util.log.FusionLog
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory
import com.didi.sdk.util.NetUtil
import com.didi.sdk.util.TextUtil
import com.didi.thanos.weex.ThanosBridge
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.omega.sdk.feedback.shake.ShakeSdk
import com.didichuxing.security.safecollector.WsgSecInfo
import org.json.JSONObject
import java.util.HashMap

open class WebFragmentGen2 : Fragment(), UpdateUIHandler, KeyEvent.Callback {

    private val logger: Logger = LoggerFactory.getLogger("WebFragment")

    private var rootView: ViewGroup? = null
    @JvmField protected var titleBar: IBusinessWebTitleBar? = null
    /**
     * Null until initWebView builds it. It stays null when the model has no URL, and onDestroyView
     * clears it again, so most uses go through safe calls.
     */
    @JvmField protected var webView: IWebView? = null
    /**
     * Built once by createWebViewAgent and cleared in onDestroyView, so a recreated view gets a
     * fresh assembler.
     */
    @JvmField var webAssembler: WebAssembler? = null
    /**
     * Assigned in onCreateView from the inflated layout; createWebViewAgent checks isInitialized
     * and builds nothing before that.
     */
    protected lateinit var webParentLayout: FrameLayout
    /**
     * Only set through setProgressView; while it is null, showProgress and hideProgress have no
     * effect.
     */
    private var progressView: LinearLayout? = null
    private var errorView: View? = null
    private var errorImage: ImageView? = null
    private var errorText: TextView? = null
    private var reloadView: TextView? = null
    private var speechRecSDK: SpeechRecSDK? = null
    @JvmField var fusionBridgeModule: FusionBridgeModule? = null
    private var orientationMonitor: ScreenOrientationMonitor? = null
    private var fileChooserManager: FileChooserManager? = null

    @JvmField var webViewModel = WebViewModel()
    /**
     * Written by CreateWebViewAgentChromeClient. It holds the latest progress while a page loads,
     * and -1 before the first update and after progress reaches 100. onDestroy reads it to report
     * an unfinished load.
     */
    internal var loadProgress = -1
    /**
     * Set when the page sets a title through updateUI and cleared on each page start, so
     * onPageFinished does not overwrite a bridge-set title with the document title.
     */
    private var titleChanged = false
    private var pendingFlag = false
    private var pausedFlag = false
    /**
     * Measured after layout by the post in initTitleBar, and only for the non-immersive bar; it
     * stays 0 in immersive mode.
     */
    private var titleBarHeight = 0
    private var titleBarShown = false
    private var closeReceiver: BroadcastReceiver? = null
    /**
     * Filled by the "init_entrance" target. "show_entrance" shows the more button only once this
     * list is non-empty.
     */
    private var shareChannels: List<WebViewToolModel>? = null
    /**
     * Loaders consulted first by tryRouteUrl. initViews adds a CommonUrlOverrider, and
     * addUrlOverrider appends more.
     */
    private val overrideUrlLoaderSet = OverrideUrlLoaderSet()
    /**
     * Created on the first share, screenshot or configuration change.
     */
    private val shareHelperLazy: Lazy<ShareHelper> = lazy { ShareHelper() }
    private var timeRecorder: FusionTimeRecorder? = null
    /**
     * A second web view, created on demand by loadBackgroundPage beneath the main one and
     * destroyed in onDestroy.
     */
    private var backgroundWebView: IWebView? = null
    private var floatingBackButton: ImageButton? = null
    /**
     * Set or cleared by the "add_webback_event" target. While it is set, trackBackEvent reports
     * its keys with each back or close.
     */
    private var webBackEventParams: JSONObject? = null
    /**
     * Callbacks registered by "is_backgroundchanged", keyed by the scheme-specific part of the
     * model URL and read by notifyPageState.
     */
    private val callbackFunctions = HashMap<String, CallbackFunction>()
    private val urlRecorderLazy: Lazy<FusionUrlRecorder> = lazy { FusionUrlRecorder(context) }
    /**
     * Guards onResume so the page's resume callback fires only once until onStop resets the flag.
     */
    private var isResumed = false

    /**
     * Click handler for the error page's reload view. A failed load leaves the page at
     * about:blank, so it first looks for the nearest earlier history entry that is not blank and
     * reloads that. If none is found, it reloads the model URL through loadUrlInternal.
     */
    private val reloadListener = object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            try {
                FusionLog.logMessage("mReloadListener is click")
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated taps within three seconds
                if (currentTimeMillis - lastClickTime < 3000L) return
                var url = webView?.url
                if (TextUtils.equals(url, "about:blank")) {
                    url = ""
                    if (webView is WebView) {
                        // Indexes are relative: getItemAtIndex(currentIndex + index), with index
                        // -1, -2 and so on, reads the entries behind the current one.
                        val backForwardList = (webView as WebView).copyBackForwardList()
                        var index = -1
                        // Find the nearest history entry that is not a blank page
                        while (webView != null && webView!!.canGoBackOrForward(index)) {
                            val historyUrl = backForwardList.getItemAtIndex(
                                backForwardList.currentIndex + index)?.url
                            if (historyUrl != null && historyUrl != "about:blank") {
                                url = historyUrl
                                break
                            }
                            index--
                        }
                    }
                }
                // The URL is empty here when the current page was blank and no usable history
                // entry was found; it is null when the web view itself is null.
                if (!url.isNullOrEmpty()) {
                    webView?.loadUrl(url)
                } else {
                    loadUrlInternal(webViewModel.url)
                }
                errorView?.visibility = View.GONE
                titleBar?.setPartVisibility(16, View.VISIBLE)
                // The time is stamped only after a reload has started, so a rejected tap does not
                // extend the window. For example, with taps at 10000 and 12500 ms, the second tap
                // is ignored, and a third at 13100 ms goes through.
                lastClickTime = currentTimeMillis
            } catch (e: Throwable) {
                logger.error("Reload is error " + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * Moves the web view back to the nearest earlier history entry that is not blank and differs
     * from the current URL. The search stops early when an entry's original URL equals the current
     * URL. If the current page is blank and the network is unavailable, it finishes the fragment
     * instead. When no entry was used and isBack is true, the fragment is finished, so with isBack
     * true the result is false only when webView is null.
     */
    private fun goBack(isBack: Boolean): Boolean {
        titleBar?.hideMoreButton()
        if (webView == null) return false
        var result = false
        // Any visible error page is dismissed before navigating, the same way the reload listener
        // does it.
        errorView?.visibility = View.GONE
        titleBar?.setPartVisibility(16, View.VISIBLE)
        // Precondition: the IWebView must be an android WebView here, or this cast throws.
        val copyBackForwardList = (webView as WebView).copyBackForwardList()
        var index = -1
        var currentUrl = webView?.url

        // Step back through the history, skipping blank pages and the current URL
        while (webView != null && webView!!.canGoBackOrForward(index)) {
            // A blank page is what showLoadError leaves behind after a failed load. With no
            // network available, back closes the fragment instead of walking the history.
            if (TextUtils.equals(currentUrl, "about:blank") &&
                context != null && !NetUtil.isAvailable(context)) {
                finishFragment()
                result = true
                break
            }

            val historyItem = copyBackForwardList.getItemAtIndex(
                copyBackForwardList.currentIndex + index)
            var historyUrl = historyItem?.originalUrl ?: "about:blank"
            var webViewUrl = webView?.url ?: "about:blank"

            // Stopping here leaves result false, so with isBack true the fragment is finished. The
            // second clause covers the oldest entry (absolute index 0) when its original URL
            // equals the current one.
            if (historyUrl == webViewUrl || (copyBackForwardList.currentIndex + index == 0 &&
                webViewUrl == historyItem?.originalUrl)) {
                break
            }

            if (historyItem?.url != null &&
                !TextUtils.equals(historyItem.url, currentUrl) &&
                !TextUtils.equals(historyItem.url, "about:blank")) {
                // goBackOrForward(index) jumps |index| entries at once. For example, index -2
                // skips a blank entry directly behind the current page.
                webView?.goBackOrForward(index)
                result = true
                break
            }
            index--
        }

        if (!result && isBack) {
            finishFragment()
            result = true
        }

        return result
    }

    /**
     * Back part of the title bar (part 17). A page callback consumes the press; otherwise goBack
     * runs and the event is reported with isBackKey true.
     */
    private fun onBackClick(v: View) {
        if (handleBackCallback()) return
        goBack(true)
        trackBackEvent(isBackKey = true, isCloseKey = false)
    }

    /**
     * Returns true only when the page has registered a back callback through WebTitleModule. That
     * callback is then invoked and replaces all native back handling. Used by the title bar back,
     * onBackPressed and onKeyUp, but not by the floating back button.
     */
    private fun handleBackCallback(): Boolean {
        val webView = webView ?: return false
        val webTitleModule = webView.getExportModuleInstance(WebTitleModule::class.java) as? WebTitleModule
        if (webTitleModule == null) {
            logger.info("WebTitleModule", "set  webTitleModule is null")
            return false
        }

        val callbackFunction = webTitleModule.callbackFunction
        if (callbackFunction == null) {
            logger.info("WebTitleModule", "getCallbackFunction is null")
            return false
        }

        callbackFunction.onCallBack()
        return true
    }

    /**
     * Close part of the title bar (part 18). Finishes without consulting the history or the page
     * callback, then reports a close.
     */
    private fun onCloseClick(v: View) {
        finishFragment()
        speechRecSDK?.release()
        this.trackBackEvent(isBackKey = false, isCloseKey = true)
    }

    /**
     * Picks one of the two title bars in the root view according to webViewModel.isImmersive,
     * adjusts it for the status bar and stores it in titleBar. It then wires the parts both bars
     * share. When rootView is null, titleBar keeps its earlier value.
     */
    private fun initTitleBar() {
        val root = rootView
        if (root != null) {
            val bar: IBusinessWebTitleBar?
            if (webViewModel.isImmersive) {
                FusionLog.logMessage("WebViewModel.isImmersive =true")
                val immersiveTitleBar = root.findViewById<ImmersiveWebTitleBar>(
                    R.id.immersive_web_title_bar
                )
                bar = immersiveTitleBar
                // The immersive bar is moved below the status bar by a top margin, so its parent
                // must be a RelativeLayout for this cast to succeed.
                val layoutParams = immersiveTitleBar.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = AppUtils.getStatusBarHeight(activity)
                immersiveTitleBar.layoutParams = layoutParams
                // Only the exact string "dark" switches to the dark background with light icons;
                // any other style keeps the drawables from the layout.
                if ("dark" == webViewModel.isImmersiveStyle) {
                    immersiveTitleBar.setBackground(R.drawable.bg_immersive_web_title_bar_dark)
                    immersiveTitleBar.setCloseImage(R.drawable.ic_immersiveweb_title_bar_close_light)
                    immersiveTitleBar.setMoreImage(R.drawable.ic_immersiveweb_title_bar_more_light)
                }
            } else {
                FusionLog.logMessage("WebViewModel.isImmersive =false")
                val webTitleBar = root.findViewById<WebTitleBar>(
                    R.id.web_title_bar
                )
                bar = webTitleBar
                if (!TextUtils.isEmpty(webViewModel.title)) {
                    webTitleBar.setTitleName(webViewModel.title)
                }
                // The normal bar pads its top by the status bar height instead of being moved by a
                // margin.
                webTitleBar.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0)
                // The height is only known after layout, so it is read in a posted runnable.
                webTitleBar.post {
                    onTitleBarLaidOut(webTitleBar)
                }
                // The close part starts hidden; onPageFinished shows it once the page can go back.
                webTitleBar.setPartVisibility(18, View.GONE)
            }
            this.titleBar = bar
        }

        val titleBar = this.titleBar
        if (titleBar != null) {
            FusionLog.logMessage("mWebTitleBar is show")
            titleBar.setWebTitleBarVisibility(View.VISIBLE)
            titleBar.setPartVisibility(19, View.GONE)
            titleBar.setPartOnClickListener(17) { v ->
                onBackClick(v)
            }
            titleBar.setPartOnClickListener(18) { v ->
                onCloseClick(v)
            }
            // The title text is set, and the bar counted as shown, when the model has a title or
            // asks for the title bar. The bar was already made visible above in either case.
            if (!TextUtil.isEmpty(webViewModel.title) || webViewModel.isShowTitleBar) {
                titleBar.setTitleName(webViewModel.title)
                titleBar.setWebTitleBarVisibility(View.VISIBLE)
                titleBarShown = true
            }
        }
    }

    private fun onTitleBarLaidOut(webTitleBar: WebTitleBar) {
        this.titleBarHeight = webTitleBar.height
    }

    /**
     * Order matters. The title bar comes first. The file chooser manager must exist before
     * initWebView, because createWebViewAgent passes its listener to the chrome client. Called
     * from onCreateView after webParentLayout has been assigned.
     */
    protected open fun initViews() {
        initTitleBar()
        rootView?.let {
            fileChooserManager = FileChooserManager(requireActivity(), it)
        }
        initWebView()
        errorView = rootView?.findViewById(R.id.web_error_view)
        errorImage = rootView?.findViewById(R.id.web_error_image)
        errorText = rootView?.findViewById(R.id.web_error_text)
        reloadView = rootView?.findViewById(R.id.web_error_reload)
        floatingBackButton = rootView?.findViewById(R.id.floating_btn_back)
        floatingBackButton?.setOnClickListener { v ->
            onBackButtonClick(v)
        }
        // The receiver registered here is unregistered in onDestroy.
        registerCloseReceiver()
        addUrlOverrider(CommonUrlOverrider())
        orientationMonitor = ScreenOrientationMonitor(requireActivity()).apply {
            startObserving()
        }
    }

    /**
     * The floating back button skips the page's back callback, unlike the title bar back, and goes
     * straight to goBack.
     */
    private fun onBackButtonClick(v: View?) {
        goBack(true)
        trackBackEvent(isBackKey = true, isCloseKey = false)
    }

    /**
     * Lazily creates a second web view at index 0 of the main web view's FrameLayout parent, so it
     * draws beneath the page. It then sizes that view to the aspect ratio scale (height divided by
     * width) and loads url. Nothing is created when the parent is not a FrameLayout, and an empty
     * url returns at once.
     */
    private fun loadBackgroundPage(url: String, scale: Float) {
        if (TextUtils.isEmpty(url)) return

        if (backgroundWebView == null) {
            val parent = webView?.view?.parent
            if (parent is FrameLayout) {
                backgroundWebView = FusionBaseWebView(activity).also {
                    it.view.id = R.id.background_webview
                    val container = parent
                    container.addView(
                        it.view,
                        0,
                        FrameLayout.LayoutParams(
                            -1,
                            -1
                        )
                    )
                }
            }
        }

        backgroundWebView?.view?.let { view ->
            view.post {
                view.apply {
                    // Checked again because releaseBackgroundWebView can clear the reference
                    // before the posted runnable runs.
                    if (backgroundWebView != null) {
                        val params = layoutParams
                        val containerRatio =
                            view.height.toFloat() / view.width
                        // Fits the ratio inside the container. For a 1000 x 2000 container (ratio
                        // 2.0), scale 2.5 narrows the width to 2000 / 2.5 = 800, while scale 1.5
                        // shortens the height to 1000 * 1.5 = 1500.
                        if (scale >= containerRatio) {
                            params.width =
                                (view.height / scale).toInt()
                        } else {
                            params.height =
                                (view.width * scale).toInt()
                        }
                        layoutParams = params
                        backgroundWebView?.loadUrl(url)
                    }
                }
            }
        }
    }

    /**
     * Any broadcast with the action "action_intent_broadcast_close" finishes this fragment. On API
     * 33 and later, the form of registerReceiver that takes a flag is used, with
     * RECEIVER_EXPORTED.
     */
    private fun registerCloseReceiver() {
        val intentFilter = IntentFilter("action_intent_broadcast_close")
        closeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finishFragment()
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(closeReceiver,
                intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context?.registerReceiver(closeReceiver, intentFilter)
        }
    }

    /**
     * Hook for subclasses. initWebView calls it after turning off the scroll bars and before the
     * JS interfaces and the first load; it receives null if the assembler produced no web view.
     */
    open fun onWebViewCreated(webView: IWebView?) {
    }

    /**
     * Hook for subclasses to extend the builder; the builder returned here is the one that gets
     * built.
     */
    protected open fun customizeBuilder(builder: WebAssembler.Builder): WebAssembler.Builder {
        return builder
    }

    /**
     * Builds the assembler once, and only after onCreateView has set webParentLayout. It wires a
     * factory that reports page init, the progress-tracking chrome client, the settings
     * initializer, NewInnerWebViewClient and this fragment as UI handler. Every call also stamps
     * the render info with the "pageCreateTimeStamp" argument, or -1 when that argument is absent.
     */
    private fun createWebViewAgent(): WebAssembler? {
        if (webAssembler == null && ::webParentLayout.isInitialized) {
            webAssembler = customizeBuilder(
                WebAssembler.Builder(requireActivity())
                    .webViewFactory(object : FusionWebViewFactory() {
                        override fun createWebView(context: Context): IWebView {
                            trackPageLoadEvent("pub_fusion_page_init_sw")
                            return super.createWebView(context)
                        }
                    })
                    .parent(
                        webParentLayout,
                        ViewGroup.LayoutParams(-1, -1)
                    )
                    .chromeClient(CreateWebViewAgentChromeClient(this, requireContext(),
                        webViewModel.isThirdPart,
                        fileChooserManager?.fileChooserListener))
                    .runtimeInfo(FusionRuntimeInfo())
                    .initializer(CreateWebViewAgentInitializer(this, requireContext()))
                    .viewClient(NewInnerWebViewClient())
                    .uiHandler(this)
                    .lifecycleOwner(viewLifecycleOwner)
            ).build()
        }

        val runtimeInfo = webAssembler?.runtimeInfo?.renderInfo
        runtimeInfo?.apply {
            setPageOnCreateTime(arguments?.getLong("pageCreateTimeStamp", -1) ?: -1)
        }

        return webAssembler
    }

    private fun sendTicketOrder(value: Any) {
        if (value is JSONObject) {
            logger.info("ticket order params:$value")
            val tempNovaIntent =
                Intent()
            tempNovaIntent.data = Uri.parse("onetravel://dache_anycar/bticketconfirm")
            tempNovaIntent.putExtra("ticket_order_params", value.toString())
        }
    }

    /**
     * Captures the main web view to a file and attaches its path, both as the extra "big_image"
     * and as imgPath, to each share channel built from screenShotInfo, then opens the share
     * dialog. When the capture returns null, no dialog is shown.
     */
    private fun takeScreenShot(screenShotInfo: JSONObject?, function: CallbackFunction?) {
        if (screenShotInfo == null || function == null) {
            logger.info("screenShot fail ...")
        }

        val screenShotFile = WebViewUtils.captureScreenshot(webView?.view)
        if (screenShotFile != null) {
            val channelList = ShareEntranceModule.assembleChannel(screenShotInfo)
            for (model in channelList) {
                val shareModel = model.shareModel
                if (shareModel != null) {
                    if (shareModel.extra == null) {
                        shareModel.extra = HashMap()
                    }

                    shareModel.extra["big_image"] = screenShotFile.absolutePath
                    shareModel.imgPath = screenShotFile.absolutePath
                }
            }

            shareHelperLazy.value.showShareDialog(activity, webView, channelList, function, null)
        }
    }

    /**
     * Empty here; subclasses decide how the container closes. Back, close, the close broadcast and
     * "target_finish" all end here.
     */
    open fun finishFragment() {
    }

    /**
     * Shows the error view and hides title bar part 16. Codes -14 and -8 each get their own image
     * and text, every other code gets the connect-fail resources, and every case wires the reload
     * view to reloadListener.
     */
    private fun showErrorPage(errorCode: Int, description: String?, failingUrl: String?) {
        errorView?.visibility = View.VISIBLE
        titleBar?.setPartVisibility(16, View.GONE)
        when (errorCode) {
            -14 -> {
                errorImage?.setImageResource(R.drawable.icon_webview_error_notfound)
                errorText?.setText(R.string.webview_error_notfound)
                reloadView?.setOnClickListener(reloadListener)
            }
            -8 -> {
                errorImage?.setImageResource(R.drawable.icon_webview_error_busy)
                errorText?.setText(R.string.webview_error_busy)
                reloadView?.setOnClickListener(reloadListener)
            }
            else -> {
                errorImage?.setImageResource(R.drawable.icon_webview_error_connectfail)
                errorText?.setText(R.string.webview_error_connectfail)
                reloadView?.setOnClickListener(reloadListener)
            }
        }
    }

    /**
     * Returns at once when the model has no URL, which leaves webView null. Otherwise it starts
     * the time recorder, builds the web view, installs the download listener, lets subclasses see
     * the view, attaches the JS interfaces, caches the bridge module and finally issues the first
     * load.
     */
    private fun initWebView() {
        if (webViewModel.url.isNullOrEmpty()) return

        // The recorder is created with the URL's offline info and records creation before the web
        // view exists, so that building the view falls inside the recorded span.
        timeRecorder = FusionTimeRecorder(webViewModel.url,
            FusionEngine.getInstance().getOfflineInfo(context, webViewModel.url))
        timeRecorder?.recordCreate()

        webView = createWebViewAgent()?.webView
        // Downloads are not handled inside the page. After the user confirms the dialog, the URL
        // is opened with a VIEW intent in the BROWSABLE category.
        webView?.setDownloadListener(object : IWebView.DownloadListener {
            override fun onDownloadStart(url: String?, userAgent: String?,
                                         contentDisposition: String?, mimetype: String?,
                                         contentLength: Long) {
                try {
                    DialogUtils.showConfirmDialog(context, "浏览器") { dialog, which ->
                        startDownloadIntent(url, dialog, which)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            private fun startDownloadIntent(url: String?, di: DialogInterface?, which: Int) {
                FusionLog.logMessage("Web DownloadListener $url")
                val downloadIntent = Intent("android.intent.action.VIEW").apply {
                    addCategory("android.intent.category.BROWSABLE")
                    this.data = Uri.parse(url)
                    // When the remote switch is enabled, the intent is pinned to the package name
                    // from WsgSecInfo.
                    if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                        setPackage(WsgSecInfo.packageName(view!!.context))
                    }
                }
                startActivity(downloadIntent)
            }
        })

        if (webView is WebView) {
            (webView as WebView).apply {
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
            }
        }
        onWebViewCreated(webView)

        if (webView is WebView) {
            Omega.addJsOmegaSDK(webView as WebView)
        }

        // Cached once here for onPause; getFusionBridgeModule queries the web view again on every
        // call instead.
        fusionBridgeModule = webView?.getExportModuleInstance(FusionBridgeModule::class.java)
            as? FusionBridgeModule
        ShakeSdk.addJavascriptInterface(webView as WebView)

        // The non-null assertion holds because of the early return at the top.
        loadUrlInternal(webViewModel.url!!)
    }

    /**
     * Every load issued by the fragment passes through here. It records timing and a version event
     * and shows the progress view. The URL is then resolved against the model, stripped of token
     * parameters, passed through the rewriteUrl hook and finally through the locale replacement
     * before it is loaded.
     */
    private fun loadUrlInternal(url: String) {
        timeRecorder?.recordLoadUrl()

        try {
            val eventMap = mutableMapOf<String, Any>().apply {
                put("version", "new")
                put("page", javaClass.name)
                put("url", url)
            }
            // Tracking failures are caught so they cannot stop the load.
            Omega.trackEvent("tech_web_container_version", eventMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        showProgress()

        val resolvedUrl = UrlQueryParamHandler.removeTokenParams(UrlQueryParamHandler.resolveUrl(context, webViewModel, url))

        webView?.let { view ->
            view.loadUrl(MultiLocaleUtil.getReplaceHkWebViewUrl(rewriteUrl(resolvedUrl)))
        }
    }

    /**
     * Hook for subclasses; applied after token parameters are removed and before the locale
     * replacement.
     */
    open fun rewriteUrl(url: String): String {
        return url
    }

    fun setBaseUrl(url: String?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logger.info("webFragment onActivityResult ...")
        WebHelper.onActivityResult(requestCode, resultCode, data, webView, fileChooserManager)
    }

    /**
     * Public back entry for a host activity. It is reported with both flags false, so the event
     * carries onBackPressed true. Speech is released unless the page callback consumed the press.
     */
    fun onBackPressed() {
        if (handleBackCallback()) return
        goBack(true)
        trackBackEvent(isBackKey = false, isCloseKey = false)
        speechRecSDK?.release()
    }

    /**
     * Clearing both references means a recreated view builds a fresh assembler, because
     * createWebViewAgent builds only when webAssembler is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (webView != null) {
            ShakeSdk.removeJavascriptInterface()
        }
        webAssembler = null
        webView = null
    }

    /**
     * Undoes what initViews and loadBackgroundPage set up: unregisters the close receiver,
     * destroys the background web view, stops the orientation monitor and releases the URL
     * recorder.
     */
    override fun onDestroy() {
        super.onDestroy()
        speechRecSDK?.stopRecording()

        closeReceiver?.let { receiver ->
            context?.unregisterReceiver(receiver)
        }

        releaseBackgroundWebView()
        closeReceiver = null
        orientationMonitor?.stopObserving()

        if (getFusionUrlRecorder() != null) {
            getFusionUrlRecorder().release()
        }

        // For example, progress 60 means a load was still running, so an incomplete-load event is
        // sent. A value of 0 or -1 sends nothing, and 100 is never stored because the chrome
        // client resets it to -1.
        if (loadProgress in 1..<100) {
            trackPageLoadEvent("pub_fusion_page_no_cmp_ex")
        }
    }

    /**
     * Only FusionBaseWebView instances are torn down and detached; the reference is cleared either
     * way.
     */
    private fun releaseBackgroundWebView() {
        backgroundWebView?.let { bgWebView ->
            if (bgWebView is FusionBaseWebView) {
                bgWebView.removeAllViews()
                bgWebView.destroy()
                (bgWebView.parent as? ViewGroup)?.removeView(bgWebView as View)
            }
        }
        backgroundWebView = null
    }

    /**
     * Arguments are parsed before super.onCreate, so webViewModel is already filled for the
     * page-entry event, which carries its URL.
     */
    override fun onCreate(bundle: Bundle?) {
        parseArguments()
        super.onCreate(bundle)
        trackPageLoadEvent("pub_web_container_en")
    }

    open fun parseArguments() {
        arguments?.let { bundle ->
            webViewModel = WebHelper.createViewModel(bundle)

            // When parseArguments runs from onCreate, the view does not exist yet, so this padding
            // has no effect then; onCreateView applies the same padding to the inflated root.
            if (webViewModel.isNeedTopPadding) {
                rootView?.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0)
            }

            if (webViewModel.isImmersive) {
                activity?.setTheme(R.style.StatusCompactStyle)
            }

            webViewModel.url?.let { url ->
                if (url.lowercase().startsWith("onetravel://")) {
                    val intent =
                        Intent().apply {
                            this.data = Uri.parse(webViewModel.url)
                            setPackage(WsgSecInfo.packageName(context))
                        }
                    activity?.packageManager?.let { packageManager ->
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        }
                    }
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Any open tool dialog is dismissed before the configuration change is applied. This creates
     * the share helper if it had not been used yet.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        shareHelperLazy.value.dismissToolDialog()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Only ever makes an existing progress view visible; when the view is null, the safe call does
     * nothing.
     */
    open fun showProgress() {
        if (progressView == null || progressView!!.visibility != View.VISIBLE) {
            progressView?.visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        if (progressView != null && progressView!!.visibility == View.VISIBLE) {
            progressView!!.visibility = View.GONE
        }
    }

    /**
     * Inflates layoutResId without attaching it, keeps the root and its web_parent container, and
     * applies top padding when isNeedTopPadding is set. It then runs initViews, which builds and
     * loads the web view. A layout supplied by a subclass must contain a FrameLayout with the id
     * web_parent.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(layoutResId, container, false) as ViewGroup?
        rootView = root
        if (root != null) {
            webParentLayout = root.findViewById(R.id.web_parent)
            if (webViewModel.isNeedTopPadding) {
                root.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0)
            }
        }
        initViews()
        return rootView
    }

    @get:LayoutRes
    open val layoutResId: Int
        get() = R.layout.layout_base_web

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        logger.info("webFragment onRequestPermissionsResult ...")
    }

    /**
     * When params are set, every key is copied as a string and two flags are added. onBackPressed
     * is the inverse of isBackKey and onClosePressed equals isCloseKey, so a title bar back gives
     * false/false, a close gives true/true and onBackPressed() gives true/false. The local
     * "web_activity_close" broadcast is sent in every case.
     */
    private fun trackBackEvent(isBackKey: Boolean, isCloseKey: Boolean) {
        if (webBackEventParams != null) {
            val eventParams = mutableMapOf<String, Any>()
            webBackEventParams!!.let { params ->
                params.keys().forEach { key ->
                    val value = params.optString(key)
                    eventParams[key] = value
                }
            }

            eventParams["onBackPressed"] = !isBackKey
            eventParams["onClosePressed"] = isCloseKey
            logger.info("WebActivity addWebBackEvet事件属性:" + eventParams)
            Omega.trackEvent("nav_webview_back_click", eventParams)
        } else {
            logger.debug("WebActivity addWebBackEvent has not addevent listner")
        }

        val closeIntent = Intent("web_activity_close")
        context?.let {
            LocalBroadcastManager
                .getInstance(it)
                .sendBroadcast(closeIntent)
        }
    }

    /**
     * The page's resume callback fires only on the first resume after creation or after onStop,
     * not on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!isResumed) {
            val pageLifeCycleModule = webView?.getExportModuleInstance(PageLifeCycleModule::class.java) as? PageLifeCycleModule
            pageLifeCycleModule?.getResumeCallbackFunction()?.onCallBack()
            isResumed = true
        }
    }

    /**
     * Hiding or showing the fragment maps straight to the page's pause or resume callback, without
     * the isResumed guard.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val pageLifeCycleModule =
            webView?.getExportModuleInstance(PageLifeCycleModule::class.java) as PageLifeCycleModule?

        if (hidden) {
            pageLifeCycleModule?.getPauseCallbackFunction()?.onCallBack()
        } else {
            pageLifeCycleModule?.getResumeCallbackFunction()?.onCallBack()
        }
    }

    /**
     * Releases speech, tells the page it is paused and clears isResumed, so the next onResume
     * notifies the page again.
     */
    override fun onStop() {
        super.onStop()
        speechRecSDK?.release()
        val pageLifeCycleModule =
            webView?.getExportModuleInstance(PageLifeCycleModule::class.java) as? PageLifeCycleModule
        pageLifeCycleModule?.getPauseCallbackFunction()?.onCallBack()
        isResumed = false
    }

    fun getWebViewInstance(): IWebView? {
        return webView
    }

    /**
     * Null when there is no web view or when it is not an android WebView.
     */
    fun getAndroidWebView(): WebView? {
        return if (webView != null && webView is WebView) webView as WebView else null
    }

    /**
     * Sends {"appState": "<status>"} to the callback that "is_backgroundchanged" registered under
     * this page's URL key; nothing happens when no callback is registered.
     */
    private fun notifyPageState(status: Int) {
        logger.info("changePageStateToWebView:$status")
        if (callbackFunctions.containsKey(getUrlSchemeSpecificPart())) {
            val callbackFunction = callbackFunctions[getUrlSchemeSpecificPart()]
            if (callbackFunction != null) {
                val response = JSONObject()
                try {
                    response.put("appState", "$status")
                    callbackFunction.onCallBack(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun addUrlOverrider(overrideUrlLoader: OverrideUrlLoader?) {
        overrideUrlLoaderSet.addLoader(overrideUrlLoader)
    }

    fun getRootView(): View? = rootView

    fun getFusionBridgeModule(): FusionBridgeModule? {
        return webView?.getExportModuleInstance(FusionBridgeModule::class.java) as FusionBridgeModule?
    }

    fun getCallbackFunctions(): HashMap<String, CallbackFunction> {
        return callbackFunctions
    }

    fun getProgressView(): LinearLayout? = progressView

    fun setProgressView(progressView: LinearLayout?) {
        this.progressView = progressView
    }

    /**
     * A WebViewClientEx with the same timing, close-part, title, error and override handling as
     * NewInnerWebViewClient. Unlike that client, it uses the document title even when the model
     * has one, and it also hides the close part in immersive mode.
     */
    inner class InnerWebViewClient(container: HybridableContainer?) :
            BaseWebView.WebViewClientEx(container) {

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            timeRecorder?.recordPageFinished()
            timeRecorder?.report(view.context)

            if (view.canGoBack() && webViewModel.canShowTitleBarClose) {
                titleBar?.setPartVisibility(18, View.VISIBLE)
            } else {
                titleBar?.setPartVisibility(18, View.GONE)
            }

            if (webViewModel.canChangeWebViewTitle && !titleChanged) {
                val title = view.title
                if (!TextUtils.isEmpty(title) && !URLUtil.isNetworkUrl(title)) {
                    titleBar?.setTitleName(title)
                }
            }

            view.settings.blockNetworkImage = false
            hideProgress()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            timeRecorder?.recordPageStarted()
            titleChanged = false
        }

        override fun onReceivedError(view: WebView, errorCode: Int,
                                     description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            hideProgress()
            // Replaces the failed page with about:blank before showing the native error view; the
            // reload listener and goBack both treat that blank page specially.
            view.loadUrl("about:blank")
            showErrorPage(errorCode, description, failingUrl)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (overrideUrlLoaderSet.shouldOverrideUrlLoading(view, url)) {
                speechRecSDK?.startRecording()
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * The client that createWebViewAgent installs. It feeds page timings and resource sources to
     * timeRecorder and keeps the title, close part and more button in step with navigation. It
     * also turns load errors into the native error page and routes URLs through tryRouteUrl before
     * the web view loads them.
     */
    protected inner class NewInnerWebViewClient : MixWebViewClient() {

        /**
         * Each page start resets the more button and the bridge-title flag and restores the model
         * title, so state set by the previous page does not carry over.
         */
        override fun onPageStarted(webView: IWebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
            timeRecorder?.recordPageStarted()
            this@WebFragmentGen2.titleChanged = false
            this@WebFragmentGen2.titleBar?.hideMoreButton()
            this@WebFragmentGen2.titleBar?.setTitleName(webViewModel.title)
        }

        override fun onLoadResource(webView: IWebView?, url: String?) {
            super.onLoadResource(webView, url)
            // Offscreen pre-raster is switched off on every resource load, and again when the page
            // finishes.
            webView?.webSettings?.setOffscreenPreRaster(false)
        }

        override fun onPageFinished(webView: IWebView?, url: String?) {
            super.onPageFinished(webView, url)
            timeRecorder?.recordPageFinished()
            timeRecorder?.report(this@WebFragmentGen2.context)
            // The close part shows when the page can go back and the model allows it. Otherwise it
            // is hidden, except in immersive mode, where it is left as it was.
            val canShowCloseInWebViewCanGoBack = webView != null && webView.canGoBack() && webViewModel.canShowTitleBarClose
            if (canShowCloseInWebViewCanGoBack) {
                this@WebFragmentGen2.titleBar?.setPartVisibility(18, View.VISIBLE)
            } else if (!webViewModel.isImmersive) {
                this@WebFragmentGen2.titleBar?.setPartVisibility(18, View.GONE)
            }
            // The document title is used only when titles may change, no bridge title has been set
            // since the page started, the model title is empty, and the document title is not
            // itself an http or https URL.
            if (webViewModel.canChangeWebViewTitle && !this@WebFragmentGen2.titleChanged) {
                val webTitle = webViewModel.title
                if (webTitle == null || webTitle.isEmpty()) {
                    val title = webView?.title
                    if (!TextUtils.isEmpty(title) && !URLUtil.isNetworkUrl(title)) {
                        this@WebFragmentGen2.titleBar?.setTitleName(title)
                    }
                }
            }
            webView?.webSettings?.setOffscreenPreRaster(false)
            this@WebFragmentGen2.hideProgress()
            // Each finished URL is recorded together with the title currently shown.
            getFusionUrlRecorder().record(url, this@WebFragmentGen2.titleBar?.titleName)
        }

        /**
         * Both error callbacks end in showLoadError; this one passes the URL of the failing
         * request.
         */
        override fun onReceivedError(webView: IWebView?, request: IWebResourceRequest, error: IWebResourceError) {
            super.onReceivedError(webView, request, error)
            showLoadError(webView, error.errorCode, error.description.toString(), request.url.toString())
        }

        override fun onReceivedErrorCode(webView: IWebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedErrorCode(webView, errorCode, description, failingUrl)
            showLoadError(webView, errorCode, description, failingUrl)
        }

        /**
         * Both override paths go through tryRouteUrl; returning true keeps the web view from
         * loading the URL itself.
         */
        override fun shouldOverrideRequest(webView: IWebView?, request: IWebResourceRequest): Boolean {
            if (tryRouteUrl(webView, request.url.toString())) {
                return true
            }
            return super.shouldOverrideRequest(webView, request)
        }

        override fun shouldOverrideUrlLoading(webView: IWebView?, url: String?): Boolean {
            if (tryRouteUrl(webView, url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(webView, url)
        }

        /**
         * Records where each request was served from. No response or no URL counts as a network
         * load, and a "fusion_source" header of "cache" or "offline" counts as a cache or offline
         * hit. Any other source records nothing, and the response is returned unchanged.
         */
        override fun interceptUrlRequest(webView: IWebView?, url: String?): IWebResourceResponse? {
            System.currentTimeMillis()
            val response = super.interceptUrlRequest(webView, url)
            if (response == null || url == null) {
                this@WebFragmentGen2.timeRecorder?.recordNetworkLoad(Uri.parse(url), true)
            } else {
                val source = response.responseHeaders?.get("fusion_source")
                if ("cache" == source) {
                    this@WebFragmentGen2.timeRecorder?.recordCacheHit(Uri.parse(url), true)
                } else if ("offline" == source) {
                    this@WebFragmentGen2.timeRecorder?.recordOfflineHit(Uri.parse(url), true)
                }
            }
            return response
        }
    }

    /**
     * Shared by both error callbacks: hides progress, blanks the web view and then shows the
     * native error view.
     */
    protected fun showLoadError(webView: IWebView?, errorCode: Int, description: String?, failingUrl: String?) {
        hideProgress()
        webView?.loadUrl("about:blank")
        showErrorPage(errorCode, description, failingUrl)
    }

    /**
     * Returns true when the URL was taken away from the web view. A registered override loader
     * gets it first, and in that case speech recording starts; the Thanos page router, given the
     * model URL, is tried next. Only android WebView instances are routed; any other IWebView gets
     * false.
     */
    protected fun tryRouteUrl(webView: IWebView?, url: String?): Boolean {
        if (webView != null && webView is WebView) {
            if (overrideUrlLoaderSet.shouldOverrideUrlLoading(webView as android.webkit.WebView, url)) {
                speechRecSDK?.startRecording()
                return true
            }
            if (ThanosBridge.routeToThanosPageWithUrl(context, url, webViewModel.url, null)) {
                return true
            }
        }
        return false
    }

    /**
     * Entry point for bridge modules through UpdateUIHandler. uiTarget names the action, and value
     * carries its arguments by position. Empty targets, the literal "null" and unknown targets do
     * nothing. Most branches cast value[0] or value[1] directly, so callers must pass the types
     * each branch expects.
     */
    override fun updateUI(uiTarget: String, vararg value: Any?) {
        logger.info("updateUI() called with: uiTarget = $uiTarget, value = $value")
        if (uiTarget.isEmpty() || uiTarget == "null") return

        when (uiTarget) {
            "web_title" -> {
                if (value[0] !is String) return
                // A bridge title is ignored when the model forbids title changes and already has a
                // title. An accepted title sets titleChanged, so onPageFinished keeps it.
                if (!webViewModel.canChangeWebViewTitle && !TextUtils.isEmpty(webViewModel.title)) return
                titleBar?.setTitleName(value[0] as String)
                titleChanged = true
            }
            "target_finish" -> finishFragment()
            "fragment_native_ticket" -> value[0]?.let { sendTicketOrder(it) }
            "invoke_entrance" -> {
                val callbackFunction = value[0] as? CallbackFunction
                shareHelperLazy.value.showShareDialog(activity, webView, shareChannels, callbackFunction, "")
            }
            "init_entrance" -> {
                if (value[0] is List<*>) {
                    // Only the List type is checked; its elements are taken to be
                    // WebViewToolModel.
                    shareChannels = value[0] as List<WebViewToolModel>
                }
            }
            "show_entrance" -> {
                // value[0] must be the callback and value[1] the content string; both are handed
                // to the share dialog when the more button is tapped.
                val callbackFunction = value[0] as CallbackFunction
                val content = value[1] as String

                // Needs an earlier "init_entrance"; with no channels, the more button is not
                // shown.
                if (shareChannels.isNotEmptyCollection()) {
                    titleBar?.showMoreButton { v ->
                        shareHelperLazy.value.showShareDialog(activity, webView, shareChannels,
                            callbackFunction, content)
                    }
                }
            }
            "screen_shot" -> {
                // value[0] is the share info and value[1] the callback, and either may be null.
                val extraInfo = value[0] as JSONObject?
                val callbackFunction = value[1] as CallbackFunction?
                takeScreenShot(extraInfo, callbackFunction)
            }
            "hide_entrance" -> titleBar?.hideMoreButton()
            "show_title_bar" -> {
                // The condition reads as: titleBar is null, or it is hidden and not animating.
                // With a null bar the safe call below does nothing, and a bar in mid-animation is
                // left alone.
                if (titleBar == null || titleBar!!.isHidden() && !titleBar!!.isAnimating()) {
                    titleBar?.slideBar(activity, false)
                }
            }
            "hide_title_bar" -> {
                if (titleBar == null || !titleBar!!.isHidden() && !titleBar!!.isAnimating()) {
                    titleBar?.slideBar(activity, true)
                }
                // An optional callback in value[1] receives an object with the key
                // statusBarHeight.
                val successCallback = value.isNotEmpty() && value.size > 1 && value[1] is CallbackFunction
                if (successCallback) {
                    val args = JSONObject().apply {
                        put("statusBarHeight", AppUtils.getStatusBarHeight(context))
                    }
                    (value[1] as CallbackFunction).onCallBack(args)
                }
            }
            "set_title_and_status_bg" -> {
                val params = value[0] as JSONObject?
                if (params?.has("navstyle") == true) {
                    // navstyle 0 means light mode. Immersive pages set the status bar lighting,
                    // while other pages pass the raw value to the WebTitleBar theme.
                    val isLightMode = params.optInt("navstyle") == 0
                    if (webViewModel.isImmersive) {
                        StatusBarLightingCompat.setStatusBarBgLightning(activity, isLightMode, 0)
                    } else if (titleBar is WebTitleBar) {
                        (titleBar as WebTitleBar).applyTheme(activity,
                            params.optInt("navstyle"))
                    }
                }

                // The bgcolor and titlecolor keys only apply when the bar is a WebTitleBar.
                if (params?.has("bgcolor") == true) {
                    if (titleBar is WebTitleBar) {
                        (titleBar as WebTitleBar).setBarColor(activity,
                            params.optString("bgcolor", "#ffffff"))
                    }
                }

                if (params?.has("titlecolor") == true) {
                    if (titleBar is WebTitleBar) {
                        (titleBar as WebTitleBar).setTitleColor(
                            params.optString("titlecolor", "#ffffff"))
                    }
                }

                if (params?.has("navihidden") == true) {
                    // navihidden 0 shows the bar; any other value hides it.
                    val visibility = if (params.optInt("navihidden") == 0) View.VISIBLE else View.GONE
                    titleBar?.setWebTitleBarVisibility(visibility)
                }

                if (params?.has("shadowhidden") == true) {
                    params.optInt("shadowhidden", 0)
                }
            }
            "is_backgroundchanged" -> {
                // Stores the callback under the URL key that notifyPageState looks up, replacing
                // any earlier one.
                callbackFunctions[getUrlSchemeSpecificPart()] = value[0] as CallbackFunction
            }
            "showNavRight" -> {
                // The nav-right and close-button targets only apply to a non-immersive
                // WebTitleBar.
                if (webViewModel.isImmersive) return
                if (value[0] is JSONObject && titleBar is WebTitleBar) {
                    getFusionBridgeModule()?.handleShowNavRight(
                        titleBar as WebTitleBar, value[0] as JSONObject)
                }
            }
            "hideNavRight" -> {
                if (webViewModel.isImmersive) return
                if (titleBar is WebTitleBar) {
                    getFusionBridgeModule()?.handleHideNavRight(titleBar as WebTitleBar)
                }
            }
            "hideCloseButton" -> {
                if (webViewModel.isImmersive) return
                if (value[0] is JSONObject && titleBar is WebTitleBar) {
                    (titleBar as WebTitleBar).applyHideConfig(value[0] as JSONObject)
                }
            }
            "show_floating_back_btn" -> floatingBackButton?.visibility = View.VISIBLE
            "hide_floating_back_btn" -> floatingBackButton?.visibility = View.GONE
            "load_background" -> {
                // value[0] is resolved the same way as a main page URL, and value[1] must be a
                // Float aspect ratio, as loadBackgroundPage expects.
                val targetUrl = UrlQueryParamHandler.resolveUrl(context, webViewModel, value[0] as String?)
                val scale = value[1] as Float
                loadBackgroundPage(targetUrl, scale)
            }
            "add_webback_event" -> {
                // Anything other than a JSONObject clears the params, which turns back tracking
                // off.
                webBackEventParams =
                    if (value[0] is JSONObject) value[0] as JSONObject else null
            }
        }
    }

    /**
     * Sends eventId with the model URL, the "dchn" argument (or the string "null"), and an extras
     * JSON holding the current time plus every argument. Failures are caught.
     */
    private fun trackPageLoadEvent(eventId: String) {
        try {
            val eventMap = mutableMapOf<String, Any?>().apply {
                put("url", webViewModel.url)
                put("dchn", arguments?.get("dchn") ?: "null")
            }

            val extrasJson = JSONObject().apply {
                put("cur_t", System.currentTimeMillis())
                arguments?.keySet()?.forEach { key ->
                    put(key, arguments?.get(key))
                }
            }

            eventMap["extras"] = extrasJson.toString()
            Omega.trackEvent(eventId, eventMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only onKeyUp acts on keys; the other KeyEvent.Callback methods always return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean = false

    override fun onKeyMultiple(keyCode: Int, count: Int, event: KeyEvent): Boolean = false

    /**
     * Handles only the back key, and only while the fragment is added. The page callback goes
     * first. When the fragment manager's back stack is empty, it returns false so the activity
     * handles back. Otherwise it calls goBack(true), which returns false only when webView is
     * null.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        FusionLog.logWithTag("onKeyUp", "onKeyUp event is KEYCODE_BACK ${event.keyCode == KeyEvent.KEYCODE_BACK}")

        if (!isAdded || event.keyCode != KeyEvent.KEYCODE_BACK) return false
        if (handleBackCallback()) {
            FusionLog.logWithTag("onKeyUp", "interceptBackKey is true")
            return true
        }
        if (fragmentManager != null && fragmentManager?.backStackEntryCount == 0) {
            FusionLog.logWithTag("onKeyUp", "Activity handle is true")
            return false
        }

        val canGoBack = goBack(isBack = true)
        if (canGoBack) {
            speechRecSDK?.let {
                it.release()
                FusionLog.logWithTag("onKeyUp", "canGoBack is true")
            }
        }
        return canGoBack
    }

    /**
     * Only the bridge module cached in initWebView is told about the pause.
     */
    override fun onPause() {
        super.onPause()
        fusionBridgeModule?.onPause()
    }

    /**
     * Created lazily on the first call, using the fragment's current context.
     */
    fun getFusionUrlRecorder(): FusionUrlRecorder = urlRecorderLazy.value

    fun getUrlSchemeSpecificPart(): String {
        return try {
            Uri.parse(webViewModel.url).schemeSpecificPart!!
        } catch (e: Exception) {
            webViewModel.url!!
        }
    }

    companion object {
        const val WEB_VIEW_URL = "web_view_url"
        const val WEB_VIEW_MODEL = "web_view_model"
    }
}
