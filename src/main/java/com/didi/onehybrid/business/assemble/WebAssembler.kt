/*
 * Builds and wires one hybrid web page from a Builder: it resolves defaults for every optional
 * part, creates the WebView through the factory, and registers JS interfaces, the bridge invoker
 * and user agent. It then links a chain of function items into both web clients and wraps the
 * WebView and progress indicator in a FrameLayout. All WebView, chain, container and lifecycle
 * work runs only when a webViewFactory was given; otherwise only settings, indicator and module
 * registration happen. The constructor records assemble timings into runtimeInfo. After
 * construction, callers use loadUrl, attachWebView or bindLifecycle.
 */
package com.didi.onehybrid.business.assemble

import android.app.Activity
import android.content.MutableContextWrapper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.IWebIndicator
import com.didi.onehybrid.api.core.IWebChromeClient
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.api.core.IWebViewClient
import com.didi.onehybrid.api.factory.IWebViewFactory
import com.didi.onehybrid.business.core.MixWebChromeClient
import com.didi.onehybrid.business.core.MixWebViewClient
import com.didi.onehybrid.business.defaultimpl.DefaultUpdateUIHandler
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.business.function.OthersItem
import com.didi.onehybrid.business.function.cache.resourceintercept.ResourceInterceptItem
import com.didi.onehybrid.business.function.error.ErrorViewItem
import com.didi.onehybrid.business.function.jsbridge.BridgeItem
import com.didi.onehybrid.business.function.safety.SafetyCheckItem
import com.didi.onehybrid.business.function.scheme.SchemeItem
import com.didi.onehybrid.business.indicator.DefaultWebIndicator
import com.didi.onehybrid.business.lifecycle.FusionLifeCycleObserver
import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.business.setting.RegionBridgeSetting
import com.didi.onehybrid.business.setting.RegionBusinessSetting
import com.didi.onehybrid.business.setting.RegionOfflineBundleSetting
import com.didi.onehybrid.business.setting.RegionResourceSetting
import com.didi.onehybrid.container.UpdateUIHandler
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.internalmodules.PerformanceModule
import com.didi.onehybrid.internalmodules.WhiteModule
import com.didi.onehybrid.jsbridge.BridgeModuleController
import com.didi.onehybrid.jsbridge.IBridgeInvoker
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge
import com.didi.onehybrid.util.appendUserAgent
import com.didi.onehybrid.util.WhiteCheckUtil
import com.didi.onehybrid.util.log.FusionLog

import java.util.HashMap

/**
 * 该库最顶层内部组装类
 */
class WebAssembler(builder: Builder) {

    private val tag = "WebAssembler"

    /** Activity */
    val activity = builder.activity

    /**
     * A fresh FusionRuntimeInfo is used when none is supplied, so performance timings are always
     * recorded somewhere; the same instance is shared with WhiteModule, PerformanceModule and the
     * function items.
     */
    val runtimeInfo = builder.runtimeInfo ?: FusionRuntimeInfo()

    /** AndFusionWebView 的最外层容器 */
    val parent = builder.parent

    /** 生命周期的所有者 */
    val lifecycleOwner = builder.lifecycleOwner

    /** webView 的容器 params */
    val layoutParams = builder.layoutParams ?: ViewGroup.LayoutParams(-1, -1)

    /** FusionWebView 工厂 */
    val webViewFactory = builder.webViewFactory

    /** 业务 UI Handler */
    val uiHandler = builder.uiHandler

    /** 离线包设置 */
    val offlineBundleSetting = builder.offlineBundleSetting
    /** 资源拦截设置 */
    val resourceSetting = builder.resourceSetting
    /** 全局业务设置 */
    val businessSetting = builder.businessSetting
    /** JSBridge 设置 */
    val bridgeSetting = builder.bridgeSetting

    /**
     * The only use of this flag here is settingSupervisor.setVerbose(whiteEnabled) in init.
     */
    val whiteEnabled = builder.whiteEnabled
    /** JSBridge 模块配置， 存储了 bridge 模块的 类 */
    private val bridgeModules = builder.bridgeModules

