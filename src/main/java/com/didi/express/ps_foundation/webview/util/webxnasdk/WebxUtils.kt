/*
 * Wraps the WebxNaSDK calls the passenger app needs: SDK setup, short-link conversion and routing,
 * parameter-store reads, H5 resource preloading and page exposure reporting. Once WebxNaSDK.init
 * has been called, initWebx runs afterInit and then registers a lifecycle callback that logs each
 * resumed activity. On a click, clickOperator takes the SDK's ConvertResult and, unless the caller
 * passes onEnd, routes to the native URL, then to the H5 URL, and otherwise falls back through
 * routeConvertResult to the original short URL. The only state held here is the logger and the
 * process-wide schemeLaunchScene flag.
 */
package com.didi.express.ps_foundation.webview.util.webxnasdk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.didi.drouter.api.DRouter
import com.didi.express.ps_foundation.webview.util.UrlBuilder
import com.didi.sdk.app.ActivityLifecycleManager
import com.didi.sdk.app.scheme.IWebxLaunchService
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory
import com.didi.webx.api.ILoadH5ResListener
import com.didi.webx.api.WebxNaSDK
import com.didi.webx.api.Xenv
import com.didi.webx.entity.ConvertModel
import com.didi.webx.entity.ConvertResult
import com.didi.webx.entity.InitResult
import com.didi.webx.entity.XposModel
import com.didichuxing.apollo.sdk.Apollo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicBoolean

object WebxUtils {

    private val logger: Logger = LoggerFactory.getLogger("WebxUtils")


    fun showXposModel(xposModel: XposModel) {
        WebxNaSDK.operation().show(xposModel)
    }

    fun clickOperator(
        model: XposModel?,
        convertModel: ConvertModel?,
        onStart: (() -> Unit)? = null,
        onEnd: ((ConvertResult?) -> Unit)? = null
    ) {
        WebxNaSDK.operation()
            .click(model, convertModel)
            .setOnStartListener {
                // A non-null onStart returns Unit, which is non-null, so handleOnStart runs only
                // when no onStart was passed.
                onStart?.invoke() ?: handleOnStart()
            }
            .execute {
                // For the same reason, the default routing below runs only when onEnd is null; a
                // caller-supplied onEnd fully replaces it.
                onEnd?.invoke(it)
                    ?: run {
                        // A null result and any non-zero code both count as failure, and
                        // routeConvertResult decides whether to fall back to the short URL.
                        if (it == null || it.code != 0) {
                            // 错误
                            routeConvertResult(convertModel, it)
                            return@execute
                        }
                        // 成功
                        if (it.nativeUrl.isNullOrEmpty() || it.nativeUrl == "null") {
                            if (it.h5Url.isNullOrEmpty()  || it.h5Url == "null") {
                                // null
                                routeConvertResult(convertModel, it)
                            } else {
                                // h5 url
                                DRouter.buildRequest(it.h5Url).start(convertModel?.activity)
                            }
                        } else {
                            // native url
                            if (it.nativeUrl?.contains("/entrance") == true) {
                                return@execute
                            }
                            DRouter.buildRequest(it.nativeUrl).start(convertModel?.activity)
                        }
                    }
            }
    }

    fun handleOnStart() {
        logger.info("handleOnStart.")
    }

    /**
     * Codes -3, -2 and -1 always open the model's shortUrl. A null result has a null code, so it
     * takes the else branch along with every other code. That branch opens shortUrl only when
     * isShowDefaultErrorView is false, and does nothing when the model is null.
     */
    fun routeConvertResult(model: ConvertModel?, result: ConvertResult?) {
        when (result?.code) {
            -3, -2, -1 -> {
                // 兜底 原始跳转
                DRouter.buildRequest(model?.shortUrl).start(model?.activity)
            }
            else -> {
                model?.let {
                    if (!it.isShowDefaultErrorView) {
                        // 原始跳转
                        DRouter.buildRequest(it.shortUrl).start(it.activity)
                    }
                }
            }
        }
    }

    /**
     * These getters read the SDK's paramStore on each call and cache nothing here.
     */
    fun getXpsidRoot2(): String = WebxNaSDK.paramStore().xpsidRoot

    fun getEnterParams2(): Map<String?, String?> = WebxNaSDK.paramStore().enterParams

    fun getH5ResParams2(url: String): Map<String, Any> = WebxNaSDK.paramStore().getH5ResParams(url)

    fun getWebxNetParams2(): Map<String?, String?> = WebxNaSDK.paramStore().webxNetParams

    fun getWebxShareParams2(): Map<String?, String?> = WebxNaSDK.paramStore().webxShareParams

