/*
 * Exposes two methods to page JavaScript that forward calls and published data to the messenger of
 * the mini-program owning the wrapped WebViewEngine.
 */
package com.didi.dimina.container.ui.webview;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.didi.dimina.container.webengine.WebViewEngine;

@Keep
public class DMWebViewJSInterface {

    public static String TAG = "DiminaWebViewBridge";

    private final WebViewEngine mWebView;

    public DMWebViewJSInterface(WebViewEngine webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void invoke(String type, String data, String handlerId, String permission) {
        // Any exception thrown while forwarding is printed and swallowed here, so it never
        // propagates back into the JavaScript bridge call.
        try {
            mWebView.getDmMina().getMessenger().invokeFromWebView(mWebView, type, data, handlerId, permission);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void publish(String data) {
        try {
            mWebView.getDmMina().getMessenger().publishFromWebView(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
