/*
 * Hosts a mini-program runtime inside a fragment activity that is opened through a router scheme.
 * On creation it reads a URL from the intent extras and builds a launch configuration from it, or
 * a default one if there is none. It then launches an instance whose pages a navigator places into
 * the container view. applyRouteConfig must set dmConfig before launchDimina reads it, and both
 * lateinit fields are filled during onCreate, which the later lifecycle callbacks rely on. New
 * intents relaunch with a fresh configuration, and exit requests from the navigator pass through a
 * double-press check on the home page.
 */
package com.didi.express.pulsar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.didi.dimina.container.DMConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.jsengine.DiminaEngine
import com.didi.dimina.container.jsengine.EngineType
import com.didi.dimina.container.jsengine.JSEngine
import com.didi.dimina.container.mina.DMLaunchLifecycleManager
import com.didi.dimina.container.mina.DMMinaPool
import com.didi.dimina.container.mina.IDMCommonAction
import com.didi.dimina.container.page.DMPage
import com.didi.dimina.container.secondparty.DMConfig4Di
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy
import com.didi.dimina.container.secondparty.route.RouteConfig
import com.didi.dimina.container.secondparty.route.RouteParseManager
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.ui.statusbar.ImmersionBar
import com.didi.dimina.container.util.PrivacyFunction
import com.didi.dimina.container.util.ToastUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.webengine.WebViewEngine
import com.didi.dimina.webview.dmwebview.DMWebView
import com.didi.drouter.annotation.Router
import com.didi.express.ps_foundation.feedback.FeedbackClickProxy
import com.didi.express.ps_foundation.feedback.FeedbackManager
import com.didi.express.ps_foundation.fusionbridge.FusionUtil
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.omega.PSOmega
import com.didi.express.ps_foundation.omega.upgrade.UpdateManager
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.webview.WebViewModel
import com.didi.express.pulsar.ad.PulsarAdView
import com.didi.express.pulsar.dimina.DiminaConfigManager
import com.didi.express.pulsar.dimina.DiminaInstanceManager
import com.didi.express.pulsar.dimina.PulsarDiminaNavigator
import com.didi.express.pulsar.dimina.PulsarMapService
import com.didi.express.pulsar.dimina.PulsarNavigatorListeners
import com.didi.express.pulsar.fusion.FreightFusionAdaptor
import com.didi.express.pulsar.impl.OneLoginSubJSBridge
import com.garmetro.ss.privacy.PrivacyHelper
import org.json.JSONObject

@Router(scheme = "didifreight", host = "dimina", path = "/entrance/home")
class DiminaContainerActivity : FragmentActivity(), PulsarNavigatorListeners {
    /**
     * Instance from the most recent launchDimina; onResume, onStop and onDestroy call into it, so
     * a launch must happen in onCreate first.
     */
    private lateinit var dmMina: DMMina
    /**
     * Replaced by each applyRouteConfig call and read by launchDimina and the engine-type
     * callback.
     */
    private lateinit var dmConfig: DMConfig4Di

    /**
     * Set only on the first open: true when the creating intent carried no URL; decides whether
     * exit needs a second press.
     */
    private var isHomePage = true
    /**
     * Time of the previous accepted exit request, used for the two-press rule; starting at 0 makes
     * the first press on the home page always show the toast.
     */
    private var lastClickTime = 0L
    private var startTime = 0L
    /**
     * Navigator index of the current stack, taken at launch and refreshed when the first page DOM
     * is ready; onResume resumes this stack.
     */
    private var pageId = 0
    private var adShown = false

