/*
 * Decorates another WebViewClient. Each overridden callback is passed to the wrapped client first.
 * The two error callbacks then also report the failed url and a reason to Raven as a
 * "tech_web_load_error" event under ravenId. Callbacks not overridden here run the base
 * WebViewClient behaviour, not the wrapped client's.
 */
package com.valrelin.function.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes a page's events to the wrapped client and reports the page's load errors to Raven under
 * the business's Raven id.
 */
public class MFEWebViewClient extends WebViewClient {

    private final String ravenId;
    /**
     * Receives every callback this class overrides. It is never null-checked, so it must be given.
     */
    private final WebViewClient client;

    public MFEWebViewClient(String ravenId, WebViewClient client) {
        this.ravenId = ravenId;
        this.client = client;
    }

    private void trackError(String url, String reason) {
        Map<String, Object> info = new HashMap<>();
        info.put("url", url);
        info.put("reason", reason);
        // Reports through trackEvent, not trackError, with a map holding only url and reason.
        RavenSdk.getInstance().trackEvent(ravenId, "tech_web_load_error", info);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        client.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Whether the url load is overridden is left entirely to the wrapped client.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        client.onReceivedError(view, request, error);
        // The reason is the numeric error code, a space, then the description.
        trackError(String.valueOf(request.getUrl()), error.getErrorCode() + " " + error.getDescription());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        client.onReceivedHttpError(view, request, errorResponse);
        // An HTTP failure is reported as "http " plus its status code, so a 404 response gives
        // "http 404".
        trackError(String.valueOf(request.getUrl()), "http " + errorResponse.getStatusCode());
    }
}
