/*
 * Builds React Native screens. Every public entry funnels into renderInView, which wraps a DRNView
 * around an InternalDRNContainerDelegate and then either resolves an offline bundle asynchronously
 * or goes straight to createSurface. createSurface validates the config, obtains a
 * DRNReactHostDelegate from DRNInstanceManager and attaches it to the container, then calls
 * onInstanceLoaded either at once or after the React context initializes. onInstanceLoaded loads
 * multi-module bundles, records timings, asks the container to create the surface and notifies the
 * listener. Failures go to ExceptionDistributionCenter as ExceptionRequest objects, and listeners
 * get numeric codes: -100 for a bad config, -200 when no host is obtained and -400 when the
 * offline lookup fails.
 */
package com.didi.drn

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import androidx.annotation.UiThread
import com.didi.crossplatform.track.PTracker
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.container.DRNFragment
import com.didi.drn.container.DRNView
import com.didi.drn.container.InternalDRNContainerDelegate
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.core.DRNInstanceManager
import com.didi.drn.datamodel.DRNInstanceInfo
import com.didi.drn.datamodel.DRNInstanceState
import com.didi.drn.exception.DRNNetWorkException
import com.didi.drn.exception.ExceptionDistributionCenter
import com.didi.drn.exception.interceptor.ExceptionRequest
import com.didi.drn.offline.DRNOfflineBundleProcessor
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackProvider
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.runtime.DRNReactHostDelegate
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 创建RN页面，提供初始化的view
 */
object DRNInstance {
    private const val TAG = "DRNInstance"

    /**
     * RN初始化监听器
     */
    interface ReactInstanceLoadedListener {
        /**
         * Called from onInstanceLoaded after the container has been asked to create the surface,
         * with the info's root view; it is not called when that root view is null.
         */
        fun onLoaded(view: DRNView)

        /**
         * 加载出错
         */
        fun onError(errorCode: Int)
    }

    /**
     * 创建Fragment，供使用者添加到Activity中
     */
    @UiThread
    @JvmStatic
    fun renderInFragment(
        context: Context,
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?
    ): DRNFragment {
        Logger.logTagged(TAG, "renderInFragment start ...")
        val view: DRNView = createView(context, config, listener)
        // The returned fragment may hold a view that is still loading, because rendering can
        // finish later once the host starts or an offline bundle arrives.
        return DRNFragment(view)
    }

    /**
     * 创建Fragment，供使用者添加到Activity中,带有BusinessDelegate
     */
    @UiThread
    @JvmStatic
    fun renderInFragmentWithDelegate(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNBusinessDelegate
    ): DRNFragment {
        Logger.logTagged(TAG, "renderInFragment start ...")
        val view: DRNView = createViewWithDelegate(context, config, delegate)
        return DRNFragment(view)
    }

    /**
     * 创建View
     */
    @UiThread
    @JvmStatic
    fun createView(
        context: Context,
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?
    ): DRNView {
        // No business delegate is set on this path, so the view keeps whatever
        // InternalDRNContainerDelegate provides.
        return renderInView(context, config, listener, null)
    }

    /**
     * 创建View
     */
    @UiThread
    @JvmStatic
    fun createViewWithDelegate(
        context: Context,
        config: DRNInstanceConfig,
        delegate: DRNBusinessDelegate
    ): DRNView {
        // With a null listener, failures on this path are reported only through
        // ExceptionDistributionCenter.
        return renderInView(context, config, null, delegate)
    }

