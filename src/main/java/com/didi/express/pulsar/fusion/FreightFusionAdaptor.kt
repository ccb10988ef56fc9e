/*
 * Exposes JavaScript bridge methods that let hybrid web pages move between Dimina container
 * activities, post messages to the Dimina service layer, and read screenshot data. Each bridge
 * call checks the IWebView captured in init, calls a shared companion helper, and reports a
 * {"result": true/false} object through the callback. The companion also holds process-wide state.
 * One part is a bottom navigation message built by pushMessage, read through getPushMessage and
 * reset by the helpers that open a container; the other is an image path that the screenshot
 * bridges serve. Page paths are split at "?" into an entry path and start options.
 */
package com.didi.express.pulsar.fusion

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Base64

import com.didi.dimina.container.util.JSONUtil
import com.didi.express.ps_foundation.utils.HttpParseUtils
import com.didi.express.pulsar.DiminaContainerActivity
import com.didi.express.pulsar.DiminaStackContainerActivity
import com.didi.express.pulsar.dimina.DiminaInstanceManager
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLDecoder

import org.json.JSONObject

class FreightFusionAdaptor : BaseHybridModule {
    constructor(context: IWebView) : super(context)
    constructor(container: HybridableContainer) : super(container)


    /**
     * Set only in init, not by either constructor, so each bridge method that checks it reports a
     * false result until init has run with a non-null view.
     */
    var context: IWebView? = null

    override fun init(webview: IWebView?) {
        super.init(webview)
        context = webview
    }


    /**
     * Returns to the main container activity, where CLEAR_TOP with SINGLE_TOP brings an existing
     * instance forward and drops the activities above it. The callback reports true whenever the
     * view is set, even if the view has no activity and nothing is started.
     */
    @JsInterface("navigateBackToDimina")
    fun navigateBackToDimina(function: CallbackFunction?) {
        if (context != null) {
            context?.let {
                openContainerActivity(it)
                function?.onCallBack(getCalloutResult(true))
            }
        } else {
            function?.onCallBack(getCalloutResult(false))
        }
    }

    /**
     * Asks the view's UI handler to close the current target view through the "target_finish"
     * event. True is reported even when the view has no UI handler, because that call is then
     * skipped by the safe call.
     */
    @JsInterface("diminaNavigateBack")
    fun diminaNavigateBack(function: CallbackFunction?) {
        if (context != null) {
            finishTargetView(context)
            function?.onCallBack(getCalloutResult(true))
        } else {
            function?.onCallBack(getCalloutResult(false))
        }
    }

    /**
     * Opens the page named by the "url" parameter in a new stack container activity on top of the
     * current one.
     */
    @JsInterface("diminaNavigateTo")
    fun diminaNavigateTo(params: JSONObject, function: CallbackFunction?) {
        if (context == null || context?.activity == null) {
            function?.onCallBack(getCalloutResult(false))
        } else {
            var pagePath = params.optString("url")
            navTo(context?.activity!!, pagePath)
            function?.onCallBack(getCalloutResult(true))
        }
    }

    @JsInterface("diminaRedirectTo")
    fun diminaRedirectTo(params: JSONObject, function: CallbackFunction?) {
        // Both the view and its activity must be present, since redirectTo skips everything when
        // the view has no activity.
        if (context == null || context?.activity == null) {
            function?.onCallBack(getCalloutResult(false))
        } else {
            var pagePath = params.optString("url")
            context?.let {
                redirectTo(it, pagePath)
                function?.onCallBack(getCalloutResult(true))
            }
        }
    }

    /**
     * Goes back to the main container through reLaunch, which reloads the entry page given by
     * "url".
     */
    @JsInterface("diminaReLaunch")
    fun diminaReLaunch(params: JSONObject, function: CallbackFunction?) {
        if (context == null || context?.activity == null) {
            function?.onCallBack(getCalloutResult(false))
        } else {
            var pagePath = params.optString("url")
            reLaunch(context?.activity!!, pagePath)
            function?.onCallBack(getCalloutResult(true))
        }
    }

    /**
     * Forwards params to other pages through pushMsg and always reports true, whether or not a
     * Dimina instance received the message.
     */
    @JsInterface("diminaPostMessage")
    fun diminaPostMessage(params: JSONObject, function: CallbackFunction?) {
        pushMsg(params)
        function?.onCallBack(getCalloutResult(true))
    }

    /**
     * 告诉业务方dimina的tabBar的显示隐藏
     */
        @JsInterface("getDiminaBottomBarInfo")
        fun getDiminaBottomBarInfo(params: JSONObject?, function: CallbackFunction?) {
            // Answers with fixed values, result true and isBottomBar false; nothing is sent when
            // no callback is given.
            function?.let {
                val json = JSONObject()
                //表示是否有tabbar
                JSONUtil.putBoolean(json, "result", true)
                //使用栈管理器，就一直隐藏
                JSONUtil.putBoolean(json, "isBottomBar", false)
                it.onCallBack(json)
            }
        }