    /**
     * Reads the "api_path" string from the experiment and parses it as a JSON array of strings.
     * Any parse exception is logged, and null is returned.
     */
    fun getUrlByApollo(): List<String>? {
        val apiPaths = Apollo.getToggle("webx_api_add_param_psnger").getExperiment().getStringParam("api_path", "")
        return try {
            val type = object : TypeToken<ArrayList<String?>?>() {}.type
            val list: MutableList<String>? = Gson().fromJson(apiPaths, type)
            logger.info("--> apiPaths=$list")
            return list
        } catch (e: Exception) {
            logger.error("getUrlByApollo， $e")
            null
        }
    }

    /**
     * Pass the same instance to removeLoadH5ResListener to detach it.
     */
    fun addLoadH5ResListener(listener: ILoadH5ResListener) {
        WebxNaSDK.function().addLaunchLoadH5ResListener(listener)
    }

    fun removeLoadH5ResListener(listener: ILoadH5ResListener) {
        WebxNaSDK.function().removeLaunchLoadH5ResListener(listener)
    }

    fun handleXpsidFrom(xpsidFrom: String) {}

    fun afterInit() {}

    fun getEnterDchn2(): String = WebxNaSDK.paramStore().enterDchn

    /**
     * Each share parameter is appended through appendPlainParam in the map's iteration order. The
     * URL that comes out of the builder is returned.
     */
    fun appendShareParams(url: String): String {
        val urlBuilder = UrlBuilder(url)
        for ((key, value) in getWebxShareParams2()) {
            urlBuilder.appendPlainParam(key, value)
        }
        return urlBuilder.getUrl()
    }

    fun clearH5ResCache() {
        WebxNaSDK.paramStore().clearH5Res()
    }

    /**
     * Both host lists are handed to WebxNaSDK.init, and the init callback only logs its result.
     * Each call registers one more lifecycle callback, so calling this twice doubles the resume
     * logging.
     */
    fun initWebx(application: Application) {
        val schemeHost: MutableList<String> = ArrayList()
        schemeHost.add("https://v.shortlink.example/np")
        schemeHost.add("rideapp://webx")
        val domainHost: MutableList<String> = ArrayList()
        domainHost.add("https://v.shortlink.example")
        domainHost.add("rideapp://webx")
        WebxNaSDK.init(application, Xenv.PASSENGER, schemeHost, domainHost) { initResult: InitResult ->
            logger.info("--> InitResult = $initResult")
        }
        afterInit()
        registerActivityLifecycleListener()
    }

    /**
     * Only codes -2 and -3 go to onOriginalCallback. Every other case, including -1 and a null
     * result, goes to onWebxCallback, which may get null URLs. Code -1 is handled differently in
     * routeConvertResult, where it falls back.
     */
    fun launch(url: String, preLoad: Boolean, iResult: IWebxLaunchService.IResult) {
        WebxNaSDK.launch().convertUrl(url, preLoad) {
            logger.info("--> webx launch result = $it")
            when (it?.code) {
                -2, -3 -> iResult.onOriginalCallback()
                else -> iResult.onWebxCallback(it?.nativeUrl, it?.h5Url)
            }
        }
    }

    fun loadH5Res2(shortUrl: String, extraParams: Map<String, Any>? = null) {
        WebxNaSDK.launch().loadH5Res(shortUrl, extraParams)
    }

    @JvmStatic
    fun noOp() = Unit

    fun formatPageScheme2(url: String): String = WebxNaSDK.dataLink().formatPageScheme(url)

    fun reportPageExposure(scheme: String) {
        WebxNaSDK.dataLink().pageExposure(scheme)
    }

    /**
     * Java callers see this as isSchemeLaunchScene(). Nothing in this object reads or writes the
     * flag, and it is shared by every caller.
     */
    @JvmStatic
    @get:JvmName("isSchemeLaunchScene")
    val schemeLaunchScene: AtomicBoolean = AtomicBoolean(false)

    /**
     * Registered through ActivityLifecycleManager rather than directly on the Application. Of its
     * callbacks, only onActivityResumed does anything, and that is to log.
     */
    fun registerActivityLifecycleListener() {
        ActivityLifecycleManager.getInstance().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // do nothing.
            }

            override fun onActivityStarted(activity: Activity) {
                // do nothing.
            }

            override fun onActivityResumed(activity: Activity) {
                logger.info("--> cur activity = $activity")
            }

            override fun onActivityPaused(activity: Activity) {
                // do nothing.
            }

            override fun onActivityStopped(activity: Activity) {
                // do nothing.
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // do nothing.
            }

            override fun onActivityDestroyed(activity: Activity) {
                // do nothing.
            }

        })
    }
}
