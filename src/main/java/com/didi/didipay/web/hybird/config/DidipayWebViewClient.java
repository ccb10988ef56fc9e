/*
 * Web view client that reports load failures and sends some links outside the web view. A page
 * whose URL ends with notFound, a network error or an HTTP error response is passed to the web
 * view's trackError with a text detail. shouldOverrideUrlLoading hands non-http(s) and .pdf URLs
 * to an external ACTION_VIEW activity unless interception has been disabled, as refreshUserAgent
 * does. Everything else defers to the fusion client.
 */
package com.didi.didipay.web.hybird.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.didipay.web.hybird.DidipayWebView;
import com.didi.onehybrid.container.FusionWebViewClient;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.sdk.logging.LoggerFactory;

public class DidipayWebViewClient extends FusionWebViewClient {
    public static final String TAG = "didipay";

    public DidipayWebView webView;

    public boolean interceptDisabled = false;

    public Context context;

    public DidipayWebViewClient(DidipayWebView webView, HybridableContainer container) {
        super(container);
        this.context = webView.getContext();
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (isNotFoundPage(url)) {
            webView.trackError(url, "webview page not found");
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Turns network image loading back on at the start of every page.
        webView.getSettings().setBlockNetworkImage(false);
    }

    @Override
    @RequiresApi(api = 23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The detail text says http error, but this code is the WebView error constant, not an
        // HTTP status.
        int code = error.getErrorCode();
        String url = request.getUrl().toString();
        String detail = "page load http error:" + code + ", " + error.getDescription().toString();
        webView.trackError(url, detail);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int code = errorResponse.getStatusCode();
        String url = request.getUrl().toString();
        String detail = "page load http error:" + code + ", " + errorResponse.getReasonPhrase();
        webView.trackError(url, detail);
    }

    @Override
    @TargetApi(21)
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!interceptDisabled && needBrowserOpen(url)) {
            openByBrowser(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    public final boolean isNotFoundPage(String url) {
        // Exact, case-sensitive suffix match; a null URL throws.
        return url.endsWith("notFound");
    }

    // 非http(s)协议或pdf链接交给外部打开
    public final boolean needBrowserOpen(String url) {
        boolean protocolIntercept = false;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            protocolIntercept = true;
        }
        boolean pdfIntercept = false;
        if (!TextUtils.isEmpty(url) && url.endsWith(".pdf")) {
            pdfIntercept = true;
        }
        return protocolIntercept || pdfIntercept;
    }

    public final void openByBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri;
            if (url.startsWith("openbrowse://")) {
                uri = Uri.parse(Uri.parse(url).getQuery().replace("uri=", ""));
            } else {
                uri = Uri.parse(url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The context comes from the web view. A missing handler activity, or any other start
            // failure, is caught and logged rather than thrown.
            context.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
            LoggerFactory.getLogger("DidipayWebViewClient").error("DidipayWebViewClient openByBrowser error, url=" + url);
        }
    }

    public void setInterceptDisabled(boolean interceptDisabled) {
        this.interceptDisabled = interceptDisabled;
    }
}
