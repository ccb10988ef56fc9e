/*
 * Turns a page URL into the launch extras for a container screen and can start that screen. Two
 * URL forms are accepted: an http(s) URL whose query has drn=1, or a URL that isDrnUrl recognizes.
 * Anything else gives null or false. For either form, the query parameters feed
 * buildInstanceConfig, and createBundle stores the resulting config together with every decoded
 * parameter. When a delegate object is passed, it is registered in DRNBusinessDelegateManager
 * under a key from generateUniqueKey, and that key goes into the extras. buildAndroidBundle only
 * returns these extras, while routeToDRNPageWithURL builds the same extras and then launches with
 * them.
 */
package com.didi.drn.router.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.DRNBusinessDelegateManager
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.util.Logger
import com.didi.drn.util.decodeUrl
import com.didi.drn.util.isDrnUrl
import com.didi.drn.util.isHttpUrl
import com.didi.drn.util.parseUrlParams
import com.didi.drn.util.splitUrl
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import java.util.concurrent.atomic.AtomicLong

object DRNRouterInspector {

    /**
     * Shared by every key generated in the process. Because incrementAndGet runs before the first
     * read, the first key gets suffix 2. Being atomic, concurrent callers never receive the same
     * suffix.
     */
    private val idCounter = AtomicLong(1)

    @JvmStatic
    fun buildAndroidBundle(url: String, delegate: DRNBusinessDelegate? = null): Bundle? {
        Logger.log("buildAndroidBundle url is " + url)
        return if (isHttpUrl(url)) {
            var params = parseUrlParams(splitUrl(url).second).toMutableMap()
            // Only the exact value "1" qualifies, so a query such as drn=true returns null.
            if (params.containsKey("drn") && params["drn"] == "1") {
                // 原始url作为urlList
                params["drnURLs"] = Uri.encode(url)
                val bundle = createBundle(params, buildInstanceConfig(params))
                bundle.putString("drnUrl", url)

                if(delegate != null){
                    // The key is written after createBundle has run, so it replaces any
                    // DRN_CONTAINER_DELEGATE value copied from a drnDelegate query parameter.
                    val delegateKey = generateUniqueKey();
                    DRNBusinessDelegateManager.INSTANCE.addDelegateWithKey(delegateKey, delegate)
                    bundle.putString("DRN_CONTAINER_DELEGATE", delegateKey)
                }

                Logger.log("buildAndroidBundle is suc ")
                bundle
            } else {
                Logger.log("url is not drn link ！！！")
                null
            }
        } else if (isDrnUrl(url)) {
            // In this form, drnURLs is never added here, so the URL list comes only from a drnURLs
            // parameter already present in the query.
            val params = parseUrlParams(splitUrl(url).second)
            val bundle = createBundle(params, buildInstanceConfig(params))
            bundle.putString("drnUrl", url)
            if(delegate != null){
                val delegateKey = generateUniqueKey();
                DRNBusinessDelegateManager.INSTANCE.addDelegateWithKey(delegateKey, delegate)
                bundle.putString("DRN_CONTAINER_DELEGATE", delegateKey)
            }

            bundle
        } else {
            Logger.log("url is not drn link ！！！")
            null
        }
    }

