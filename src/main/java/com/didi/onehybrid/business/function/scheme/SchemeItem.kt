/*
 * Decides whether a URL the web view is about to load should go to another app instead.
 * shouldOverrideUrl first asks the engine's business setting whether the current page may open
 * apps, and only then calls schemeToIntent; if that returns false, the base FunctionItem handling
 * runs. schemeToIntent sends http links ending in ".apk" to the system viewer. It sends non-http
 * URLs that start with a configured scheme to an ACTION_VIEW intent, and shows a toast when no app
 * can take them. The scheme list is read once from a toggle parameter when the item is created and
 * split on commas without trimming.
 */
package com.didi.onehybrid.business.function.scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.business.function.FunctionItem
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.toggle.ToggleUtils

/**
 * schemeItem
 * 拦截非http的url的处理:
 * 1、命中schemes的url跳转到对应app，跳转失败（没有安装app）的，弹出toast；
 * 2、http的apk链接交给系统打开
 */
internal class SchemeItem : FunctionItem() {

    private val tag = "SchemeItem"
    /**
     * 动态指定schemes，使用逗号隔开
     */
    private var schemes: Array<String> = ToggleUtils.getStringParam(
            "passenger_fusion_scheme_intent", "scheme", "").split(",".toRegex()).toTypedArray()

    override fun shouldOverrideUrl(view: IWebView?, url: String?): Boolean {
        FusionLog.logWithTag(tag, "shouldOverrideUrlLoading(url) enter ... , url is : " + url)
        // The permission check uses view.url, the page already loaded, not the url being navigated
        // to; with no view, context or current URL, open stays false.
        var open = false
        view?.view?.context?.let { cxt ->
            view.url?.let {
                open = FusionEngine.getInstance().getBusinessSetting().shouldOpenInApp(cxt, it)
            }
        }
        return if (open && schemeToIntent(view?.activity, url)) {
            FusionLog.logWithTag(tag, "shouldOverrideUrlLoading schemeToIntent ...")
            true
        } else {
            super.shouldOverrideUrl(view, url)
        }
    }

    private fun schemeToIntent(context: Context?, url: String?): Boolean {

        // 判断是否为/**.apk文件类型链接
        if (Util.isHttpUrl(url)) {
            val type = url?.substring(url.lastIndexOf(".") + 1)
            if (type == "apk") {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val content_url = Uri.parse(url)
                    intent.data = content_url
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Reported as handled even when startActivity threw, so the web view never loads
                // the apk link itself.
                return true
            }
            return false
        }

        try {
            var fail = false
            for (scheme in schemes) {
                FusionLog.logWithTag(tag, "scheme *********** :$scheme")
                // Blank entries are skipped, which covers the single empty entry left when the
                // toggle parameter is empty; only the first matching scheme is tried.
                if (!scheme.isBlank() && url != null && url.startsWith(scheme)) {
                    try {
                        val action = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
                        // activity; a null context also gets the flag, but then nothing is
                        // started.
                        if (context !is Activity) {
                            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        FusionLog.logWithTag(tag, "scheme $scheme hit go to app")
                        context?.startActivity(action)
                        return true
                    } catch (e: Exception) {
                        // The loop stops here instead of trying later schemes, and the toast below
                        // is shown.
                        fail = true
                        break
                    }

                }
            }

            if (!fail) {
                return false
            }
            if (context == null) {
                return true
            }

            // 跳转失败，提示应用未安装
            Toast.makeText(context, "应用未安装", Toast.LENGTH_LONG).show()

            return true

        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }
}