    /**
     * render入口
     */
    @UiThread
    @JvmStatic
    fun renderInView(
        context: Context,
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?,
        delegate: DRNBusinessDelegate?
    ): DRNView {
        Logger.logTagged(TAG, config.toString())
        //1.初始化DRNView
        val containerDelegate = InternalDRNContainerDelegate(config)
        // The view is given a DRNInstanceInfo right away, so it holds arguments even if a later
        // step throws before any bundle is resolved.
        val view = DRNView(context, containerDelegate)
        view.fetchArguments(DRNInstanceInfo(config, config, DRNInstanceState.None, view, view, null), null)
        //2.额外参数处理
        delegate?.let {
            // The delegate is set before any rendering starts, so it is already in place when the
            // surface is created.
            view.setDelegate(it)
        }
        //RN环境初始化开始时间
        val rnEnvInitStartTime: Long = SystemClock.uptimeMillis()

        // Catches exceptions thrown synchronously, such as the IllegalStateException from
        // checkConfig on the online path; the offline callback runs later and has its own try.
        try {
            // This tracker is used only by the offline path; createSurface builds its own tracker.
            val tracker: PTracker =
                TrackProvider.createTracker(config.moduleName, config.moduleName, config.businessVersion)
            if (config.isOffLineUsed) {
                findOfflineBundle(config, rnEnvInitStartTime, tracker, view, context, listener)
            } else {
                val drnInstanceInfo =
                    DRNInstanceInfo(config, config, DRNInstanceState.None, view, view, null)
                view.fetchArguments(drnInstanceInfo, null)
                createSurface(context, drnInstanceInfo, listener, rnEnvInitStartTime)
                Logger.logTagged(TAG, "renderInView is rnEnvInitTime")
            }

        } catch (throwable: Exception) {
            // Every exception is reported as fatal, but the view is still returned so the caller
            // always gets a view object.
            throwable.printStackTrace()
            //防crash
            val extra = JSONObject().put("isFatal", true)
            val errorRequest = ExceptionRequest(
                throwable,
                view,
                extra
            )
            ExceptionDistributionCenter.dispatch(errorRequest)
        }
        Logger.logTagged(TAG, "renderInView is finished")
        return view
    }

    /**
     * 创建surface
     */
    internal fun createSurface(
        context: Context,
        drnInstanceInfo: DRNInstanceInfo,
        listener: ReactInstanceLoadedListener?,
        rnEnvInitStartTime: Long
    ) {
        // disposeStart covers only the span from here to onInstanceLoaded, while
        // rnEnvInitStartTime also includes the bundle download. For example, with a start of 1000,
        // offline load at 1300 and the host ready at 1500, bundle_download is 300 and rn_env_init
        // is 200.
        val disposeStart = SystemClock.uptimeMillis()
        // The tracker is keyed by the original module name plus the rendered config's module name
        // and version, so it covers offline substitutions.
        val tracker = TrackProvider.createTracker(
            drnInstanceInfo.originInstanceConfig.moduleName,
            drnInstanceInfo.disposeInstanceConfig.moduleName,
            drnInstanceInfo.disposeInstanceConfig.businessVersion
        )
        // The container is given the info passed here, so calls from renderInstance or the offline
        // path refresh the container's arguments.
        drnInstanceInfo.drnContainer?.fetchArguments(drnInstanceInfo,null)
        // 参数检查
        if (checkConfig(drnInstanceInfo.disposeInstanceConfig, listener)) {
            // 创建RN
            val reactHost = DRNInstanceManager.obtainReactHost(
                context.applicationContext,
                drnInstanceInfo
            ) as? DRNReactHostDelegate
            // The as? cast also yields null when the manager returns a host of another type, which
            // leads to the -200 branch.
            if (reactHost != null) {
                // The host is attached before any load callback runs, so the container already
                // holds it when its createSurface is called.
                drnInstanceInfo.drnContainer?.let {
                    reactHost.let { rhd ->
                        it.attachReactNative(rhd)
                    }
                }
                // 未启动时等待ReactContext初始化后再渲染
                if (!reactHost.started.get()) {
                    // If the host has not started, rendering is deferred until the React context
                    // initializes.
                    reactHost.addInstanceEventListener(
                        object : ReactInstanceEventListener {
                            @SuppressLint("VisibleForTests")
                            override fun onReactContextInitialized(reactContext: ReactContext) {
                                Logger.logTagged(
                                    TAG,
                                    "onReactContextInitialized，cur thread is ${Thread.currentThread()}"
                                )
                                onInstanceLoaded(
                                    reactHost,
                                    drnInstanceInfo,
                                    context,
                                    tracker,
                                    listener,
                                    disposeStart,
                                    rnEnvInitStartTime
                                )
                                // The listener removes itself after the first initialization, so
                                // each createSurface call renders at most once through this path.
                                reactHost.removeInstanceEventListener(this)
                            }
                        })
                } else {
                    // If the host has already started, the surface is rendered synchronously on
                    // the calling thread.
                    onInstanceLoaded(
                        reactHost,
                        drnInstanceInfo,
                        context,
                        tracker,
                        listener,
                        disposeStart,
                        rnEnvInitStartTime
                    )
                }
            } else {
                Logger.logTagged(TAG, "DRN Instance is null,error code -200")
                val errorRequest = ExceptionRequest(
                    RuntimeException("DRN Instance is null,error code -200"),
                    drnInstanceInfo.drRootView,
                    JSONObject().put("isFatal", true)
                )
                ExceptionDistributionCenter.dispatch(errorRequest)
                // Code -200 means no usable React host was obtained; the error is dispatched as
                // fatal before the listener is told.
                if (listener != null) {
                    listener.onError(-200)
                }
            }
        }
    }

