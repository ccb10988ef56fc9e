/*
 * Sits between the WebView and an optional delegate client. handleBridge screens URLs in
 * onLoadResource and shouldOverrideUrlLoading, and every other callback is forwarded to the
 * delegate when one is set. The delegate may be set or replaced at any time. While it is null,
 * page start, finish and error events are dropped, while resource loading and interception fall
 * back to the WebViewClient defaults.
 */
package com.didi.onehybrid.container;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;

/**
 * The web view client of an older-style container: a page's fusion:// bridge calls and answers
 * (loaded as resources) go to the container's bridge; everything else goes to the client set
 * with {@link #setDelegateClient}.
 */
public class FusionWebViewClient extends WebViewClient {

    /**
     * Matched with startsWith, so text such as arguments may follow these prefixes in a bridge
     * URL.
     */
    private static final String INVOKE = "fusion://invokeNative";
    private static final String CALLBACK = "fusion://callbackNative";

    public final HybridableContainer container;
    /**
     * Null until setDelegateClient is called; each callback checks it before forwarding.
     */
    private WebViewClient client;

    public FusionWebViewClient(HybridableContainer container) {
        this.container = container;
    }

    /** The client that hears the page's events. */
    public void setDelegateClient(WebViewClient client) {
        this.client = client;
    }

    /** True when the url was a bridge message and went to the bridge. */
    private boolean handleBridge(String url) {
        if (url == null || !url.startsWith("fusion://")) {
            return false;
        }
        // Looked up on every message rather than kept, so it follows whatever web view the
        // container holds now; a missing web view or bridge silently drops the message.
        WebViewJavascriptBridge bridge = container.getWebView() == null ? null : container.getWebView().getJavascriptBridge();
        if (bridge != null) {
            if (url.startsWith(INVOKE)) {
                // The full URL goes to the bridge, together with the literal "iframe" argument.
                bridge.invokeNative(url, "iframe");
            } else if (url.startsWith(CALLBACK)) {
                bridge.handleCallback(url);
            }
        }
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Bridge URLs stop here and reach neither the delegate nor the default handling.
        if (!handleBridge(url)) {
            if (client != null) {
                client.onLoadResource(view, url);
            } else {
                super.onLoadResource(view, url);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleBridge(url)) {
            return true;
        }
        // With no delegate this returns false, so the web view loads the URL itself.
        return client != null && client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Without a delegate the event is dropped; super is not called.
        if (client != null) {
            client.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (client != null) {
            client.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (client != null) {
            client.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Interception belongs to the delegate; without one, the WebViewClient default returns
        // null and the web view fetches the resource itself.
        return client != null ? client.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return client != null ? client.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }
}
