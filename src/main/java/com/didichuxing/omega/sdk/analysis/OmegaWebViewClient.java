/*
 * Times each page load from onPageStarted to onPageFinished and reports it as "OMGH5PageLoad" with
 * the url and the cost in milliseconds. Each load error reported by the WebView becomes an
 * "OMGH5PageError" event.
 */
package com.didichuxing.omega.sdk.analysis;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * WebViewClient that tracks each page load ("OMGH5PageLoad": url, cost) and load errors
 * ("OMGH5PageError": url, code, description).
 */
public class OmegaWebViewClient extends WebViewClient {

    private long pageStartTime;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // pageStartTime is reset to 0 after reporting, so a second onPageFinished without a new
        // start sends nothing; e.g. a start at 1000 and a finish at 1350 give cost 350.
        if (pageStartTime > 0) {
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("url", url);
            attrs.put("cost", System.currentTimeMillis() - pageStartTime);
            Tracker.trackEvent("OMGH5PageLoad", null, attrs);
            pageStartTime = 0;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("url", failingUrl);
        attrs.put("code", errorCode);
        attrs.put("description", description);
        Tracker.trackEvent("OMGH5PageError", null, attrs);
    }
}