    companion object {
        const val TAG = "DiminaContainerActivity"
        /**
         * Milliseconds within which a second exit request on the home page finishes the activity.
         */
        const val DOUBLE_EXIT_INTERVAL = 2000
        
        const val ENTRY_PATH = "_entryPath"

        /**
         * Supplies the explanation text for a sensitive-permission type through the UI config's
         * privacy text provider; types other than the three listed get no text.
         */
        private fun getPrivacyText(sensitiveType: Int): String = when (sensitiveType) {
            3 -> "位置授权将帮助您用于便捷输入上下车点、记录轨迹、规划导航路线、维护安全秩序、防控运营风险、保障账号安全、与司机共享位置。当APP彻底关闭时不会收集您的位置信息"
            1 -> "我们将申请您的相机权限，用于110报警取证、IM发送消息、拍摄图片上传、扫二维码、收藏司机、银行卡号识别、人脸识别、货丢货损上传发票、企业级账户认证上传材料、货物照片上传、拍照地址识别、注册店铺信息上传、开通收款钱包、地址簿门头照片上传"
            5 -> "我们将申请您的照片和视频权限，用于110报警取证、IM发送消息、银行卡号识别、货丢货损上传发票、企业级账户认证上传材料、货物照片上传、拍照地址识别、注册店铺信息上传、开通收款钱包、地址簿门头照片上传"
            else -> ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any exception from the superclass creation is discarded so that layout and launch still
        // run.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            // ignored
        }
        setContentView(R.layout.activity_dimina_container)
        setupImmersionBar()
        findViewById<PulsarAdView>(R.id.pulsar_ad_view)?.let { PulsarAdView.showCachedAd(it) }
        // Runs after setContentView because the navigator puts page fragments into the container
        // view from this layout.
        initFromIntent()
        setupIdleTasks()

        // Feedback is enabled only when the user is logged in and the remote flag is on; a chosen
        // picture path is stored and sent to the click callback as JSON with data and
        // success=true.
        FeedbackManager.getInstance().init(object : FeedbackManager.FeedbackConfig() {
            override fun isEnabled(): Boolean {
                val apolloEnabled = ApolloUtil.isEnabled("hy_feedback_enable")
                return LoginProxy.getInstance().isLogin() && apolloEnabled
            }
            override fun setDescription(picPath: String) {
                FreightFusionAdaptor.imagePath = picPath
                // If no callback is registered, only the path storage, log and tracking happen.
                FeedbackClickProxy.INSTANCE.getCallback()?.onCallBack(JSONObject().also { 
                    JSONUtil.putObject(it, "data", picPath) 
                    JSONUtil.putBoolean(it, "success", true) 
                })
                PSLog.logTaggedMessage(TAG, "反馈点击 TODO 埋点 path=$picPath")
                PSOmega.trackEvent("tech_freight_ddhy_feedback_ck")
            }
            override fun submit() {
                PSOmega.trackEvent("tech_freight_ddhy_feedback_sw")
            }
        })
    }

