/*
 * Initializes the webx SDK: it stores the environment and protocol lists in ArgsStore, then uses
 * the Apollo toggle "webx_nasdk_close_all" to decide whether to stop early with code -3. Otherwise
 * it may fetch the production key mapping in the background and reports success to the caller
 * straight away, without waiting for that request. The mapping request saves its result into
 * ArgsStore and local storage, then tracks an error number. Apollo listeners keep the stored
 * close-all flag updated after init, and a process lifecycle observer is added on the main thread.
 */
package com.didi.webx.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.didi.webx.api.ICommonParams
import com.didi.webx.api.IInit
import com.didi.webx.api.Xenv
import com.didi.webx.entity.InitResult
import com.didi.webx.net.ApiRepository
import com.didi.webx.net.NetRequestManager
import com.didi.webx.store.ArgsStore
import com.didi.webx.util.LogUtils
import com.didi.webx.util.commitBoolean
import com.didi.webx.util.commitString
import com.didi.webx.util.isGetProdPageConfRequestEnabled
import com.didi.webx.util.parseJsonToMap
import com.didi.webx.util.trackGetMap
import com.didi.webx.util.trackStartConfig
import com.didi.webx.util.trackSaveMap
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.EmptyToggle
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object InitImpl : IInit {

    /**
     * Stays null until init runs; every commit made through it before then is skipped by the safe
     * call.
     */
    private var appContext: Context? = null


    fun getAppContext(): Context? {
        return appContext
    }

    override fun init(
        context: Application,
        xenv: Xenv,
        awakeProtocols: List<String>,
        operationProtocols: List<String>,
        callback: (InitResult) -> Unit
    ) {
        LogUtils.logInfo("--> webx-nasdk init xenv=$xenv, awakeProtocols=$awakeProtocols, operationProtocols=$operationProtocols")

        // Set before handleApolloState, because that method and its listeners persist the toggle
        // through appContext.
        this.appContext = context
        // The ArgsStore environment is xenv's name in lowercase.
        ArgsStore.setXenv(xenv.name.lowercase())
        ArgsStore.setWebxUrls(awakeProtocols)
        ArgsStore.setUrlList(operationProtocols)

        //初始化日志
        LogUtils.init(context)

        //同步apollo开关的状态，判断webx是否全部关闭
        handleApolloState()
        // handleApolloState runs first, so the current toggle value, when it is not an
        // EmptyToggle, is already written before this check.
        if (isWebxCloseAll()) {
            LogUtils.logError("--> apollo已关闭webx所有功能")
            //通知webx初始化结果
            notifyResult(callback) {
                this.errorMsg = "apollo已关闭webx所有功能"
                this.code = -3
            }

            return
        }

        //如果配置关闭了请求mapping,则不请求
        if (isGetProdPageConfRequestEnabled()) {
            // Only runs when a version name is available; the request is launched asynchronously,
            // so the success result below can reach the caller before the mapping arrives.
            getVersionName()?.let { getProdKeyMapping(it) }
        } else {
            LogUtils.logInfo("--> !ApolloUtils.isAllowProdMappingRequest()")
        }

        //通知webx初始化结果
        notifyResult(callback) {
            this.errorMsg = "webx init success."
            this.code = 0
        }

        trackStartConfig(true)

        //ProcessLifecycleOwner需在主线程添加观察者
        GlobalScope.launch(Dispatchers.Main) {
            //监听应用程序生命周期
            ProcessLifecycleOwner.get().lifecycle.addObserver(WebxLifecycleObserver())
        }

    }

    /**
     * Builds a fresh InitResult, applies the caller's settings, and hands it to the callback
     * synchronously on the calling thread.
     */
    private fun notifyResult(callback: (InitResult) -> Unit, configure: InitResult.() -> Unit) {
        val result = InitResult()
        configure(result)
        callback(result)
    }


    private fun getProdKeyMapping(appVersion: String) {
        GlobalScope.launch(exceptionHandler) {
            val responseResult = ApiRepository.fetchProdKeyMapping(appVersion)
            // Error number sent to tracking: 0 on success, -2 for a null body, the server's errNo
            // when it is non-zero, and -3 for a failed Result.
            var exceptionErrNo = 0
            responseResult.onSuccess { s ->
                LogUtils.logInfo("--> getProdKeyMapping $s")
                // A response of null, or one equal to the string "null", is treated as malformed.
                if (s == null || s.equals("null")) {
                    LogUtils.logError("webx mapping接口返回数据异常")
                    exceptionErrNo = -2
                } else {
                    if (s.errNo == 0) {
                        LogUtils.logInfo("--> success result = $responseResult")
                        s.data?.let {
                            // The data is serialized to JSON once; that same string fills the
                            // in-memory group map and is stored under "key_webx_prodkey_mapping".
                            val json = NetRequestManager.gson.toJson(it)
                            ArgsStore.setGroupMap(parseJsonToMap(json))
                            appContext?.commitString("key_webx_prodkey_mapping", json)
                            trackSaveMap(true, json)
                        }
                    } else {
                        LogUtils.logError("--> failure result = $responseResult")
                        exceptionErrNo = s.errNo
                    }
                }
            }.onFailure {
                // A failed Result also passes through the exceptionOrNull block below, so -1 is
                // always overwritten there and -3 is what gets tracked.
                exceptionErrNo = -1
            }

            responseResult.exceptionOrNull()?.let { t ->
                LogUtils.logError("--> onFailure = $responseResult")
                exceptionErrNo = -3
            }

            // Runs for every outcome, including success, where the number stays 0.
            trackGetMap(exceptionErrNo, responseResult.toString())
        }
    }

    override fun setCommonParams(params: ICommonParams) {
        LogUtils.logInfo("--> webx 设置公参 params=$params")
        ArgsStore.setCommonParams(params)
    }


    private fun handleApolloState() {
        //同步最新的开关状态
        val toggle = Apollo.getToggle("webx_nasdk_close_all")
        // An EmptyToggle is not written, so any previously stored close-all value is kept.
        if (toggle !is EmptyToggle) {
            appContext?.commitBoolean("key_webx_close_all", toggle.allow())
        }
        //apollo加载完成缓存时的回调
        Apollo.addCacheLoadedListener(object : OnCacheLoadedListener {
            // Re-reads the toggle once Apollo's cache has loaded, because the value read during
            // init may come from before the cache was ready.
            override fun onCacheAlreadyLoaded() {
                saveCloseAllApolloState();

            }
        })

        //apoloo开关状态发生变更的回调
        Apollo.addToggleStateChangeListener(object : OnToggleStateChangeListener {
            // Keeps the stored flag in step with remote changes made after init.
            override fun onStateChanged() {
                saveCloseAllApolloState();
            }
        });
    }

    /**
     * 保存关闭所有webx功能的apollo开关状态
     */
    private fun saveCloseAllApolloState() {
        // This path writes allow() without the EmptyToggle check used in handleApolloState.
        val close_all = Apollo.getToggle("webx_nasdk_close_all").allow();
        LogUtils.logInfo("--> apollo saveCloseAllApolloState, close_all = $close_all")
        // When appContext is still null, the value is only logged and not stored.
        appContext?.commitBoolean("key_webx_close_all", close_all);
    }
}