    /**
     * 通过url跳转drn页面
     *
     * （1）http链接需带drn=1，打开DRNActivity
     * （2）drn链接交给DRouter跳转
     */
    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun routeToDRNPageWithURL(
        context: Context,
        url: String,
        delegate:  DRNBusinessDelegate? = null
    ): Boolean {
        Logger.log("routeToDRNPageWithURL url is " + url)
        return if (isHttpUrl(url)) {

            var params = parseUrlParams(splitUrl(url).second).toMutableMap()
            if (params.containsKey("drn") && params["drn"] == "1") {
                // 原始url作为urlList
                params["drnURLs"] = Uri.encode(url)
                val bundle = createBundle(params, buildInstanceConfig(params))
                bundle.putString("drnUrl", url)

                if(delegate != null){
                    val delegateKey = generateUniqueKey();
                    DRNBusinessDelegateManager.INSTANCE.addDelegateWithKey(delegateKey, delegate)
                    bundle.putString("DRN_CONTAINER_DELEGATE", delegateKey)
                }
 
                val intent = Intent()
                // The activity class is looked up by name at run time. If it is absent,
                // ClassNotFoundException reaches the caller, as the @Throws annotation declares.
                intent.setClass(context, Class.forName("com.didi.drn.container.DRNActivity"))
                intent.putExtras(bundle)

                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as an application context.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)

                Logger.log("routeToDRNPageWithURL goto drn activity ...")
                true;
            } else {
                Logger.log("routeToDRNPageWithURL url is not drn link...")
                false
            }
        } else if (isDrnUrl(url)) {

            val params = parseUrlParams(splitUrl(url).second)
            val bundle = createBundle(params, buildInstanceConfig(params))
            bundle.putString("drnUrl", url)

            if(delegate != null){
                val delegateKey = generateUniqueKey();
                DRNBusinessDelegateManager.INSTANCE.addDelegateWithKey(delegateKey, delegate)
                bundle.putString("DRN_CONTAINER_DELEGATE", delegateKey)
            }
 
            // true is returned as soon as the request is issued. Whether an activity actually
            // started is only logged in the callback.
            DRouter.buildRequest(url)
                .putExtras(bundle)
                .start(context, object : RouterCallback {
                    override fun onResult(result: Result) {
                        Logger.log("DRouter jump result is " + result.isActivityStarted())
                    }
                })
            true
        }else{
            Logger.log("url is not drn link ！！！")
            false
        }
    }

    private fun createBundle(params: Map<String, String>, config: DRNInstanceConfig): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("DRN_INSTANCE_CONFIG", config)
        for ((key, value) in params) {
            bundle.putString(key, decodeUrl(value))
        }
        // A drnDelegate query value is also copied, decoded, to DRN_CONTAINER_DELEGATE. A delegate
        // object passed by the caller overrides it afterwards.
        if (params.containsKey("drnDelegate")) {
            params["drnDelegate"]?.let {
                bundle.putString("DRN_CONTAINER_DELEGATE", decodeUrl(it))
            }
        }
        return bundle
    }

    private fun buildInstanceConfig(params: Map<String, String>): DRNInstanceConfig {
        return DRNInstanceConfig.Builder()
            .apply {
                // 设置模块名
                if (params.containsKey("drnPage")) {
                    withModuleName(decodeUrl(params["drnPage"].orEmpty()))
                }
                // 设置urlList
                if (params.containsKey("drnURLs")) {
                    (params["drnURLs"].orEmpty().split(',')
                        .map { decodeUrl(it) })
                        .also {
                            withUrlList(it)
                            if (it.isNotEmpty()) {
                                if (isUrlSupportOffline(it[0])) { // 只检测第一个url
                                    withOffLineUsed(true)
                                }
                            }
                        }
                }
                // 设置bundle
                if (params.containsKey("drnBundle")) {
                    withBundle(decodeUrl(params["drnBundle"].orEmpty()))
                }
            }
            .build()
    }

    private fun isUrlSupportOffline(url: String): Boolean {
        try {
            if (url.isNullOrEmpty()) {
                return false
            }
            val uri = Uri.parse(url)
            if (uri.scheme == "fake") {
                return true
            } else if (uri.scheme == "http" || uri.scheme == "https") {
                if (uri.path != "/dev") {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("checkUrlIsSupportOffline is error,msg is " + e.message)
        }
        return false
    }

    /**
     * The format is elapsed time in milliseconds, a hyphen, then the counter, for example
     * "123456-2". The counter keeps keys distinct even within the same millisecond.
     */
    fun generateUniqueKey(): String {
        return "${SystemClock.elapsedRealtime()}-${idCounter.incrementAndGet()}"
    }
}