    fun setupImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .init()
    }

    fun setupIdleTasks() {
        LoginProxy.getInstance().loginWithApolloConfig()
        // The idle handler runs onIdleInit once the main queue is idle, keeping the update dialog
        // and ad info off the creation path.
        mainLooper.run {
            queue.addIdleHandler { onIdleInit() }
        }
    }

    private fun onIdleInit(): Boolean {
        UpdateManager.showUpdateDialog(this)
        PulsarAdView.getPulsarInfo()
        // Returning false removes the idle handler, so this runs only once.
        return false
    }

    /**
     * Takes a new instance from the pool using the current dmConfig, launches it with a navigator
     * bound to the container, then records its index and registers it with the instance manager.
     */
    fun launchDimina() {
        dmMina = DMMinaPool.create(this, dmConfig)
        PSLog.logTaggedMessage(logTag, "是否首页:$isHomePage,启动小程序实例, $dmMina")
        PSRaven.trackEventMessage(TAG + "_launchDimina", dmConfig.getLaunchConfig().toString())
        dmMina.launch(
            PulsarDiminaNavigator(
                supportFragmentManager,
                R.id.diminaContainer,
                ApolloUtil.isEnabled("dimina_map_redirect_to"),
                this@DiminaContainerActivity
            )
        )
        pageId = dmMina.getNavigatorDelegate().getIndex()

        DiminaInstanceManager.setInstance(dmMina)
    }

    /**
     * Fallback listener: drops the given instance from the pool, relaunches with the current
     * dmConfig and returns the new instance.
     */
    private fun onMinaReady(dmMina: DMMina): DMMina {
        DMMinaPool.remove(dmMina.getId(), true)
        launchDimina()
        return this.dmMina
    }

    fun initFromIntent() {
        val url = intent?.extras?.getString("DRouter_request_build_uri")
        PSLog.logTaggedMessage(logTag, "enter onCreate(), 得到的url:$url")

        // Paired with popActivity in onDestroy.
        DiminaInstanceManager.getActivities().add(this)
        // 启动回调监听
        Dimina.registerLaunchLifecycleCallback(object : DMLaunchLifecycleManager.LaunchLifecycleCallback() {
            override fun onAppConfigReady(mina: DMMina?) {
                super.onAppConfigReady(mina)
                PSLog.logTaggedMessage(logTag, "onAppConfigReady")
            }

            override fun onFirstPageDomReady(mina: DMMina?, page: DMPage?) {
                super.onFirstPageDomReady(mina, page)
                PSLog.logTaggedMessage(logTag, "onFirstPageDomReady")
                DiminaInstanceManager.setVisible(true)
                // Throws if the page or its navigator is null.
                pageId = page?.getNavigator()?.getIndex()!!
                PSLog.logTaggedMessage(logTag, "onFirstPageDomReady" + pageId)
            }
        })
        PSLog.logTaggedMessage(logTag, "onCreate()添加后信息, ${DiminaInstanceManager.describe()}")

        openUrl(url, true)
    }

    /**
     * A non-null URL builds its own config with redirection set; null uses the default config.
     * Only the first open sets isHomePage, tracks the event and starts OAID security for a
     * logged-in user. Every call ends in a new launch; for example, onCreate with no URL gives the
     * default config and isHomePage=true.
     */
    fun openUrl(url: String?, firstOpen: Boolean = false) {
        if (url != null) {
            applyRouteConfig(DiminaConfigManager.buildConfig(url), true)
        } else {
            applyRouteConfig(DiminaConfigManager.buildDefaultConfig())
        }
        if (firstOpen) {
            isHomePage = url == null

            PSRaven.trackEvent2(TAG + "_onCreate", mapOf("url" to (url ?: ""), "isHomePage" to isHomePage))

            if (LoginProxy.getInstance().isLogin) {
                OneLoginSubJSBridge.initOaidSecurity()
            }
        }

        launchDimina()
    }

    /**
     * Requests within 1000 ms of the navigator's own click time are ignored. On the home page,
     * presses at t=0 and t=1500 ms finish the activity on the second press, while t=0 and t=2500
     * ms show the toast again. Other pages finish at once.
     */
    override fun onDiminaExit(mLastClickTime: Long) {
        if (System.currentTimeMillis() - mLastClickTime < 1000) {
            PSLog.logTaggedMessage(logTag, "在Page2页面快速点击情况, 直接return")
            return
        }
        PSLog.logTaggedMessage(logTag, "doFinish(),给 mLastClickTime 时间赋值 ")
        // Logs the previous request time, before the update below.
        PSRaven.trackEventMessage(TAG + "_doFinish", lastClickTime.toString())
        when {
            isHomePage -> {
                if (System.currentTimeMillis() - this.lastClickTime < DOUBLE_EXIT_INTERVAL) {
                    finish()
                } else {
                    ToastUtil.show(this, "再按一次退出程序")
                }
            }

            else -> {
                finish()
            }
        }
        // Updated after every request that was not ignored, including one that only showed the
        // toast.
        lastClickTime = System.currentTimeMillis()
    }

    /**
     * Cancels the ad timer, destroys the instance and removes this activity from the manager's
     * list; dmMina must already be set.
     */
    override fun onDestroy() {
        findViewById<PulsarAdView>(R.id.pulsar_ad_view)?.let { view ->
            view.cancelTimer()
        }
        super.onDestroy()
        dmMina.onDestroy()
        DiminaInstanceManager.popActivity()
        PSRaven.trackEventMessage(TAG + "_onDestroy", "")
        PSLog.logTaggedMessage(TAG, "onDestroy()移除后信息, ${DiminaInstanceManager.describe()}")
    }


    /**
     * Both branches can run for one intent. A URL extra relaunches through openUrl without
     * firstOpen, so isHomePage keeps its value. A data URI with host fusion opens its url query
     * parameter in a web activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = intent?.data
        val url = intent?.extras?.getString("DRouter_request_build_uri")

        PSLog.logTaggedMessage(logTag, "onNewIntent(), 得到的url:${url}")
        url?.let {
            PSRaven.trackEvent2(TAG + "_onNewIntent", mapOf("url" to url))

            openUrl(url)
        }

        data?.let { uri ->
            val host = uri.host
            val path = uri.path
            val fragment = uri.fragment

            if ("fusion" == host) {
                val url = uri.getQueryParameter("url")
                // Skips missing or empty values and the literal text null.
                if (!url.isNullOrEmpty() && url != "null") {
                    val model = WebViewModel()
                    model.url = url
                    FusionUtil.startFusionWebActivity(this, model)
                }
            }
        }
    }

    /**
     * Restarts the instance, rebinds it to this activity and resumes the stack recorded in pageId.
     */
    override fun onResume() {
        super.onResume()
        PrivacyHelper.loadUnsignedPrivacy()
        dmMina.onStart()
        dmMina.setActivity(this)
        dmMina.onStackResume(pageId)
        FeedbackManager.getInstance().start(this)
    }

    override fun onStop() {
        super.onStop()
        dmMina.onStop()
        FeedbackManager.getInstance().stop(this)
    }

    /**
     * The ad countdown starts each time the window gains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            findViewById<PulsarAdView>(R.id.pulsar_ad_view)?.let { view ->
                adShown = true
                view.startCountdown()
            }
        }
    }

    /**
     * Adds the hash code so that logs from several activity instances can be told apart.
     */
    val logTag: String
        get() = "DiminaContainerActivity@" + this.hashCode()

    /**
     * Builds dmConfig from the route config and fills in bundle strategy, channel, custom
     * components, privacy text, the V8 engine, the privacy callback, the fallback listener and the
     * map service.
     */
    fun applyRouteConfig(routeConfig: RouteConfig, isRedirection: Boolean = false) {
        dmConfig = RouteParseManager.createConfig(this, routeConfig)
        dmConfig.getLaunchConfig().setBundleManagerStrategy(ReleaseBundleMangerStrategy("dimina/bundle/dd8a9edfa385c38808"))
        dmConfig.getUIConfig().setCustomComponentEnabled(true)
        dmConfig.getLaunchConfig().setAppChannel("didi_freight_app")

        dmConfig.getUIConfig().setPrivacyTextProvider { getPrivacyText(it) }

        // 启用 V8 引擎
        dmConfig.getLaunchConfig().setEngineType(EngineType.V8_ENGINE)
        // The web engine is always bound to this activity whatever activity is passed in;
        // chooseEngineType always selects V8 and reports it to the callback.
        dmConfig.getLaunchConfig().setEngineFactory(object : DMConfig.EngineFactory {
            override fun createWebViewEngine(activity: Activity?): WebViewEngine = DMWebView(this@DiminaContainerActivity)
            override fun createJSEngine(): JSEngine = DiminaEngine(true)
            override fun chooseEngineType(callBack: IDMCommonAction<EngineType>?) {
                dmConfig.getLaunchConfig().setEngineType(EngineType.V8_ENGINE)
                callBack?.callback(EngineType.V8_ENGINE)
            }
        })

        val appConfig = dmConfig.LaunchConfig()
        appConfig.setBusinessParams("1462")

        // The map bridge is always denied; every other function is allowed only for a logged-in
        // user.
        dmConfig.getCallbackConfig().setPrivacyCallback(object : DMConfig.PrivacyCallback {
            override fun isAllowed(privacyFunction: PrivacyFunction?): Boolean {
                try {
                    if (privacyFunction == PrivacyFunction.MAP_BRIDGE) return false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return LoginProxy.getInstance().isLogin
            }
        })
        dmConfig.getCallbackConfig().setFallbackListener { dmMina ->
            onMinaReady(dmMina)
        }

        // Automatic fallback is switched off even though a fallback listener is registered above.
        dmConfig.getLaunchConfig().setFallbackEnabled(false)

        // Register Dimina custom map service
        dmConfig.getServiceConfig().setMapService(PulsarMapService(this))
    }
}
