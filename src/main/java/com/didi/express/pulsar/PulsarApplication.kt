/*
 * Starts the application, holds SDK setup until privacy consent is settled, and then initializes
 * login, network, location, security, push, IM, payment, web and container components in a fixed
 * order. attachBaseContext registers a PulsarContext whose DataProvider reads location and login
 * state fresh on each call. onCreate does no setup in the privacy process. If the consent dialog
 * was already shown, it runs initAll at once; otherwise it waits for the dialog on a background
 * thread and posts initAll to the main thread. initIm stores notifyLister, and the push listener
 * registered in initPush reads it.
 */
package com.didi.express.pulsar

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.didi.api.UniversalPayAPI
import com.didi.beatles.im.access.IMContext
import com.didi.beatles.im.access.IMEngine
import com.didi.beatles.im.access.core.IMNotifyLister
import com.didi.beatles.im.api.url.IMBaseUrl
import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocol
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.engine.CACasperSDKEngine
import com.didi.casper.core.loader.cache.CALoaderCache
import com.didi.casper.core.network.CACasperHttpHandlerImpl
import com.didi.casper.core.network.protocol.CACasperHttpHandlerProtocol
import com.didi.casper.weexmodule.CAThanosRenderModule
import com.didi.dimina.container.mina.DMThreadPool
import com.didi.dimina.container.secondparty.Dimina4Di
import com.didi.dimina.starbox.StarBox
import com.didi.drn.DRNEngine
import com.didi.drouter.api.DRouter
import com.didi.express.ps_foundation.apollo.PSApollo
import com.didi.express.ps_foundation.base.PSActivityLifecycleManager
import com.didi.express.ps_foundation.core.DataProvider
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.core.env.Env
import com.didi.express.ps_foundation.dokit.DoraemonSelfKit
import com.didi.express.ps_foundation.fusionbridge.FusionInitializer
import com.didi.express.ps_foundation.fusionbridge.FusionWebActivity
import com.didi.express.ps_foundation.location.PSLocationService
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.login.PassportLogin
import com.didi.express.ps_foundation.omega.PSOmega
import com.didi.express.ps_foundation.omega.upgrade.UpdateManager
import com.didi.express.ps_foundation.privacy.PrivacyAppApi
import com.didi.express.ps_foundation.privacy.net.IConfig
import com.didi.express.ps_foundation.privacy.net.PrivacyEnv
import com.didi.express.ps_foundation.privacy.net.PrivacyService
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didi.express.ps_foundation.privacy.ui.PrivacyActivity
import com.didi.express.ps_foundation.push.PushService
import com.didi.express.ps_foundation.raven.PSRaven
import com.didi.express.ps_foundation.utils.APPUtil
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.utils.PSMainHandler
import com.didi.express.ps_foundation.utils.PSStorage
import com.didi.express.ps_foundation.utils.WebViewUtil
import com.didi.express.ps_foundation.webview.WebActivity
import com.didi.express.ps_foundation.webview.WebViewModel
import com.didi.express.ps_foundation.webview.other.GuideUtil
import com.didi.express.ps_foundation.webview.util.ContextUtils
import com.didi.express.ps_foundation.webview.util.webxnasdk.WebxUtils
import com.didi.express.pulsar.casper.QUCasperAnalyticsHandlerImpl
import com.didi.express.pulsar.http.DidiHttp
import com.didi.express.pulsar.im.IMHelper
import com.didi.express.pulsar.tools.ExternalMessageTool
import com.didi.payment.base.proxy.CommonProxyHolder
import com.didi.sdk.dependency.ConstantHolder
import com.didi.sdk.messagecenter.MessageCenter
import com.didi.sdk.messagecenter.model.ExternalMessage
import com.didi.sdk.push.PushLog
import com.didi.sdk.push.manager.DPushBody
import com.didi.sdk.push.manager.DPushLisenter
import com.didi.sdk.push.manager.DPushType
import com.didi.sdk.safety.SafetyDataGenerator
import com.didi.sdk.safety.manager.SafetyManager
import com.didi.sdk.safetyguard.api.SafetyGuardMgr
import com.didi.sdk.security.SecurityUtil
import com.didi.security.onesdk.AccessSecurity
import com.didi.security.wireless.adapter.ISecurityInfo
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didi.thanos.weex.manager.ThanosManager
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.doraemonkit.DoraemonKit
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.mas.sdk.quality.init.MAS
import com.didichuxing.mas.sdk.quality.init.MASSDK
import com.didichuxing.omega.sdk.common.OmegaConfig
import com.didichuxing.pkg.download.OfflinePkgMgr
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didiglobal.privacy.OkPrivacy
import com.garmetro.ss.privacy.PrivacyHelper
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV
import didihttp.StatisticalContext
import didinet.NetEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PulsarApplication : Application() {
    /**
     * Set only by the callback passed to IMEngine in initIm. It stays null until then, and push
     * bodies that arrive while it is null are logged and dropped.
     */
    private var notifyLister: IMNotifyLister? = null

    override fun onCreate() {
        super.onCreate()
        // Assigned before any early return, so instance is set in every process, the privacy
        // process included.
        instance = this
        OkPrivacy.setApi(PrivacyAppApi)
        // Every process creates the Application; only the main one asks for consent and inits the parts.
        if (PrivacyHelper.isRunningInPrivacyProcess(this)) {
            return
        }
        // Consent was settled on an earlier launch, so setup runs synchronously on the main
        // thread, and OkPrivacy.onPrivacySigned is not called on this path.
        if (PrivacyStore.isPrivacyDialogShown(this)) {
            initAll()
            return
        }
        // First launch: the consent page answers over the privacy socket. The wait for that answer
        // runs off the main thread, so the page can show; the parts' init follows the answer.
        Thread({
            try {
                PrivacyHelper.launchPrivacyDialog(this, PrivacyActivity::class.java)
                // launchPrivacyDialog returns only after the answer arrives. initAll is then
                // posted to the main thread so that setup runs there, and OkPrivacy learns whether
                // the user agreed only after every part has been initialized.
                PSMainHandler.getInstance().post {
                    initAll()
                    OkPrivacy.onPrivacySigned(PrivacyStore.isLaunchPrivacyAgreed())
                }
            } catch (e: Exception) {
                PSLog.logError("launch privacy dialog failed: $e")
            }
        }, PRIVACY_LAUNCH_THREAD).start()
    }

    /**
     * Runs before onCreate and in every process, so PulsarContext and ContextUtils are ready
     * before any onCreate code and even in the privacy process.
     */
    override fun attachBaseContext(base: Context?) {
        try {
            super.attachBaseContext(base)
        } catch (e: RuntimeException) {
        }

        base?.let {
            WebViewUtil.fixDataDirectoryForProcess(it)
        }
        initPulsarContext()
    }

    /**
     * 初始化数据
     */
    fun initAll() {
        // Must come first: PSApollo, the privacy config and the PulsarContext provider all read
        // Env, which initEnv loads from PSStorage.
        initEnv()
        //初始化 Apollo
        PSApollo.init()

        initPrivacyConfig()
        PSActivityLifecycleManager.init(this)
        initGuide()
        //腾讯 mmkv 缓存
        initMmkv()
        //loginsdk
        LoginProxy.getInstance().setLoginImpl(PassportLogin::class.java)
        PSRaven.init()
        initNetEngine()
        DRouter.init(this)
        // Location starts only when launch consent was agreed. A user who declined still gets the
        // rest of initAll, but without location updates.
        if (PrivacyStore.isLaunchPrivacyAgreed()) {
            PSLocationService.getInstance().startLocation()
        }
        // The security user mode is chosen once per initAll from the login state at that moment:
        // COM when logged in, UNCOM otherwise.
        if (LoginProxy.getInstance().isLogin) {
            SecurityWrapper.setUserMode(
                this, SecurityWrapper.uMode.COM
            )
        } else {
            SecurityWrapper.setUserMode(
                this, SecurityWrapper.uMode.UNCOM
            )
        }
        initSecurityWrapper()
        PSOmega.initOmega()
        initDoraemon()

        initDimina()

        initPay()

        initFusion()
        WebxUtils.initWebx(this)
        OfflinePkgMgr.getInstance().init()
        initSafety2()
        //注册常量监听
        initConstants()
        //推送打开监听
        initExternalPush()
        //推送初始化
        initPush()
        //im初始化
        initIm()
        //升级
        UpdateManager.init(this)

        initApollo()

        initThanos()

        DRNEngine.init(this)

        initCasper()

        initAccessSecurity()
    }

    private fun initAccessSecurity() {
        // instance was set at the start of onCreate, so it is non-null whenever initAll runs.
        instance?.let {
            AccessSecurity.initialize(it)
        }
    }

    private fun initCasper() {
        val config = CACasperConfig(this)
        // The config is set before the render module and handlers are registered. Each handler is
        // registered against its protocol class, so the engine can look it up by that interface.
        CACasperSDKEngine.apply {
            setConfig(config)
            CAThanosRenderModule().register()
            registerHandler(QUCasperAnalyticsHandlerImpl(), CACasperAnalyticsHandlerProtocol::class.java)
            registerHandler(CACasperHttpHandlerImpl(), CACasperHttpHandlerProtocol::class.java)
        }

        // Removing expired loader cache entries is file work, so it runs on the IO dispatcher.
        // GlobalScope is not tied to any lifecycle, so the job may finish after initAll returns.
        GlobalScope.launch(context = Dispatchers.IO) {
            CALoaderCache.removeExpiredData()
        }

    }

    private fun initThanos() {
        ThanosManager.getInstance().init()
    }

    private fun initApollo() {
        // postMasInit runs on each toggle change and on each cache load, so initMas can run more
        // than once per process.
        Apollo.addToggleStateChangeListener { postMasInit() }
        Apollo.addCacheLoadedListener { postMasInit() }
    }

    private fun initFusion() {
        FusionInitializer.init(this)
    }

    private fun initConstants() {
        ConstantHolder.getInstance().setConstantListener {
            // The listener returns three keys built by concatenation:
            // framework-ReverseLocationStore, framework-WebPluginConfigStore and
            // framework-WebConfigStore.
            arrayOf(
                "framework-" + "ReverseLocationStore",
                "framework-" + "WebPluginConfigStore",
                "framework-" + "WebConfigStore"
            )
        }
    }

    private fun initDimina() {
        val config = Dimina4Di.Config()
        config.setApplication(this)
        // Debug mode here and the StarBox init below are both enabled only when APPUtil.isSafe()
        // returns true.
        config.setDebug(APPUtil.isSafe())
        config.setLogEnabled(false)
        config.setFileProvider("com.didi.express.pulsar.com.didi.sdk.fileprovider")
        config.setWxAppId("YOUR_WECHAT_APP_ID")
        Dimina4Di.init(config)
        if (APPUtil.isSafe()) {
            StarBox.init(this)
        }
    }

    private fun initDoraemon() {
        val kits: MutableList<AbstractKit> = DoraemonSelfKit.getKits()
        DoraemonKit.install(this, kits)
        // Opens the given URL in WebActivity by passing a WebViewModel under the same
        // "web_view_model" extra key that openWebLink uses. When context is null, the safe call
        // means nothing is launched.
        DoraemonKit.setWebDoorCallback { context, url ->
            PSLog.logMessage("setWebDoorCallback")
            val intent = Intent(context, WebActivity::class.java)
            val browserModel = WebViewModel()
            browserModel.url = url
            intent.putExtra("web_view_model", browserModel)
            context?.startActivity(intent)
        }
    }

    private fun initPay() {
        UniversalPayAPI.init(this)
        CommonProxyHolder.setCommonProxy(object : CommonProxyHolder.ICommonProxy {
            // Builds a new map on each call. If any getter throws, filling stops at that key and
            // the partial map is returned. For example, if getCityId throws, only suuid and uuid
            // are present. suuid and uuid both hold the same device id.
            override fun getBaseParams(context: Context?): HashMap<String, Any> {
                val baseParams = HashMap<String, Any>()
                try {
                    baseParams["suuid"] = SecurityUtil.getDeviceId()
                    baseParams["uuid"] = SecurityUtil.getDeviceId()
                    baseParams["city_id"] = PSLocationService.getInstance().getCityId()
                    baseParams["lng"] = PSLocationService.getInstance().getLongitude()
                    baseParams["lat"] = PSLocationService.getInstance().getLatitude()
                    baseParams["lang"] = "zh-CN"
                    baseParams["channel"] = 0
                    baseParams["location_cityid"] = PSLocationService.getInstance().getCityId()
                    baseParams["vcode"] = WsgSecInfo.versionCode()
                    baseParams["appversion"] = WsgSecInfo.versionName() ?: ""
                    baseParams["token"] = LoginProxy.getInstance().token4
                    baseParams["uid"] = LoginProxy.getInstance().uid3
                    baseParams["phone"] = LoginProxy.getInstance().phone()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return baseParams
            }

            override fun doLogin(context: Context?) {

            }

            override fun isLogin(context: Context?): Boolean {
                return LoginProxy.getInstance().isLogin
            }
        })
    }

    private fun initPulsarContext() {
        // Each getter reads LoginProxy, PSLocationService or Env when it is called, so callers
        // always see current values. Null strings from LoginProxy become "".
        PulsarContext.init(this, object : DataProvider {
            override fun getLat(): Double {
                return PSLocationService.getInstance().getLatitude()
            }

            override fun getLng(): Double {
                return PSLocationService.getInstance().getLongitude()
            }

            override fun getToken(): String {
                return LoginProxy.getInstance().token4 ?: ""
            }

            override fun getUid(): String {
                return LoginProxy.getInstance().uid3 ?: ""
            }

            override fun phone(): String {
                return LoginProxy.getInstance().phone() ?: ""
            }

            override fun getLoginSource(): String {
                return LoginProxy.getInstance().loginSource ?: ""
            }

            override fun getEnv(): Int {
                return Env.getEnv()
            }

            override fun getPlatform(): String {
                return "android"
            }

            override fun isDebug(): Boolean {
                return false
            }
        })
        ContextUtils.init(this)
    }

    companion object {

        const val TAG = "Pulsar"

        const val PRIVACY_LAUNCH_THREAD = "pulsar-privacy-launch"

        /**
         * Null until onCreate runs, so code reached from attachBaseContext must not rely on it.
         */
        var instance: PulsarApplication? = null
    }


    private fun initNetEngine() {
        // For each request, the request URL is put into a fresh map. collectStatistics then adds
        // the context's statistics, and the whole map is reported to MASSDK as an HTTP transaction
        // event.
        NetEngine.getInstance().addStatisticalCallback { context: StatisticalContext ->
            val attrs: MutableMap<String, Any> = HashMap()
            val requestUrl = context.request().url().toString()
            val originUrl = attrs.get("url")
            if (originUrl != null && !TextUtils.isEmpty(originUrl as String?)) {
                attrs.put("origin_url", requestUrl)
            } else {
                attrs.put("url", requestUrl)
            }
            context.collectStatistics(attrs)
            MASSDK.trackHttpTransactionEvent(attrs)
        }
        //初始化网络库
        DidiHttp.init(this)
    }

    class IMContextImpl : IMContext() {
        /**
         * Time of the last web page opened by this instance, in milliseconds. openWebLink uses it
         * to debounce.
         */
        var lastOpenTime: Long = 0
        override fun getDeviceId(): String {
            return WsgSecInfo.deviceId() ?: ""
        }

        override fun getToken(): String {
            return LoginProxy.getInstance().token4 ?: ""
        }

        override fun getUid(): Long {
            // A missing uid maps to "0", so a logged-out user yields 0.
            return (LoginProxy.getInstance().uid3 ?: "0").toLong()
        }

        override fun getVersionName(): String {
            return WsgSecInfo.versionName() ?: ""
        }

        override fun getCurrenLoginUser(): String? {
            return null
        }

        override fun getQuickReplyList(type: Int): ArrayList<String> {
            return ArrayList()
        }

        override fun handLink(context: Context?, link: String?): Boolean {
            if (openWebLink(context, link)) {
                return true
            }
            if (link != null && openWebLink(context, Uri.parse(link).getQueryParameter("weburl"))) {
                return true
            }
            return super.handLink(context, link)
        }

        fun openWebLink(context: Context?, url: String?): Boolean {
            if (url != null && url.startsWith("http") || url != null && url.startsWith("https")) {
                //防止快速点击造成快速打开n个相同页面
                if (System.currentTimeMillis() - lastOpenTime < 1000) {
                    return true
                }
                lastOpenTime = System.currentTimeMillis()

                val model = WebViewModel()
                model.url = url
                val intent = Intent(context, FusionWebActivity::class.java)
                intent.putExtra("web_view_model", model)
                // NEW_TASK is added because the given context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context!!.startActivity(intent)
                return true
            }
            return false
        }

        override fun getIMBottomConfig(type: Int): Boolean {
            return false
        }

        override fun useDecorFloatStyle(): Boolean {
            return true
        }

        override fun getNotificationSoundUri(): Uri? {
            return null
        }

        override fun showFeed(): Boolean {
            return false
        }

        override fun getIMUrlDelegate(): IMBaseUrl {
            return object : IMBaseUrl() {
                override fun getProfileHost(): String {
                    return System.getProperty("pulsar.im.profileHost", "http://127.0.0.1:8713")
                }

                override fun getCommonHost(type: Int): String {
                    return System.getProperty("pulsar.im.commonHost", "http://127.0.0.1:8713")
                }
            }
        }

        override fun getAppMainClass(): Class<*> {
            return DiminaContainerActivity::class.java
        }

        override fun isMainActivityAlive(): Boolean {
            return PSActivityLifecycleManager.getInstance().isMainActivityAlive()
        }

        override fun isLoginNow(): Boolean {
            return LoginProxy.getInstance().isLogin
        }

        override fun getAppChannel(): Int {
            return 2048
        }
    }

    fun initIm() {
        // The engine hands back a notify lister through this callback. Storing it is what lets
        // initPush forward push payloads to IM.
        IMEngine.getInstance(this).initIMEngine(IMContextImpl()) { imNotifyLister ->
            this.notifyLister = imNotifyLister
        }
        IMHelper.loadQuickReplies()
    }

    fun initPush() {
        // MessageCenter is started only for a user who is logged in when initAll runs. The push
        // listener below is registered either way.
        if (LoginProxy.getInstance().isLogin) {
            PushLog.setLevel(Log.VERBOSE)
            MessageCenter.init(this)
            MessageCenter.startPush()
        }

        PushService.getInstance().registerPush2(object : DPushLisenter {
            override fun pushBody(body: DPushBody) {
                // The payload bytes are decoded as UTF-8, which is Kotlin's default for
                // String(ByteArray). Empty payloads are dropped before they reach IM.
                val payload = String(body.data)
                PSLog.logInfo("pushBody payload=$payload")
                if (TextUtils.isEmpty(payload)) return
                notifyLister?.onPushArrive(payload, 104)
            }

            override fun topic(): String {
                return "4096"
            }

            override fun pushType(): DPushType {
                return DPushType.TENCENT_PUSH
            }
        })
    }

    private fun initSafety2() {
        // The SafetyDataGenerator implementation comes from ServiceLoader. Its role and appId,
        // together with the channel from WsgSecInfo, configure SafetyGuardMgr before SafetyManager
        // starts.
        val safetyDataGenerator = ServiceLoader.load(SafetyDataGenerator::class.java).get() as SafetyDataGenerator
        SafetyGuardMgr.init(applicationContext, safetyDataGenerator.role, WsgSecInfo.channel(applicationContext), safetyDataGenerator.appId)
        SafetyManager.getInstance().initSafety(this)
    }

    private fun initExternalPush() {
        MessageCenter
            .create(this)
            .subscribe(ExternalMessage::class.java).handler(
                object : ExternalMessage.Handler(R.drawable.ic_launcher) {
                    override fun onMessageClick(message: ExternalMessage<*>) {
                        // The default click handling runs first, and then the message is saved
                        // through ExternalMessageTool.
                        super.onMessageClick(message)
                        ExternalMessageTool.saveMessage(message)
                    }

                })
    }

    private fun initPrivacyConfig() {
        PrivacyService.setConfig(
            object : IConfig {
                override fun getEnv(): PrivacyEnv {
                    // An Env value of 2 selects the DEBUG privacy environment; every other value
                    // selects RELEASE.
                    return if (Env.getEnv() == 2) {
                        PrivacyEnv.DEBUG
                    } else {
                        PrivacyEnv.RELEASE
                    }
                }

                override fun getPlatformType(): Int {
                    return 121449
                }

                override fun getAppKey(): String {
                    return "freight_express_pulsar_android"
                }

                override fun getAppVersion(): String {
                    return WsgSecInfo.versionName() ?: ""
                }

                override fun getToken(): String {
                    return LoginProxy.getInstance().token4 ?: ""
                }

                override fun getLang(): String {
                    return "zh-CN"
                }
            }
        )
    }

    private fun initMmkv() {
        try {
            // MMKV stores its files under filesDir/mmkv and loads its native library through
            // ReLinker.
            MMKV.initialize(filesDir.absolutePath + "/mmkv") { libraryName ->
                ReLinker.loadLibrary(this, libraryName)
            }
        } catch (ue: UnsatisfiedLinkError) {
            // If native loading fails, MMKV falls back to its default initialization. Any other
            // exception is only printed, which leaves MMKV uninitialized.
            ue.printStackTrace()
            MMKV.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initGuide() {
        GuideUtil.startGuide(this)
    }

    private fun initEnv() {
        // Copies the stored environment into Env, which Env.getEnv() reads for the rest of the
        // process.
        Env.setEnv(PSStorage.getEnv())
    }

    private fun initSecurityWrapper() {
        try {
            SecurityWrapper.init(this, object : ISecurityInfo {
                override fun onInit(code: Int) {


                }

                override fun getUid(): String {
                    return LoginProxy.getInstance().uid3 ?: ""
                }

                override fun getTicket(): String {
                    return LoginProxy.getInstance().token4 ?: ""
                }

                override fun getPhone(): String {
                    return LoginProxy.getInstance().phone() ?: ""
                }
            })
        } catch (e: Exception) {

        }

    }

    private fun initMas() {
        // The Omega SDK version is passed in before MASSDK.launch. The uid and city suppliers are
        // lambdas, so each later read returns the current login and location values.
        MASSDK.setOmegaSDKVersion(OmegaConfig.SDK_VERSION)
        MASSDK.launch(this)
        MAS.setGetUid { LoginProxy.getInstance().uid3 }
        MAS.setGetCityId { PSLocationService.getInstance().getCityId() }
    }

    private fun postMasInit() {
        // Moves MAS initialization off the calling thread, which can be whichever thread delivers
        // the toggle or cache callbacks.
        DMThreadPool.execute(Runnable { initMas() })
    }
}