    /**
     * Resolves an offline bundle for config through DRNOfflineBundleProcessor and renders with the
     * resulting config, or reports -400 when resolution fails.
     */
    private fun findOfflineBundle(
        config: DRNInstanceConfig,
        rnEnvInitStartTime: Long,
        tracker: PTracker,
        view: DRNView,
        context: Context,
        listener: ReactInstanceLoadedListener?
    ) {
        // Declared outside the callback and written only inside it, on the UI thread.
        var bundleDownLoadTimeConsumption: Long = 0
        DRNOfflineBundleProcessor.findOfflineBundle(config, object : DRNOfflineBundleProcessor.LoadDRNOfflinePkgListener {
            override fun onLoaded(offlineConfig: DRNInstanceConfig) {
                // The result is posted to the UI thread because the view and surface work below
                // runs there, whatever thread the processor calls back on.
                UiThreadUtil.runOnUiThread {
                    //记录bundle下载耗时
                    bundleDownLoadTimeConsumption =
                        SystemClock.uptimeMillis() - rnEnvInitStartTime
                    tracker.trackPerformance(
                        TrackProvider.createPerformanceItem(
                            "bundle_download",
                            "bundle下载耗时",
                            bundleDownLoadTimeConsumption
                        )
                    )
                    val extra = JSONObject()
                    extra.put("bundleDownLoadTime", bundleDownLoadTimeConsumption)
                    // The original config is kept as originInstanceConfig and the offline one
                    // becomes disposeInstanceConfig; renderInstance compares these two later.
                    val drnInstanceInfo = DRNInstanceInfo(
                        config, offlineConfig, DRNInstanceState.None, view, view, extra
                    )
                    view.fetchArguments(drnInstanceInfo, extra)
                    // This runs outside renderInView's try block, so exceptions from createSurface
                    // must be caught here.
                    try {
                        createSurface(context, drnInstanceInfo, listener, rnEnvInitStartTime)
                    } catch (throwable: Exception) {
                        throwable.printStackTrace()
                        //防crash
                        val errorRequest = ExceptionRequest(
                            throwable,
                            view,
                            JSONObject().put("isFatal", true)
                        )
                        ExceptionDistributionCenter.dispatch(errorRequest)
                    }
                }
            }

            // Not posted to the UI thread. The view is reset to an info whose rendered config is
            // the original one, which lets renderInstance retry the offline lookup later.
            override fun onError(errorCode: Int, errorMsg: String) {
                val drnInstanceInfo =
                    DRNInstanceInfo(config, config, DRNInstanceState.None, view, view, null)
                view.fetchArguments(drnInstanceInfo, null)
                val errorRequest = ExceptionRequest(
                    DRNNetWorkException(errorMsg),
                    view,
                    JSONObject().put("isFatal", true)
                )
                ExceptionDistributionCenter.dispatch(errorRequest)
                listener?.onError(-400)
            }
        })
    }

