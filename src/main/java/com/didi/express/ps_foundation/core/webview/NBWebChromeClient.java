/*
 * Chrome client that logs page progress and title changes and forwards both to an optional
 * listener; PSWebViewActivity uses it to drive its progress bar and title text.
 */
package com.didi.express.ps_foundation.core.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.express.ps_foundation.utils.PSLog;

public class NBWebChromeClient extends WebChromeClient {

    public ChromeClientListener listener;

    public NBWebChromeClient(ChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        PSLog.logError("PHWebChromeClient" + "onProgressChanged:" + i);
        // With a null listener the event is only logged.
        if (null != listener) {
            listener.onProgressChanged2(webView, i);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        PSLog.logError("PHWebChromeClient" + "onReceivedTitle:" + title);

        if (null != listener) {
            listener.onTitleChanged(webView, title);
        }
    }

    /**
     * Receives the forwarded events; progress is the 0 to 100 value WebView reports.
     */
    public interface ChromeClientListener {
        void onTitleChanged(WebView webView, String title);

        void onProgressChanged2(WebView webView, int progress);
    }
}
