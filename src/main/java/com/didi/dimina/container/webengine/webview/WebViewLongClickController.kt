/*
 * Decides whether long-press is turned off for a mini app's web view page, using a remote config
 * namespace. A master flag is checked first. Then a JSON list in page_info is parsed into entries,
 * each with a jsAppId and a pageList, and the page's URL path is matched against them. Every
 * failed check and any exception ends in the disabled answer.
 */
package com.didi.dimina.container.webengine.webview

import android.text.TextUtils
import android.util.Log

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.util.DiminaApollo
import com.didi.dimina.container.mina.DMMinaHelper
import com.didi.dimina.container.page.DMPage
import com.didi.dimina.container.util.CollectionsUtil
import com.didi.dimina.container.util.HttpUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil

class WebViewLongClickController {
    companion object {
        const val TAG = "WebViewLongClickController"

        // Returns false only when the page path is listed for the mini app's jsAppId in the page_info config
        @JvmStatic
        fun isLongClickDisabled(page: DMPage?, dmMina: DMMina): Boolean {
            try {
                // The default of 1 applies when the config has no value, so long-press stays
                // disabled unless the flag is explicitly set to 0.
                val disableThisFeature: Int = DiminaApollo.getParam(
                    "dimina_saga_enable_page_long_click",
                    "disable_this_feature", 1)
                if (disableThisFeature != 0) {
                    LogUtil.i(TAG,
                        "disableLongClick, dimina_saga_enable_page_long_click, disable_this_feature=$disableThisFeature" +
                                ", 禁止该功能,(即:default情况, 设置 禁止掉长按)")
                    return true
                }
                val pageInfo =
                    DiminaApollo.getParam("dimina_saga_enable_page_long_click", "page_info", "")
                LogUtil.i(TAG,
                    "disableLongClick, url: " + (if (page != null) page?.getUrl() else null) + ", dimina_saga_enable_page_long_click, page_info 值是:$pageInfo")
                // A missing or empty page_info means no pages are allowed, so long-press stays
                // disabled.
                if (pageInfo.isNullOrEmpty()) {
                    return true
                }
                val apps: List<PageEnableLongClickBean> =
                    JSONUtil.parseList(pageInfo, PageEnableLongClickBean::class.java)
                if (!CollectionsUtil.isEmpty(apps)) {
                    // Only one leading slash is removed. For example, "/pages/index" becomes
                    // "pages/index", which can then equal a pageList entry written without the
                    // slash.
                    var path = HttpUtil.getPath(if (page != null) page?.getUrl() else null)
                    if (path != null && (path.indexOf("/") == 0)) {
                        path = path.substring(1, path.length)
                    }
                    LogUtil.i(TAG, "路径信息: url:" + (if (page != null) page?.getUrl() else null) + ", path:" + path)
                    // A URL with no parsable path can never match an entry, so it is treated as
                    // disabled.
                    if (path == null) {
                        return true
                    }
                    val jsAppId = DMMinaHelper.getJsAppId(dmMina)
                    for (app in apps) {
                        // An entry counts only when both jsAppId and the exact path match. The
                        // first match returns, so duplicate entries do no harm.
                        if (TextUtils.equals(jsAppId, app.jsAppId)) {
                            for (pageName in app.pageList) {
                                if (TextUtils.equals(path, pageName)) {
                                    return false
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON or any other failure is logged and then falls through to the
                // disabled result below.
                LogUtil.e(TAG,
                    "判断页面长按, 发生异常, " + Log.getStackTraceString(e))
                e.printStackTrace()
            }
            return true
        }
    }
}