    /**
     * The next six fields are assigned once in init, each falling back to a default when the
     * Builder left it null.
     */
    val initializer: WebViewInitializer
    /** Android WebView 的 WebChromeClient 回调 */
    val chromeClient: IWebChromeClient
    /** Android WebView 的 WebViewClient 设置 */
    val viewClient: IWebViewClient

    /** progress 条的颜色 */
    val progressColor: Int
    /** Android 使用的 WebIndicator 接口 */
    val indicator: IWebIndicator
    /** 设置管理实例 */
    val settingSupervisor: FusionSettingSupervisor

    /** AndroidWebView */
    var webView: IWebView? = null
        /**
         * Stays null when the Builder had no webViewFactory, which turns loadUrl into a no-op.
         */
        private set

    /**
     * Created in init before createFunctionChain, so BridgeItem and the WebView share this
     * invoker.
     */
    private var bridgeInvoker: IBridgeInvoker? = null

    /** 功能处理模块装饰器 */
    var functionItem: FunctionItem? = null
        /**
         * Head of the chain returned by createFunctionChain; null when no factory was set.
         */
        private set

    /** AndroidWebView + Indicator 的最外层容器 */
    private var container: FrameLayout? = null

    /**
     * Construction does all assembly synchronously on the calling thread, including WebView
     * creation. It can throw after the WebView is created if the clients are not Mix subclasses.
     */
    init {
        // uptimeMillis measures the assemble duration, while currentTimeMillis gives the
        // wall-clock start stored as the assemble start time.
        val start = SystemClock.uptimeMillis()
        val startTimeStampWithNetwork = System.currentTimeMillis()

        // 如果没有指定默认使用这个初始化器
        initializer = builder.initializer ?: WebViewInitializer(activity)

        // These defaults already satisfy the Mix subclass checks further down; custom clients must
        // subclass them too.
        chromeClient = builder.chromeClient ?: MixWebChromeClient()
        viewClient = builder.viewClient ?: MixWebViewClient()

        // 对 progressbar_color 兼容新的配置
        val progressColorFusion: Any? = FusionEngine.getConfig("progressbar_color")
        // A builder colour different from DEFAULT_PROGRESS_COLOR always wins. Left at the default,
        // an Int from the "progressbar_color" config replaces it. With no config or a non-Int
        // config, the default stays. Passing exactly the default value is therefore
        // indistinguishable from not setting it, and a config Int still overrides it.
        progressColor = if (builder.progressColor != DEFAULT_PROGRESS_COLOR) {
            builder.progressColor
        } else {
            if (progressColorFusion != null && progressColorFusion is Int) {
                progressColorFusion
            } else {
                builder.progressColor
            }
        }

        // 创建 Indicator
        indicator = builder.indicator ?:
                DefaultWebIndicator.pool.acquire()?.apply {
                    // A pooled indicator gets this assembler's activity and colour on acquire. A
                    // new one is created only when the pool returns null.
                    (context as? MutableContextWrapper)?.setBaseContext(activity)
                    initProgress(progressColor)
                } ?:
                DefaultWebIndicator(
                    MutableContextWrapper(activity),
                    null,
                    android.R.attr.progressBarStyleHorizontal
                ).apply {
                    initProgress(progressColor)
                }

        // 初始化 settingMap
        settingSupervisor =
            FusionSettingSupervisor(
                resourceSetting,
                businessSetting,
                offlineBundleSetting,
                bridgeSetting
            )

        // 把指定注册的 核心 类注册到 BridgeModuleController 中
        if (bridgeModules.isNotEmpty()) {
            // Keys are class simple names from Builder.module, so registration here uses the same
            // names.
            bridgeModules.forEach {
                BridgeModuleController.registerCachedModule(it.key, it.value)
            }
        }

        // Runs whether or not a WebView is created.
        settingSupervisor.setVerbose(whiteEnabled)

        // 创建初始化 WebView
        webViewFactory?.let { factory ->
            val webViewCreateStart = SystemClock.uptimeMillis()

            // Clients and indicator are handed to the initializer, so they must all be resolved
            // before this point.
            webView = initializer.createWebView(
                factory,
                viewClient,
                chromeClient,
                indicator
            )

            webView?.let {
                // The WebView is exposed to page JavaScript under "whiteCheck", sharing
                // runtimeInfo with the rest of the assembly.
                it.addJavascriptInterface(WhiteModule(it, runtimeInfo), "whiteCheck")

                // Stores this assembler and a new WhiteCheckUtil on the WebView, where code
                // holding only the WebView can reach them.
                it.setExtraData("webAssembler", this)
                it.setExtraData("whiteChecker", WhiteCheckUtil())
            }

            // This timing covers only the initializer call and the whiteCheck setup, not the rest
            // of assembly.
            runtimeInfo.getPerformanceInfo().setWebViewCreateDuration(SystemClock.uptimeMillis() - webViewCreateStart)

            // Must come before createFunctionChain so BridgeItem gets this same instance rather
            // than a fallback.
            bridgeInvoker = WebViewJavascriptBridge(this)

            // 设置业务 Handler 统一负责 UI 的弹出逻辑
            webView?.setUpdateUIHandler(uiHandler)

            bridgeInvoker?.let { webView?.setBridgeInvoker(it) }

            // 设置 userAgent
            val userAgent =
                "${settingSupervisor.getUserAgentWithSuffix()} FusionKit/2.0.0"
            // The supervisor's user agent plus the FusionKit suffix is appended to the WebView's
            // user agent.
            webView?.let {
                it.appendUserAgent(userAgent)
            }

            // 注册 JSBridge Module
            webView?.addJavascriptInterface(
                PerformanceModule(runtimeInfo, settingSupervisor),
                "andfusion"
            )
            // 责任链构造
            val funcItem = createFunctionChain()
            // Only Mix clients accept the chain, so any other client type aborts construction
            // here; by then the WebView has already been created.
            if (viewClient is MixWebViewClient) {
                viewClient.attachFunctionItem(funcItem)
            } else {
                throw RuntimeException("you set WebViewClient is not subclass of MixWebViewClient !!!")
            }
            if (chromeClient is MixWebChromeClient) {
                chromeClient.attachFunctionItem(funcItem)
            } else {
                throw RuntimeException("you set WebChromeClient is not subclass of MixWebChromeClient !!!")
            }

            // Set only after both clients accepted the chain.
            functionItem = funcItem

            // 创建包含 webview 和 indicator的 container
            container = createContainer(webView)
            // 把 container 添加在外层的 parent
            parent?.addView(container, layoutParams)

            // 绑定生命周期
            lifecycleOwner?.lifecycle?.addObserver(FusionLifeCycleObserver(this@WebAssembler))
        }

        // 收集内部指标
        runtimeInfo.getPerformanceInfo().setAssembleDuration(SystemClock.uptimeMillis() - start)
        // Assemble duration spans the whole init, including WebView creation.
        runtimeInfo.getPerformanceInfo().setAssembleStartTime(startTimeStampWithNetwork)
    }

