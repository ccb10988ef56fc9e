package com.didi.onehybrid.container;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a FusionWebView: passes the loading progress to the view's progress bar and
 * the page title to the view's UI handler ("title").
 */
public class FusionWebChromeClient extends WebChromeClient {

    public final FusionWebView fusionWebView;

    public FusionWebChromeClient(FusionWebView fusionWebView) {
        this.fusionWebView = fusionWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        fusionWebView.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        UpdateUIHandler handler = fusionWebView.getUpdateUIHandler();
        if (handler != null) {
            handler.updateUI("title", title);
        }
    }
}