    /**
     * 加载分包文件，从asset中或者sd卡中
     */
    private fun loadBundles(
        context: Context,
        reactHostDelegate: DRNReactHostDelegate,
        config: DRNInstanceConfig
    ) {
        try {
            val urlList: List<String> = config.url
            for (url in urlList) {
                if (url.startsWith("assets://")) {
                    Logger.logTagged(TAG, "loadForAssets ...")
                    val loader = JSBundleLoader.createAssetLoader(context, url, false)
                    reactHostDelegate.setJsBundleLoader(loader)
                } else {
                    Logger.logTagged(TAG, "loadForFile ...")
                    val loader = JSBundleLoader.createFileLoader(url)
                    reactHostDelegate.setJsBundleLoader(loader)
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 检查config合法性
     */
    private fun checkConfig(
        config: DRNInstanceConfig,
        listener: ReactInstanceLoadedListener?
    ): Boolean {
        // Both checks notify the listener with -100 before throwing, so the listener sees the
        // error before the exception reaches the caller's catch.
        if (config.url.isEmpty()) {
            listener?.onError(-100)
            Logger.log("DRN render must set url,please check！！！")
            throw IllegalStateException("DRN render must set url,please check！！！")
        }
        if (config.moduleName.isEmpty()) {
            listener?.onError(-100)
            Logger.log("DRN render must set moduleName,please check！！！")
            throw IllegalStateException("DRN render must set moduleName,please check！！！")
        }
        // The method either returns true or throws, so createSurface's if branch is always taken
        // when no exception occurs.
        return true
    }

    /**
     * 渲染RN实例
     */
    fun renderInstance(
        context: Context,
        drnInstanceInfo: DRNInstanceInfo,
        listener: ReactInstanceLoadedListener?,
        rnEnvInitStartTime: Long
    ) {
        // Re-renders an existing instance. If the rendered config still has the original first url
        // and offline use is enabled, no offline bundle has replaced it, so the lookup is run
        // again; otherwise the stored rendered config is used as is. An empty url list makes
        // url[0] throw here.
        val originConfig = drnInstanceInfo.originInstanceConfig
        val disposeConfig = drnInstanceInfo.disposeInstanceConfig
        // 离线包重新下载
        if (originConfig.url[0] == disposeConfig.url[0]
            && originConfig.isOffLineUsed
        ) {
            val tracker = TrackProvider.createTracker(
                originConfig.moduleName,
                disposeConfig.moduleName,
                disposeConfig.businessVersion
            )
            // The offline retry needs the root view; when it is null, nothing is rendered and the
            // listener is not called.
            drnInstanceInfo.drRootView?.let {
                findOfflineBundle(originConfig, rnEnvInitStartTime, tracker, it, context, listener)
            }
        } else {
            createSurface(context, drnInstanceInfo, listener, rnEnvInitStartTime)
        }
    }

    /**
     * 渲染完成
     */
    private fun onInstanceLoaded(
        reactHost: DRNReactHostDelegate,
        drnInstanceInfo: DRNInstanceInfo,
        context: Context,
        tracker: PTracker,
        listener: ReactInstanceLoadedListener?,
        disposeStart: Long,
        rnEnvInitStartTime: Long
    ) {
        // 多包的bundle
        if (drnInstanceInfo.disposeInstanceConfig.loadMode === DRNInstanceConfig.DRNInstanceLoadMode.MULTI_MODULE) {
            // For MULTI_MODULE configs, the extra bundles are loaded only after the host exists,
            // just before the surface is created.
            loadBundles(context, reactHost, drnInstanceInfo.disposeInstanceConfig)
        }
        Logger.logTagged(TAG, "load business bundle end ...")
        // Measured from the start of createSurface, so any offline download time is excluded.
        val rnEnvInitTime = SystemClock.uptimeMillis() - disposeStart
        tracker.trackPerformance(
            TrackProvider.createPerformanceItem(
                "rn_env_init",
                "RN环境初始化",
                rnEnvInitTime
            )
        )
        // 启动RN
        val view = drnInstanceInfo.drRootView
        // The surface is created only when both the root view and the container are present.
        view?.let {
            val surfaceDelegate = drnInstanceInfo.drnContainer
            surfaceDelegate?.createSurface(
                context,
                view,
                drnInstanceInfo.disposeInstanceConfig.moduleName,
                drnInstanceInfo.disposeInstanceConfig.initialProperties,
                rnEnvInitStartTime
            )
        }

        Logger.logTagged(TAG, "return view")
        // onLoaded fires whenever the root view is non-null, even if there is no container and so
        // no surface was requested.
        listener?.let {
            drnInstanceInfo.drRootView?.let { it1 -> it.onLoaded(it1) }
        }

    }
}