    /**
     * DEFAULT_PROGRESS_COLOR is the Builder's initial colour and the sentinel init compares
     * against to decide whether config may override it.
     */
    private companion object {
        private const val DEFAULT_PROGRESS_COLOR = -224941
    }

    /**
     * 未在构造时绑定生命周期时，绑定到指定的生命周期所有者
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        // Registers only when no owner was passed to the Builder; each such call adds a new
        // observer.
        if (this.lifecycleOwner == null) {
            lifecycleOwner.lifecycle.addObserver(FusionLifeCycleObserver(this@WebAssembler))
        }
    }

    /**
     * 把 container 添加到指定的 parent
     */
    fun attachWebView(webParent: ViewGroup, webLayoutParam: ViewGroup.LayoutParams) {
        // Does nothing when no WebView was created. Android's addView throws if the container
        // already has a parent, e.g. one set through Builder.parent.
        container?.let {
            webParent.addView(it, webLayoutParam)
        }
    }

    /*
     * 创建基于 责任链模式 的功能处理链
     */
    private fun createFunctionChain(): FunctionItem {
        // 定义不同功能的 FunctionItem
        val itemOne: FunctionItem =
            SchemeItem()
        val itemTwo: FunctionItem =
            SafetyCheckItem(settingSupervisor)
        // BridgeItem still gets an invoker in this case, from the fallback below.
        if (bridgeInvoker == null) {
            FusionLog.logWithTag(tag, "Waring : ****************** mIBridgeInvoker is null ******************")
        }

        // bridgeInvoker 为空时使用新建的 bridge
        val invoker = bridgeInvoker ?: WebViewJavascriptBridge(this)
        val itemThree: FunctionItem =
            BridgeItem(
                invoker,
                settingSupervisor,
                runtimeInfo
            )

        val itemFour: FunctionItem =
            ErrorViewItem(webView, indicator, runtimeInfo)
        val itemFive: FunctionItem =
            OthersItem(settingSupervisor, runtimeInfo)

        FusionEngine.getHybridConfig().addThreeModuleForTest()
        // 开启资源拦截
        val resourceInterceptItem: FunctionItem =
            ResourceInterceptItem(settingSupervisor, runtimeInfo)

        // 按需组合功能链，如顺序等
        itemOne.setNextItem(itemTwo)
        // The chain runs Scheme, then SafetyCheck, Bridge, ResourceIntercept, ErrorView, Others.
        // resourceInterceptItem sits between itemThree and itemFour, so the numbering does not match the order.
        itemTwo.setNextItem(itemThree)
        // ResourceInterceptItem is created on every call, so resource interception is always in
        // the chain.
        itemThree.setNextItem(resourceInterceptItem)
        resourceInterceptItem.setNextItem(itemFour)
        itemFour.setNextItem(itemFive)

        // The head item is attached to both the view client and the chrome client in init, so both
        // run the same chain.
        return itemOne
    }

