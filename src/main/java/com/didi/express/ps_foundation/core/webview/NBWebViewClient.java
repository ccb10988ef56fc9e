/*
 * WebView client that tracks whether the current page load hit an error and, when the page
 * finishes, tells a listener whether it loaded or failed. onPageStarted resets the flag,
 * onReceivedError clears it, and onPageFinished reads it. On failure it first blanks the page body
 * with a JavaScript URL and then reports the error.
 */
package com.didi.express.ps_foundation.core.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.didi.express.ps_foundation.utils.PSLog;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;

public class NBWebViewClient extends OmegaWebViewClient {
    public WebViewClientListener listener;

    /**
     * Reset to true at each page start, so it stays true unless an error arrives before that page
     * finishes.
     */
    public boolean pageLoadSucceeded = true;

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        PSLog.logError("NBWebViewClient onPageFinished:" + url);
        // Without a listener nothing is reported and the page is not blanked.
        if (null == webView || null == listener) {
            return;
        }
        // The flag reflects only errors reported through the four-argument onReceivedError below.
        if (pageLoadSucceeded) {
            listener.onPageLoaded();
        } else {
            /* 清空页面内容 */
            webView.loadUrl("javascript:document.body.innerHTML=\"\"");
            listener.onPageError();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        PSLog.logError("NBWebViewClient onPageStarted:" + url);
        pageLoadSucceeded = true;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        PSLog.logError("NBWebViewClient" + "error: " + errorCode + " " + description + " " + failingUrl);

        pageLoadSucceeded = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Defers to the parent client, so URL handling is left to its default.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * 构造函数-重载方法
     */
    public NBWebViewClient() {
        // The listener stays null here, so onPageFinished only logs until the public field is set.
        super();
    }

    /**
     * 构造函数-重载方法
     */
    public NBWebViewClient(WebViewClientListener listener) {
        super();
        this.listener = listener;
    }

    public interface WebViewClientListener {
        /**
         * Load success
         */
        void onPageLoaded();

        /**
         * Load fail
         */
        void onPageError();

    }
}
