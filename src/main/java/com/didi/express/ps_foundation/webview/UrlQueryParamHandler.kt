/*
 * Rewrites web page URLs before they are loaded. resolveUrl picks the URL and keeps any '#'
 * fragment out of the part that gets query parameters. It passes that part to appendQueryParams,
 * which adds base parameters or replaces the token for allowed URLs and always adds custom
 * parameters. removeTokenParams strips token and ticket when a remote toggle allows it.
 */
package com.didi.express.ps_foundation.webview

import android.content.Context
import android.net.Uri
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.webview.store.WebConfigStore
import com.didi.express.ps_foundation.webview.tool.WebURLWriter
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory
import com.didichuxing.apollo.sdk.Apollo

object UrlQueryParamHandler {

    private val logger: Logger = LoggerFactory.getLogger("UrlQueryParamHandler")

    //公开方法
    fun resolveUrl(
            context: Context?,
            webViewModel: WebViewModel,
            resolveUrl: String? = ""
    ): String {
        // An empty or null argument falls back to the model's URL; without a context no parameters
        // are added.
        var url = resolveUrl
        if (url.isNullOrEmpty()) {
            url = webViewModel.url
        }
        if (context == null) {
            return url!!
        }
        //处理url已存在参数的情况,需要将#{参数key}提前到参数后边
        val questionPos = url!!.indexOf('?')
        val jingPos = url.indexOf('#')
        if (questionPos != -1 && jingPos != -1 && jingPos < questionPos) {
            if(url.contains("#/")) url = url.replace("#/","\$\$")
            url = appendQueryParams(url, context, webViewModel)
            if(url.contains("\$\$")) url = url.replace("\$\$","#/")
        } else if (jingPos != -1) {
            val findJingUrl = url.substring(jingPos)
            val fisrtUrl = url.substring(0, jingPos)
            url = appendQueryParams(fisrtUrl, context, webViewModel)
            url += findJingUrl
        } else {
            url = appendQueryParams(url, context, webViewModel)
        }
        return  url
    }


    fun appendQueryParams(executeUrl:String,
                                  context: Context,
                                  webViewModel: WebViewModel
    ): String {
        var url = executeUrl
        // If parsing or writing throws, url has not yet been reassigned, so the input is returned
        // unchanged.
        try {
            var uri = Uri.parse(url)
            if(WebConfigStore.getInstance().isAllowedUrl(url, context)){
                if (webViewModel.isPostBaseParams ||
                        webViewModel.isAddCommonParam) {
                    uri = WebURLWriter.appendBaseParams(uri, null, webViewModel.isPriorityUrlParam)
                } else {
                    // The check matches "token" anywhere in the string, not only as a parameter
                    // name.
                    if (url.contains("token") &&
                            !webViewModel.isFromBuiness && !webViewModel.isFromPaypal) {
                        uri = WebURLWriter.replaceQueryParameter(uri, "token", LoginProxy.getInstance().token4)
                    }
                }
            }
            uri = WebURLWriter.appendCustomParams(uri, webViewModel.customparams)
            url = uri.toString()
        } catch (e: Exception) {
            logger.info("appendQueryParamsInternal error:$url")
        }
        return  url
    }

    fun removeTokenParams(url: String): String {
        var formattedUrl = url
        // When the toggle is off the URL is returned unchanged.
        if (Apollo.getToggle("app_webview_removetoken_switch").allow()) {
            var uri = Uri.parse(url)
            if (url.contains("token")) {
                uri = WebURLWriter.removeQueryParameter(uri, "token")
            }
            if (url.contains("ticket")) {
                uri = WebURLWriter.removeQueryParameter(uri, "ticket")
            }
            formattedUrl = uri.toString()
        }
        return formattedUrl
    }
}
