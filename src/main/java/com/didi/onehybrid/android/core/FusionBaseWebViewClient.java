/*
 * Adapts Android's WebViewClient callbacks to an IWebViewClient delegate, so that handlers written
 * against the library's own interfaces receive the IWebView wrapper instead of the platform
 * WebView. Platform objects such as requests, responses, errors and handlers are wrapped in
 * matching *Impl objects before they are forwarded. Callbacks that only report an event run the
 * superclass first and then notify the delegate. Callbacks that carry a handler, a message to
 * answer or a boolean decision give the delegate the whole job, and fall back to the superclass
 * only when no delegate is set. The constructor may also attach the assembler's function item to a
 * MixWebViewClient delegate before the client is used.
 */
package com.didi.onehybrid.android.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.android.wrapper.ClientCertRequestImpl;
import com.didi.onehybrid.android.wrapper.HttpAuthHandlerImpl;
import com.didi.onehybrid.android.wrapper.IWebResourceErrorImpl;
import com.didi.onehybrid.android.wrapper.RenderProcessGoneDetailImpl;
import com.didi.onehybrid.android.wrapper.SafeBrowsingResponseImpl;
import com.didi.onehybrid.android.wrapper.SslErrorHandlerImpl;
import com.didi.onehybrid.android.wrapper.SslErrorImpl;
import com.didi.onehybrid.android.wrapper.WebResourceRequestImpl;
import com.didi.onehybrid.android.wrapper.WebResourceResponseImpl;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.core.IWebViewClient;
import com.didi.onehybrid.api.wrapper.IWebResourceResponse;
import com.didi.onehybrid.business.assemble.WebAssembler;
import com.didi.onehybrid.business.core.MixWebViewClient;
import com.didi.onehybrid.business.function.FunctionItem;

import org.jetbrains.annotations.Nullable;

public final class FusionBaseWebViewClient extends WebViewClient {

    /**
     * Receives the forwarded callbacks and may be null; every method checks it, so without a
     * delegate only the platform behaviour remains.
     */
    public final IWebViewClient delegate;

    /**
     * Passed to the delegate in place of the WebView argument, so the delegate sees the library's
     * view type; it is stored as given and may be null.
     */
    public final IWebView viewer;

    public FusionBaseWebViewClient(@Nullable IWebViewClient webViewClient, @Nullable IWebView fusionBaseWebView) {
        this.delegate = webViewClient;
        this.viewer = fusionBaseWebView;
        // Hand the assembler's function item to a MixWebViewClient that has not been set up yet
        if (this.delegate != null && this.delegate instanceof MixWebViewClient) {
            // The attach happens only when the delegate reports getHeaderSet() as false and the
            // viewer is the concrete FusionBaseWebView, because only that type exposes
            // getWebAssembler(). A null assembler or a null function item also skips the attach
            // and leaves the delegate as it was.
            if ((!((MixWebViewClient) this.delegate).getHeaderSet()) && fusionBaseWebView instanceof FusionBaseWebView) {
                WebAssembler webAssembler = ((FusionBaseWebView) fusionBaseWebView).getWebAssembler();
                if (webAssembler != null) {
                    FunctionItem mTargetFunctionItem = webAssembler.getFunctionItem();
                    if (mTargetFunctionItem != null) {
                        ((MixWebViewClient) delegate).attachFunctionItem(mTargetFunctionItem);
                    }
                }
            }
        }

    }