        /**
         * 返回截图文件路径
         */
        @JsInterface("getScreenShort")
        fun getScreenShort(params: JSONObject, function: CallbackFunction?) {
            // Reports the shared imagePath unchanged, without checking that the file exists.
            val json = JSONObject()
            JSONUtil.putObject(json, "imagePath", imagePath)
            function?.onCallBack(json)
        }

        /**
         * 返回截图的Base64数据（含Data URI头）
         */
        @JsInterface("getScreenShortBase64")
        fun getScreenShortBase64(params: JSONObject, function: CallbackFunction?) {
            val json = JSONObject()
            // When there is no path or encoding returns null, the callback receives an object with
            // no "image" key.
            if (!TextUtils.isEmpty(imagePath)) {
                var base64 = encodeImageToBase64(imagePath, true)
                if (base64 != null) {
                    JSONUtil.putObject(json, "image", base64)
                }
            }
            function?.onCallBack(json)
        }


        /**
         * Builds the {"result": bool} shape that every navigation bridge returns.
         */
        private fun getCalloutResult(result: Boolean): JSONObject {
            val json = JSONObject()
            JSONUtil.putBoolean(json, "result", result)
            return json
        }

        companion object {

            /**
             * Process-wide bottom navigation state: created and changed by pushMessage, read by
             * getPushMessage, and set to null by navTo, redirectTo and reLaunch through
             * clearMessage.
             */
            private var customerMsg: BottomNavMessage? = null

            /**
             * Public and not written in this class; both screenshot bridges read it.
             */
            var imagePath: String = ""
                get() = field
                set(value) = run { field = value }

            /**
             * Keeps the part before the first "?" and URL-decodes it with the platform default
             * charset, so "pages%2Fhome?id=3" becomes "pages/home". A string with no "?" is
             * decoded whole.
             */
            @JvmStatic
            fun getEntryPath(requestUrl: String): String? {
                var pageRequestUrl = requestUrl
                if (pageRequestUrl.contains("?")) {
                    pageRequestUrl = pageRequestUrl.split("?")[0]
                }
                return URLDecoder.decode(pageRequestUrl)
            }

            /**
             * Sends the "target_finish" event to the view's UI handler; nothing happens if the
             * view or its handler is null.
             */
            fun notifyTargetFinish(context: IWebView?, params: JSONObject?, function: CallbackFunction?) {
                context?.updateUIHandler?.updateUI("target_finish", params, function)
            }

            fun finishTargetView(context: IWebView?) {
                notifyTargetFinish(context, null, null)
            }

            @JvmStatic
            fun getPushMessage(): BottomNavMessage? {
                return customerMsg
            }

            /**
             * Copies every pair that HttpParseUtils.parseQuery returns for url into a JSONObject
             * as string values; an empty url yields an empty object.
             */
            @JvmStatic
            fun getStartOptions(url: String): JSONObject {
                val options = JSONObject()
                if (!TextUtils.isEmpty(url)) {
                    url.let {
                        val params: Map<String, String> = HttpParseUtils.parseQuery(url)
                        if (params.isNotEmpty()) {
                            params.entries.forEach { entry ->
                                JSONUtil.putObject(options, entry.key, entry.value)
                            }
                        }
                    }
                }
                return options;
            }

            /**
             * 通用图片Base64编码函数，支持所有图片类型
             * @param imagePath 图片文件路径
             * @param includeMime 是否包含Data URI头（默认false）
             * @return Base64编码(含Data URI头或不含)，异常时返回null
             */
            fun encodeImageToBase64(
                imagePath: String,
                includeMime: Boolean = false
            ): String? {
                val imageFile = File(imagePath)

                // 基础校验
                if (!imageFile.exists() || !imageFile.isFile) {
                    println("错误：图片文件不存在或不是文件，路径：$imagePath")
                    return null
                }

                // 大小校验（可选，避免大文件内存溢出）
                val maxSizeInBytes = 10 * 1024 * 1024L // 10MB上限
                // 10 * 1024 * 1024 is 10,485,760 bytes, so a file of exactly that size is still
                // read.
                if (imageFile.length() > maxSizeInBytes) {
                    println("错误：图片文件过大，超过 10MB，路径：$imagePath")
                    return null
                }

                // Only IOException and OutOfMemoryError are turned into null; any other throwable
                // propagates to the caller.
                return try {
                    FileInputStream(imageFile).use { inputStream ->
                        val bytes = inputStream.readBytes()

                        // Base64.DEFAULT wraps its output, so the encoded text contains line
                        // breaks. The Data URI form uses NO_WRAP and stays on one line.
                        var base64 = Base64.encodeToString(bytes, if (includeMime) Base64.NO_WRAP else Base64.DEFAULT)

                        // 添加MIME头（可选）
                        if (includeMime) {
                            // The MIME type comes from the lowercased extension only, not the file
                            // content, so "SHOT.PNG" maps to image/png and an unknown extension
                            // falls back to image/jpeg.
                            val fileExt = imageFile.extension.lowercase()
                            val mime = when (fileExt) {
                                "jpg", "jpeg" -> "image/jpeg"
                                "png" -> "image/png"
                                "gif" -> "image/gif"
                                "webp" -> "image/webp"
                                else -> "image/jpeg" // 默认兜底
                            }
                            base64 = "data:$mime;base64,$base64"
                        }

                        base64
                    }
                } catch (e: IOException) {
                    println("错误：读取图片文件失败，原因：${e.message}")
                    null
                } catch (e: OutOfMemoryError) {
                    println("错误：图片文件过大导致内存溢出，路径：$imagePath")
                    null
                }
            }



            /**
             * 栈容器页面打开
             */
            @JvmStatic
            fun navTo(activity: Activity, pagePath: String) {
                // Clears the bottom navigation message, then starts a stack container with the
                // decoded path and the query pairs as a JSON string. For example,
                // "pages/list?id=3" sends the path "pages/list" along with its options JSON.
                clearMessage()
                var nativeIntent = Intent()
                nativeIntent.setClass(activity, DiminaStackContainerActivity::class.java)
                nativeIntent.putExtra(DiminaStackContainerActivity.pathExtraKey, getEntryPath(pagePath))
                nativeIntent.putExtra(DiminaStackContainerActivity.queryExtraKey, JSONUtil.stringify(getStartOptions(pagePath)))
                activity.startActivity(nativeIntent)
            }


            /**
             * 栈容器页面重定向，打开新页面后关闭当前页面
             */
            @JvmStatic
            fun redirectTo(activity: IWebView, pagePath: String) {
                // When the view has no activity, the method does nothing at all, not even clearing
                // the message.
                if (activity.activity != null) {
                    clearMessage()
                    var nativeIntent = Intent()
                    nativeIntent.setClass(activity.activity, DiminaStackContainerActivity::class.java)
                    nativeIntent.putExtra(DiminaStackContainerActivity.pathExtraKey, getEntryPath(pagePath))
                    nativeIntent.putExtra(DiminaStackContainerActivity.queryExtraKey, JSONUtil.stringify(getStartOptions(pagePath)))
                    activity.activity!!.startActivity(nativeIntent)
                    // Suppresses the transition animation so the swap looks like an in-place
                    // replacement.
                    activity.activity!!.overridePendingTransition(0, 0)
                    // The current view is finished only after the new activity has been requested,
                    // so startActivity runs against a live activity.
                    notifyTargetFinish(activity, null, null)
                }
            }

            /**
             * 回到主容器页面并重新加载入口页
             */
            @JvmStatic
            fun reLaunch(activity: Activity, pagePath: String) {
                clearMessage()
                var nativeIntent = Intent()
                // CLEAR_TOP with SINGLE_TOP returns to an existing main container and drops the
                // stack containers above it.
                nativeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                nativeIntent.setClass(activity, DiminaContainerActivity::class.java)
                // With a query, the undecoded path before "?" is appended as _entryPath, so
                // "pages/home?id=3" becomes "pages/home?id=3&_entryPath=pages/home". Without a
                // query, the whole path becomes the _entryPath value on a fixed base address.
                nativeIntent.putExtra("DRouter_request_build_uri",
                    if (pagePath.contains("?")) "$pagePath&_entryPath=${pagePath.split("?")[0]}"
                    else "http://www.baidu.com?_entryPath=${pagePath}"
                )
                activity.startActivity(nativeIntent)
            }

            /**
             * 清空底部导航栏数据
             */
            @JvmStatic
            fun clearMessage() {
                customerMsg = null
            }

            /**
             * 记录底部导航菜单类型及配置
             */
            @JvmStatic
            fun pushMessage(type: Int, entryPath: String?, msg: JSONObject?) {
                // A type different from the stored one resets entryPath and the links before the
                // new message is applied. Type 0 appends msg's "data" object, type 1 stores
                // entryPath, and any other type only resets. For example, two type-0 calls leave
                // two links, and a later type-1 call clears them and keeps only the entry path.
                if (customerMsg == null) {
                    customerMsg = BottomNavMessage()
                }
                if (customerMsg!!.type != type) {
                    customerMsg!!.type = type
                    customerMsg!!.entryPath = ""
                    customerMsg!!.link.clear()
                }
                when (type) {
                    // 类型0：追加菜单链接配置
                    0 -> {
                        msg?.also {
                            it.optJSONObject("data")?.also { item ->
                                customerMsg!!.link.add(item)
                            }
                        }
                    }

                    // 类型1：记录入口路径
                    1 -> {
                        customerMsg!!.entryPath = entryPath
                    }
                }
            }

            /**
             * 页面间消息传递
             */
            @JvmStatic
            fun pushMsg(msg: JSONObject) {
                // Wraps msg under "data" and hands it to the "postMessage" method of the
                // "FreightFusionModule" service module; if DiminaInstanceManager returns no
                // instance, the message is dropped.
                var postMessage = JSONObject()
                postMessage.put("data", msg)
                DiminaInstanceManager.getInstance()?.invokeServiceModule("FreightFusionModule", "postMessage", postMessage)
            }

            fun openContainerActivity(webView: IWebView) {
                // A view without an activity starts nothing and raises no error.
                webView.activity?.let {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.setClass(it, DiminaContainerActivity::class.java)
                    it.startActivity(intent)
                }
            }
        }
    }