    /**
     * 创建一个 FrameLayout 包含 AndroidWebView 及 indicator
     */
    private fun createContainer(webView: IWebView?): FrameLayout {
        // Uses the activity as the view context, independent of the indicator's
        // MutableContextWrapper.
        val container = FrameLayout(activity)
        // A null WebView yields an empty container with no indicator added.
        webView ?: return container

        container.addView(
            webView.getView(), ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Copies the property into a local before use.
        val indicator = indicator

        // The indicator is added after the WebView, so it draws above it in the FrameLayout, using
        // the indicator's own layout params.
        container.addView(
            indicator.getView(),
            indicator.getViewLayoutParam()
        )
        // Starts hidden until the chain or clients show it while loading.
        indicator.setVisibility(View.GONE)

        return container
    }

    /**
     * 加载 url
     */
    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * 组装器 builder
     */
    class Builder(internal val activity: Activity) {
        /** 设置 AndroidWebView */
        internal var webViewFactory: IWebViewFactory? = null

        /** AndroidWebView 的最外层容器 */
        internal var parent: ViewGroup? = null
        /** 生命周期的所有者 */
        internal var lifecycleOwner: LifecycleOwner? = null
        /** webView 的容器 params */
        internal var layoutParams: ViewGroup.LayoutParams? = null

        /** WebView 初始化器 */
        internal var initializer: WebViewInitializer? = null

        /**
         * When a webViewFactory is set, a client that is not a MixWebChromeClient makes
         * construction throw; the same holds for viewClient with MixWebViewClient.
         */
        internal var chromeClient: IWebChromeClient? = null
        internal var viewClient: IWebViewClient? = null

        /** 设置离线包配置 */
        internal var offlineBundleSetting: RegionOfflineBundleSetting? = null
        /** 设置资源拦截配置 */
        internal var resourceSetting: RegionResourceSetting? = null
        /** 设置业务配置 */
        internal var businessSetting: RegionBusinessSetting? = null
        /** 设置 JSBridge 配置 */
        internal var bridgeSetting: RegionBridgeSetting? = null
        /** 设置依赖库运行指标 */
        internal var runtimeInfo: FusionRuntimeInfo? = null
        /** 设置 Android 使用的 WebProgress */
        internal var indicator: IWebIndicator? = null

        /** 设置 Android AndFusion 库对 JSBridge 做是否在白名单校验 */
        internal var whiteEnabled = false

        /** 进度条颜色配置 */
        internal var progressColor: Int = DEFAULT_PROGRESS_COLOR

        /** 设置业务 Handler */
        internal var uiHandler: UpdateUIHandler = DefaultUpdateUIHandler()

        /** 组装需要初始化的 bridge module */
        internal val bridgeModules: HashMap<String, Class<*>> = HashMap()

        /** 设置是否使用白名单检查 */
        fun whiteEnabled(enable: Boolean) = apply {
            // Forwarded to settingSupervisor.setVerbose during construction.
            this.whiteEnabled = enable
        }

        /** 设置颜色 */
        fun progressColor(color: Int) = apply {
            // Passing a value equal to DEFAULT_PROGRESS_COLOR counts as unset, so a config Int can
            // still override it.
            this.progressColor = color
        }

        /**
         * 设置依赖库运行使用的 info ，该 info 包括依赖库的性能指标及业务统计等等
         */
        fun runtimeInfo(runtimeInfo: FusionRuntimeInfo) = apply {
            // Supplying the same instance to several builds makes them share and overwrite its
            // timings.
            this.runtimeInfo = runtimeInfo
        }

        /** 设置业务 UI Handler */
        fun uiHandler(uiHandler: UpdateUIHandler) = apply {
            // Replaces the DefaultUpdateUIHandler; it is passed to the WebView only when one is
            // created.
            this.uiHandler = uiHandler
        }

        /** 设置声明周期 */
        fun lifecycleOwner(lifecycleOwner: LifecycleOwner) = apply {
            // Also stops bindLifecycle from registering later, even if no factory was given and no
            // observer was added.
            this.lifecycleOwner = lifecycleOwner
        }

        /** 设置 JSBridge Module */
        fun <T: BaseHybridModule> module(hybridModule: Class<T>) = apply {
            // Keyed by simple name, so two module classes with the same simple name in different
            // packages keep only the last one.
            bridgeModules[hybridModule.simpleName] = hybridModule
        }

        /** 设置 AndFusionWebView 的最外层容器 */
        fun parent(webParent: ViewGroup, webLayoutParam: ViewGroup.LayoutParams) = apply {
            // Sets both together, so a parent never has null layout params; without this call the
            // defaults are a null parent and MATCH_PARENT params.
            this.parent = webParent
            this.layoutParams = webLayoutParam
        }

        /** 设置 JSBridge 设置 */
        fun bridgeSetting(setting: RegionBridgeSetting) = apply {
            this.bridgeSetting = setting
        }
        /** 设置全局业务配置 */
        fun businessSetting(setting: RegionBusinessSetting) = apply {
            this.businessSetting = setting
        }
        /** 设置离线包配置 */
        fun offlineBundleSetting(setting: RegionOfflineBundleSetting) = apply {
            this.offlineBundleSetting = setting
        }
        /** 设置资源拦截配置 */
        fun resourceSetting(setting: RegionResourceSetting) = apply {
            this.resourceSetting = setting
        }

        /** 设置 webChromeClient */
        fun chromeClient(webChromeClient: IWebChromeClient) = apply {
            this.chromeClient = webChromeClient
        }

        /** 设置 webProgress */
        fun indicator(webIndicator: IWebIndicator) = apply {
            this.indicator = webIndicator
        }
        /** 设置 webViewClient */
        fun viewClient(webViewClient: IWebViewClient) = apply {
            this.viewClient = webViewClient
        }
        /** 设置 webView 工厂 */
        fun webViewFactory(webViewFactory: IWebViewFactory) = apply {
            this.webViewFactory = webViewFactory
        }
        /** 设置 Android 初始化的配置 */
        fun initializer(initializer: WebViewInitializer) = apply {
            // Without this, init creates a WebViewInitializer for the builder's activity.
            this.initializer = initializer
        }

        /** build WebAssembler */
        fun build(): WebAssembler {
            // Each call assembles a new WebAssembler and WebView; every build from this Builder
            // shares its bridgeModules map.
            return WebAssembler(this)
        }
    }
}
