/*
 * Defines the callbacks a web view delivers to its embedder for page loading: whether to take over
 * a navigation or key event, whether to supply a response in place of a resource load, page start,
 * commit, finish and load-resource events, errors, and HTTP auth, client certificate, SSL and
 * safe-browsing prompts. Several events come in two forms, one with a plain URL or error code
 * (shouldOverrideUrlLoading, interceptUrlRequest, onReceivedErrorCode) and one with request and
 * error objects (shouldOverrideRequest, shouldInterceptRequest, onReceivedError). Prompts hand
 * over a non-null handler or callback object through which the implementer answers.
 */
package com.didi.onehybrid.api.core;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.didi.onehybrid.api.wrapper.IClientCertRequest;
import com.didi.onehybrid.api.wrapper.IHttpAuthHandler;
import com.didi.onehybrid.api.wrapper.IRenderProcessGoneDetail;
import com.didi.onehybrid.api.wrapper.ISafeBrowsingResponse;
import com.didi.onehybrid.api.wrapper.ISslError;
import com.didi.onehybrid.api.wrapper.ISslErrorHandler;
import com.didi.onehybrid.api.wrapper.IWebResourceError;
import com.didi.onehybrid.api.wrapper.IWebResourceRequest;
import com.didi.onehybrid.api.wrapper.IWebResourceResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * web view client wrapper
 */
public interface IWebViewClient {

    /**
     * request is non-null here, unlike shouldInterceptRequest where it may be null.
     */
    boolean shouldOverrideRequest(@Nullable IWebView webView, @NotNull IWebResourceRequest request);

    // 重新提交表格
    void onFormResubmit(@Nullable IWebView webView, @Nullable Message dontResend, @Nullable Message resend);

    /**
     * Same parameters as onFormResubmit; either Message may be null.
     */
    void onFormRepost(@Nullable IWebView webView, @Nullable Message dontResend, @Nullable Message resend);

    void onPageFinished(@Nullable IWebView webView, @Nullable String url);

    void onPageCommitVisible(@Nullable IWebView webView, @Nullable String url);

    /**
     * The auth handler is non-null while host and realm may be null.
     */
    void onReceivedHttpAuthRequest(@Nullable IWebView webView, @NotNull IHttpAuthHandler handler, @Nullable String host, @Nullable String realm);

    /**
     * URL-string form of interception; both the URL and the returned response may be null.
     */
    @Nullable IWebResourceResponse interceptUrlRequest(@Nullable IWebView webView, @Nullable String url);

    void onLoadResource(@Nullable IWebView webView, @Nullable String url);

    /**
     * threatType is a raw int; the decision goes back through the non-null callback.
     */
    void onSafeBrowsingHit(@Nullable IWebView webView, @NotNull IWebResourceRequest request, int threatType, @NotNull ISafeBrowsingResponse callback);

    /**
     * Request and error are both non-null, unlike onReceivedErrorCode, which passes a plain code
     * and nullable strings.
     */
    void onReceivedError(@Nullable IWebView webView, @NotNull IWebResourceRequest request, @NotNull IWebResourceError error);

    void onReceivedClientCertRequest(@Nullable IWebView webView, @NotNull IClientCertRequest request);

    /**
     * Gives both the old and the new scale as floats.
     */
    void onScaleChanged(@Nullable IWebView webView, float oldScale, float newScale);

    /**
     * The favicon bitmap may be null.
     */
    void onPageStarted(@Nullable IWebView webView, @Nullable String url, @Nullable Bitmap favicon);

    void onReceivedErrorCode(@Nullable IWebView webView, int errorCode, @Nullable String description, @Nullable String failingUrl);

    /**
     * Detail is non-null; the boolean is the implementer's answer to the render process ending.
     */
    boolean onRenderProcessGone(@Nullable IWebView webView, @NotNull IRenderProcessGoneDetail detail);

    boolean shouldOverrideUrlLoading(@Nullable IWebView webView, @Nullable String url);

    /**
     * Unlike shouldInterceptRequest's sibling shouldOverrideRequest, the request may be null here,
     * so check it before use; returning null is allowed.
     */
    @Nullable IWebResourceResponse shouldInterceptRequest(@Nullable IWebView webView, @Nullable IWebResourceRequest request);

    /**
     * Handler comes before the error in this parameter list; both are non-null.
     */
    void onReceivedSslError(@Nullable IWebView webView, @NotNull ISslErrorHandler handler, @NotNull ISslError error);

    void onUnhandledKeyEvent(@Nullable IWebView webView, @Nullable KeyEvent event);

    void onReceivedLoginRequest(@Nullable IWebView webView, @Nullable String realm, @Nullable String account, @Nullable String args);

    /**
     * The event may be null, as in onUnhandledKeyEvent.
     */
    boolean shouldOverrideKeyEvent(@Nullable IWebView webView, @Nullable KeyEvent event);

    /**
     * isReload separates a reload from a new entry for the same URL.
     */
    void doUpdateVisitedHistory(@Nullable IWebView webView, @Nullable String url, boolean isReload);

    /**
     * Both request and response are non-null, so implementations can read them without null
     * checks.
     */
    void onWebResourceResponse(@Nullable IWebView webView, @NotNull IWebResourceRequest request, @NotNull IWebResourceResponse response);
}
