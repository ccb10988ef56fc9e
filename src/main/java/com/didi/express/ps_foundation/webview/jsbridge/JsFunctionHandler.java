/*
 * Receives a page command along with its WebView and callback. It returns early with an error log
 * when isUrlForbidden reports the page URL or when the view is not a BaseWebView. Otherwise it
 * logs that the JS bridge is null and returns without running any Function.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import android.webkit.WebView;

import com.didi.express.ps_foundation.webview.BaseWebView;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import org.json.JSONObject;

/**
 * JS Call(function call) route.
 */
@Deprecated
public class JsFunctionHandler {
    public static final void handleCall(WebView probablyWebView, String cmd, JSONObject param, JsCallback callback) {
        Logger logger = LoggerFactory.getLogger("MisConfigStore");
        // probablyWebView must be non-null, because getUrl is called on it before any check.
        if (isUrlForbidden(probablyWebView.getUrl())) {
            //Forbidden for untrusted url
            logger.error("JsFunctionHandler callHandler error, url forbidden. [cmd = " + cmd + "]");
            return;
        }

        if (!(probablyWebView instanceof BaseWebView)) {
            logger.error("JsFunctionHandler callHandler error, WebView is not instance of CommonWebViewEx. [cmd = " + cmd + "]");
            return;
        }

        logger.error("JsFunctionHandler callHandler error, js bridge is null. [cmd = " + cmd + "]");
    }

    /**
     * This returns false for every URL, so the forbidden-URL branch in handleCall is never taken.
     */
    public static boolean isUrlForbidden(String url) {
        return false;
    }
}
