/*
 * Builds a web container's model from launch extras and routes permission and activity results
 * back to the page's bridge modules or the file chooser. createViewModel reads the Bundle in a
 * fixed priority order, then derives immersive navigation settings from the URL query.
 * onActivityResult dispatches by request code to the module instance the web view exports. A null
 * web view or missing module drops the result.
 */
package com.didi.express.ps_foundation.webview.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.didi.express.ps_foundation.fusionbridge.module.ContactModule
import com.didi.express.ps_foundation.fusionbridge.module.DacheAssistModule
import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule
import com.didi.express.ps_foundation.fusionbridge.module.SugPageModule
import com.didi.express.ps_foundation.utils.PermissionDescUtil
import com.didi.express.ps_foundation.webview.FileChooserManager
import com.didi.express.ps_foundation.webview.WebViewModel
import com.didi.express.ps_foundation.webview.util.UrlBuilder
import com.didi.onehybrid.api.core.IWebView
import com.didi.sdk.logging.LoggerFactory

object WebHelper {

    val logger = LoggerFactory.getLogger("WebContainerHelper")

    /**
     * A serialized web_view_model wins. Next comes url, where an optional title also stops the
     * page from changing the title. Last comes web_view_url, which turns on caching. If none is
     * present, an empty model is logged, passed through applyNavStyle and returned.
     */
    fun createViewModel(bundle: Bundle): WebViewModel {
        var webViewModel = WebViewModel()
        if (bundle.containsKey("web_view_model")) {
            webViewModel = bundle.getSerializable("web_view_model") as WebViewModel
        } else if (bundle.containsKey("url")) {
            val url = bundle.getString("url")
            webViewModel.url = url
            if (bundle.containsKey("title")) {
                webViewModel.title = bundle.getString("title")
                webViewModel.canChangeWebViewTitle = false
            }
        } else if (bundle.containsKey("web_view_url")) {
            webViewModel.url=bundle.getString("web_view_url")
            webViewModel.isSupportCache=true
        } else {
            logger.error("WebContainer can not get WebViewModel from extra data, exit.")
        }

        applyNavStyle(webViewModel)
        logger.info(webViewModel.toString())
        return webViewModel
    }

    fun onPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, webView: IWebView?, activity: FragmentActivity?) {
        // The grant results are inspected but no further action is taken on them here.
        when (requestCode) {
            1006 -> {
                if ((!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                }

            }
            2001 -> {
                if (permissions.size > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                }
            }
        }

        if (requestCode == 1020 && !permissions.isEmpty()) {
            val sendMessage = grantResults[0] == PackageManager.PERMISSION_GRANTED

        }

        // Clears the permission description for every request code, whatever the results.
        PermissionDescUtil.removePermissionDesc()
    }

    /**
     * For example, a URL with ut_nav_style=dark sets isImmersive to true and isImmersiveStyle to
     * "dark". A missing parameter gives an empty style; that, any value other than dark or light,
     * or a parse failure leaves the model unchanged.
     */
    private fun applyNavStyle(param: WebViewModel) {
        val style = try {
            val map = UrlBuilder.parseQueryParams(param.url)
            if (map.containsKey("ut_nav_style")) map["ut_nav_style"] else ""
        } catch (e: Exception) {
            logger.info("Prase QueryParams Error" + param.url)
            // This returns from applyNavStyle itself, not just from the try expression, so a parse
            // error skips the style step.
            return
        }
        if (style != "dark" && style != "light") {
            return
        }
        param.isImmersive = true
        param.isImmersiveStyle = style

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, webView: IWebView?, fileChooser: FileChooserManager?) {
        when (requestCode) {
            100, 101 -> {
                // Image picks reach FusionBridgeModule only on RESULT_OK; cancellations stop here.
                if (resultCode == Activity.RESULT_OK) {
                    // as? yields null for an instance of another type, so nothing is called.
                    val module = webView?.getExportModuleInstance(FusionBridgeModule::class.java) as? FusionBridgeModule
                    module?.handleChooseImageResult(requestCode, resultCode, data)
                }
            }
            1005, 1006, 1007, 1008, 1009 -> {
                // FileChooserManager receives these codes with every result code, including
                // cancellations.
                fileChooser?.onActivityResult(requestCode, resultCode, data)
            }
            1020 -> {
                val instance = webView?.getExportModuleInstance(ContactModule::class.java) as ContactModule?
                instance?.handleContactResult(resultCode, data)
            }
            // Address page results go to the module that opened the page, with any result code.
            106, 102 -> {
                val module = webView?.getExportModuleInstance(SugPageModule::class.java) as SugPageModule?
                module?.onActivityResult(requestCode, resultCode, data)
            }
            // These cases match DacheAssistModule's own request-code constants.
            DacheAssistModule.REQUEST_CODE_DACHE_CALL_SUG, DacheAssistModule.REQUEST_CODE_DEPARTURE_CONFIRM -> {
                val module = webView?.getExportModuleInstance(DacheAssistModule::class.java) as DacheAssistModule?
                module?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