    @Override
    public void doUpdateVisitedHistory(@Nullable WebView view, @Nullable String url, boolean isReload) {
        // Observation callbacks like this one keep the platform default and then notify the
        // delegate, so the delegate cannot suppress the default.
        super.doUpdateVisitedHistory(view, url, isReload);
        if (this.delegate != null) {
            this.delegate.doUpdateVisitedHistory(this.viewer, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(@Nullable WebView view, @Nullable Message dontResend,
                                   @Nullable Message resend) {
        // The dontResend and resend messages reach the delegate unwrapped. The superclass is
        // skipped when a delegate exists because its default sends dontResend, which would settle
        // the question before the delegate could choose.
        if (this.delegate != null) {
            this.delegate.onFormResubmit(this.viewer, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(@Nullable WebView view, @Nullable String url) {
        super.onLoadResource(view, url);
        if (this.delegate != null) {
            this.delegate.onLoadResource(this.viewer, url);
        }
    }

    @Override
    public void onPageCommitVisible(@Nullable WebView view, @Nullable String url) {
        super.onPageCommitVisible(view, url);
        if (this.delegate != null) {
            this.delegate.onPageCommitVisible(this.viewer, url);
        }
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        super.onPageFinished(view, url);
        if (this.delegate != null) {
            this.delegate.onPageFinished(this.viewer, url);
        }
    }


    @Override
    public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.delegate != null) {
            this.delegate.onPageStarted(this.viewer, url, favicon);
        }
    }


    @RequiresApi(21)
    @Override
    public void onReceivedClientCertRequest(@Nullable WebView view, @Nullable ClientCertRequest request) {
        // The delegate gets the wrapped ClientCertRequest and becomes responsible for answering
        // it. The superclass, which cancels the request by default, runs only when there is no
        // delegate.
        if (this.delegate != null) {
            this.delegate.onReceivedClientCertRequest(this.viewer, new ClientCertRequestImpl(request));
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String description,
                                @Nullable String failingUrl) {
        // Legacy error callback: the numeric code, description and failing URL are forwarded as
        // plain values to onReceivedErrorCode, apart from the request-based onReceivedError
        // further down.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.delegate != null) {
            this.delegate.onReceivedErrorCode(this.viewer, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(@Nullable WebView view, @Nullable HttpAuthHandler handler,
                                          @Nullable String host, @Nullable String realm) {
        // Handing the wrapped HttpAuthHandler to the delegate replaces the default, which cancels
        // the authentication request.
        if (this.delegate != null) {
            this.delegate.onReceivedHttpAuthRequest(this.viewer, new HttpAuthHandlerImpl(handler), host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }


    @RequiresApi(21)
    @Override
    public void onReceivedHttpError(@Nullable WebView view, @Nullable WebResourceRequest request,
                                    @Nullable WebResourceResponse errorResponse) {
        // HTTP error responses are reported through the delegate's general onWebResourceResponse,
        // with both the request and the error response wrapped.
        super.onReceivedHttpError(view, request, errorResponse);
        if (this.delegate != null) {
            this.delegate.onWebResourceResponse(this.viewer,
                    new WebResourceRequestImpl(request),
                    new WebResourceResponseImpl(errorResponse));
        }
    }


    @Override
    public void onReceivedLoginRequest(@Nullable WebView view, @Nullable String realm,
                                       @Nullable String account, @Nullable String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        if (this.delegate != null) {
            this.delegate.onReceivedLoginRequest(this.viewer, realm, account, args);
        }
    }


    @Override
    public void onReceivedSslError(@Nullable WebView view, @Nullable SslErrorHandler handler,
                                   @Nullable SslError error) {
        // The superclass is skipped when a delegate exists because its default cancels the load,
        // which would leave the delegate no chance to proceed through the wrapped handler.
        if (this.delegate != null) {
            this.delegate.onReceivedSslError(this.viewer,
                    new SslErrorHandlerImpl(handler),
                    new SslErrorImpl(error));
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @RequiresApi(26)
    @Override
    public boolean onRenderProcessGone(@Nullable WebView view, @Nullable RenderProcessGoneDetail detail) {
        // A true result tells the WebView the app has dealt with the lost renderer. Without a
        // delegate, the superclass result is used, and that result is false.
        return this.delegate != null ? this.delegate.onRenderProcessGone(this.viewer, new RenderProcessGoneDetailImpl(detail)) : super.onRenderProcessGone(view, detail);
    }


    @RequiresApi(27)
    @Override
    public void onSafeBrowsingHit(@Nullable WebView view, @Nullable WebResourceRequest request,
                                  int threatType, @Nullable SafeBrowsingResponse response) {
        // The threat type passes through as a raw int, and the delegate answers through the
        // wrapped SafeBrowsingResponse. The superclass default runs only without a delegate.
        if (this.delegate != null) {
            this.delegate.onSafeBrowsingHit(this.viewer,
                    new WebResourceRequestImpl(request),
                    threatType,
                    new SafeBrowsingResponseImpl(response));
        } else {
            super.onSafeBrowsingHit(view, request, threatType, response);
        }
    }


    @Override
    public void onScaleChanged(@Nullable WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (this.delegate != null) {
            this.delegate.onScaleChanged(this.viewer, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(@Nullable WebView view, @Nullable Message cancelMsg,
                                   @Nullable Message continueMsg) {
        if (this.delegate != null) {
            // Too-many-redirects is forwarded as the delegate's onFormRepost, with cancelMsg and
            // continueMsg in that order; the superclass runs only without a delegate.
            this.delegate.onFormRepost(this.viewer, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }


    @Override
    public void onUnhandledKeyEvent(@Nullable WebView view, @Nullable KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        if (this.delegate != null) {
            this.delegate.onUnhandledKeyEvent(this.viewer, event);
        }
    }


    @Override
    public boolean shouldOverrideKeyEvent(@Nullable WebView view, @Nullable KeyEvent event) {
        // A true result from the delegate means it consumes the key, and the WebView does not
        // process it.
        return this.delegate != null ? this.delegate.shouldOverrideKeyEvent(this.viewer, event) : super.shouldOverrideKeyEvent(view, event);
    }


    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
        // String variant: the delegate's answer decides whether the WebView loads the URL itself
        // (false) or leaves it to the app (true).
        return this.delegate != null ? this.delegate.shouldOverrideUrlLoading(this.viewer, url) : super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(23)
    @Override
    public void onReceivedError(@Nullable WebView view, @Nullable WebResourceRequest request,
                                @Nullable WebResourceError error) {
        // Only errors of the main frame are reported
        if ((request != null) && request.isForMainFrame()) {
            // Both the superclass and the delegate are called only inside the main-frame check, so
            // subresource failures and a null request produce no call at all.
            super.onReceivedError(view, request, error);
            if (this.delegate != null) {
                this.delegate.onReceivedError(this.viewer,
                        new WebResourceRequestImpl(request),
                        new IWebResourceErrorImpl(error));
            }
        }
    }

    @Nullable
    @RequiresApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(@Nullable WebView view, @Nullable WebResourceRequest request) {
        // The delegate returns the library's response type, which is rebuilt here as a platform
        // WebResourceResponse. A null at any step makes the method return null, and the WebView
        // then loads the resource itself.
        IWebResourceResponse responseDelegate = null;
        if (this.delegate != null) {
            responseDelegate = this.delegate.shouldInterceptRequest(this.viewer, new WebResourceRequestImpl(request));
        }
        if (responseDelegate != null) {
            // The encoding is fixed to UTF-8 whatever the delegate served; only the mime type and
            // the data stream are taken from the delegate's response.
            WebResourceResponse response = new WebResourceResponse(
                    responseDelegate.getMimeType(),
                    "UTF-8",
                    responseDelegate.getData());
            // Headers are copied only in this request-based variant; the string-URL variant below
            // builds its response without them.
            response.setResponseHeaders(responseDelegate.getResponseHeaders());
            return response;
        }
        return null;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(@Nullable WebView view, @Nullable String url) {
        IWebResourceResponse responseDelegate = null;
        if (this.delegate != null) {
            // Routed to interceptUrlRequest rather than shouldInterceptRequest, so the delegate
            // can tell the two platform entry points apart.
            responseDelegate = this.delegate.interceptUrlRequest(this.viewer, url);
        }
        if (responseDelegate != null) {
            return new WebResourceResponse(responseDelegate.getMimeType(),
                    "UTF-8",
                    responseDelegate.getData());
        }
        return null;
    }


    @RequiresApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
        // The request-based variant goes to the delegate's shouldOverrideRequest with the request
        // wrapped; a true result keeps the WebView from loading it.
        return this.delegate != null ? this.delegate.shouldOverrideRequest(this.viewer, new WebResourceRequestImpl(request)) : super.shouldOverrideUrlLoading(view, request);
    }
}
