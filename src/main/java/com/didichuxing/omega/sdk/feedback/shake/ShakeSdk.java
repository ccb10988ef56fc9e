package com.didichuxing.omega.sdk.feedback.shake;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.didichuxing.omega.sdk.analysis.Tracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Feedback bridge for web pages: the page in the WebView can send a feedback message
 * (window.ShakeSdk.report(message)), tracked as "OMGShakeFeedback" with the page url. One WebView
 * at a time holds the bridge.
 */
public class ShakeSdk {

    private static final String JS_NAME = "ShakeSdk";
    private static WeakReference<WebView> current = new WeakReference<>(null);

    public static synchronized void addJavascriptInterface(WebView webView) {
        if (webView == null) {
            return;
        }
        removeJavascriptInterface();
        final WeakReference<WebView> ref = new WeakReference<>(webView);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void report(String message) {
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("message", message);
                WebView view = ref.get();
                if (view != null) {
                    attrs.put("url", view.getUrl());
                }
                Tracker.trackEvent("OMGShakeFeedback", null, attrs);
            }
        }, JS_NAME);
        current = ref;
    }

    public static synchronized void removeJavascriptInterface() {
        WebView webView = current.get();
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAME);
        }
        current = new WeakReference<>(null);
    }
}
