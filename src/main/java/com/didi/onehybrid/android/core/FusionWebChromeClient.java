/*
 * Adapts Android's WebChromeClient callbacks to an IWebChromeClient delegate, passing the
 * library's IWebView in place of the platform WebView and wrapping platform callbacks, results and
 * requests in *Impl objects. Notification callbacks call the superclass first and then the
 * delegate. Callbacks that return a decision or hand over something to answer, such as JS dialogs,
 * permission requests, quota updaters and file choosers, go to the delegate alone. Without a
 * delegate they fall back to the superclass, or return false for prompts. Several callbacks are
 * forwarded under delegate methods with other names, so the mapping cannot be read from the names
 * alone.
 */
package com.didi.onehybrid.android.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import com.didi.onehybrid.android.wrapper.ConsoleMessageImpl;
import com.didi.onehybrid.android.wrapper.CustomViewCallbackImpl;
import com.didi.onehybrid.android.wrapper.FileChooserParamsImpl;
import com.didi.onehybrid.android.wrapper.GeolocationPermissionsCallbackImpl;
import com.didi.onehybrid.android.wrapper.JsPromptResultImpl;
import com.didi.onehybrid.android.wrapper.JsResultImpl;
import com.didi.onehybrid.android.wrapper.PermissionRequestImpl;
import com.didi.onehybrid.android.wrapper.QuotaUpdaterImpl;
import com.didi.onehybrid.android.wrapper.ValueCallbackImpl;
import com.didi.onehybrid.api.core.IWebChromeClient;
import com.didi.onehybrid.api.core.IWebView;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public final class FusionWebChromeClient extends WebChromeClient {


    /**
     * Target of the forwarded callbacks; when it is null, only the platform defaults run.
     */
    @Nullable
    public final IWebChromeClient delegate;

    /**
     * Handed to the delegate instead of the platform WebView or window argument, exactly as given
     * at construction.
     */
    @Nullable
    public final IWebView viewer;


    public FusionWebChromeClient(@Nullable IWebChromeClient delegate, @Nullable IWebView viewer) {
        super();
        this.delegate = delegate;
        this.viewer = viewer;
    }

    @Nullable
    public final IWebChromeClient getDelegate() {
        return this.delegate;
    }

    @Nullable
    public final IWebView getViewer() {
        return this.viewer;
    }


    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap result = null;
        if (this.delegate != null) {
            result = this.delegate.getDefaultVideoPoster();
        }
        // The delegate may supply a poster. A null from it, or no delegate at all, falls back to
        // the platform default.
        return result == null ? super.getDefaultVideoPoster() : result;
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        View result = null;
        if (this.delegate != null) {
            result = this.delegate.getVideoLoadingProgressView();
        }
        // Same rule as the video poster: a null from the delegate means the platform's progress
        // view is used.
        return result == null ? super.getVideoLoadingProgressView() : result;
    }


    @Override
    public void getVisitedHistory(@Nullable final ValueCallback<String[]> callback) {
        // The platform history request runs first, then the same callback, wrapped, is handed to
        // the delegate's requestLocalFiles.
        super.getVisitedHistory(callback);
        if (this.delegate != null) {
            this.delegate
                    .requestLocalFiles(new ValueCallbackImpl(callback));
        }
    }

    @Override
    public void onCloseWindow(@Nullable WebView window) {
        super.onCloseWindow(window);
        if (this.delegate != null) {
            // The closed window is reported as the viewer, not as the WebView argument.
            this.delegate.onCloseWindow(this.viewer);
        }
    }

    @Override
    public void onConsoleMessage(@Nullable String message, int lineNumber,
                                 @Nullable String sourceID) {
        // Legacy console callback: the message, line and source are sent to the delegate's
        // reportError.
        super.onConsoleMessage(message, lineNumber, sourceID);
        if (this.delegate != null) {
            this.delegate.reportError(message, lineNumber, sourceID);
        }
    }


    @Override
    public boolean onConsoleMessage(@Nullable ConsoleMessage consoleMessage) {
        // Newer console callback; returning true marks the message as handled by the client.
        return this.delegate != null ? this.delegate.onConsoleMessage(new ConsoleMessageImpl(consoleMessage)) : super.onConsoleMessage(consoleMessage);
    }


    @Override
    public boolean onCreateWindow(@Nullable WebView view, boolean isDialog, boolean isUserGesture,
                                  @Nullable Message resultMsg) {
        // The resultMsg is passed raw. A delegate that returns true takes on the platform rule of
        // sending it with the new WebView.
        return this.delegate != null ? this.delegate.onCreateWindow(this.viewer, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(@Nullable String url, @Nullable String databaseIdentifier,
                                        long quota, long estimatedDatabaseSize,
                                        long totalQuota, @Nullable WebStorage.QuotaUpdater quotaUpdater) {
        // The wrapped quota updater goes to the delegate, which then owns the reply; the
        // superclass runs only without a delegate.
        if (this.delegate != null) {
            this.delegate.onExceededDatabaseQuota(url,
                    databaseIdentifier,
                    quota, estimatedDatabaseSize,
                    totalQuota,
                    new QuotaUpdaterImpl(quotaUpdater));
        } else {
            super.onExceededDatabaseQuota(url,
                    databaseIdentifier,
                    quota,
                    estimatedDatabaseSize,
                    totalQuota,
                    quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        if (this.delegate != null) {
            // Hiding the geolocation prompt is forwarded as the delegate's closeCustomView.
            this.delegate.closeCustomView();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(@Nullable String origin,
                                                   @Nullable GeolocationPermissions.Callback callback) {
        // Here the superclass runs before the delegate. The origin and the wrapped callback are
        // then offered to showGeolocationPrompt.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        if (this.delegate != null) {
            this.delegate.showGeolocationPrompt(origin,
                    new GeolocationPermissionsCallbackImpl(callback));
        }
    }


    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (this.delegate != null) {
            this.delegate.hideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(@Nullable WebView view, @Nullable String url, @Nullable String message,
                             @Nullable JsResult result) {
        // A true result means the delegate takes over the dialog and must confirm or cancel the
        // wrapped JsResult; false lets the WebView show its own dialog.
        return this.delegate != null ? this.delegate.onJsAlert(this.viewer, url, message, new JsResultImpl(result)) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(@Nullable WebView view, @Nullable String url,
                                    @Nullable String message, @Nullable JsResult result) {
        return this.delegate != null ? this.delegate.onJsBeforeUnload(this.viewer, url, message, new JsResultImpl(result)) : super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(@Nullable WebView view, @Nullable String url, @Nullable String message,
                               @Nullable JsResult result) {
        // Same contract as onJsAlert: a true result obliges the delegate to settle the wrapped
        // result.
        return this.delegate != null ? this.delegate.onJsConfirm(this.viewer, url, message, new JsResultImpl(result)) : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(@Nullable WebView view, @Nullable String url, @Nullable String message,
                              @Nullable String defaultValue, @Nullable JsPromptResult result) {
        // Without a delegate the prompt is left to the WebView's default handling
        return this.delegate != null ? this.delegate.
                onJsPrompt(this.viewer, url, message, defaultValue, new JsPromptResultImpl(result)) : false;
    }

    @Override
    public boolean onJsTimeout() {
        // A script timeout is answered by the delegate's onBackPressed, whose boolean becomes the
        // return value.
        return this.delegate != null ? this.delegate.onBackPressed() : super.onJsTimeout();
    }

    @RequiresApi(21)
    @Override
    public void onPermissionRequest(@Nullable PermissionRequest request) {
        if (this.delegate != null) {
            // The delegate must grant or deny the wrapped request. The superclass, which denies by
            // default, runs only without a delegate.
            this.delegate.onPermissionRequest(new PermissionRequestImpl(request));
        } else {
            super.onPermissionRequest(request);
        }
    }

    @RequiresApi(21)
    @Override
    public void onPermissionRequestCanceled(@Nullable PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
        if (this.delegate != null) {
            this.delegate.onPermissionRequestCanceled(new PermissionRequestImpl(request));
        }
    }


    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.delegate != null) {
            // Progress runs from 0 to 100 and reaches the delegate after the superclass has seen
            // it.
            this.delegate.onProgressChanged(this.viewer, newProgress);
        }
    }


    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         @Nullable WebStorage.QuotaUpdater quotaUpdater) {
        if (this.delegate != null) {
            // As with the database quota, the delegate takes over the wrapped updater instead of
            // the superclass.
            this.delegate.onReachedMaxAppCacheSize(requiredStorage,
                    quota,
                    new QuotaUpdaterImpl(quotaUpdater));
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(@Nullable WebView view, @Nullable Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (this.delegate != null) {
            this.delegate.onReceivedIcon(this.viewer, icon);
        }
    }

    @Override
    public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
        super.onReceivedTitle(view, title);
        if (this.delegate != null) {
            this.delegate.onReceivedTitle(this.viewer, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(@Nullable WebView view, @Nullable String url,
                                       boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        if (this.delegate != null) {
            this.delegate.onReceivedTouchIconUrl(this.viewer, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(@Nullable WebView view) {
        super.onRequestFocus(view);
        if (this.delegate != null) {
            this.delegate.onRequestFocus(this.viewer);
        }
    }


    @Override
    public void onShowCustomView(@Nullable View view, @Nullable CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (this.delegate != null) {
            // The delegate receives the platform view and a wrapped callback through which it
            // later reports that the view was hidden.
            this.delegate.showCustomView(view, new CustomViewCallbackImpl(callback));
        } else if (callback != null) {
            // With no delegate to display the custom view, the WebView is told at once that it was
            // hidden, so it does not stay waiting in full-screen mode.
            callback.onCustomViewHidden();
            Unit unit = Unit.INSTANCE;
        }
    }

    @RequiresApi(21)
    @Override
    public boolean onShowFileChooser(@Nullable WebView webView,
                                     @Nullable final ValueCallback<Uri[]> filePathCallback,
                                     @Nullable FileChooserParams fileChooserParams) {
        // A true result means the delegate keeps the wrapped filePathCallback and will answer
        // through it; the superclass result is used only without a delegate.
        return this.delegate != null ? this.delegate
                .onShowFileChooser(this.viewer,
                        new ValueCallbackImpl(filePathCallback),
                        new FileChooserParamsImpl(fileChooserParams)) : super.onShowFileChooser(webView,
                filePathCallback, fileChooserParams);
    }

    @Keep
    public void openFileChooser(@Nullable final ValueCallback<Uri> uploadMsg) {
        if (this.delegate != null) {
            this.delegate.openFileChooser(new ValueCallbackImpl(uploadMsg), null, null);
        }
    }

    @Keep
    public void openFileChooser(@Nullable final ValueCallback<Uri> uploadMsg,
                                @Nullable String acceptType) {
        if (this.delegate != null) {
            // The accept type is passed on, and capture is sent as null.
            this.delegate.openFileChooser(new ValueCallbackImpl(uploadMsg),
                    acceptType, null);
        }
    }

    @Keep
    public void openFileChooser(@Nullable final ValueCallback<Uri> uploadMsg,
                                @Nullable String acceptType,
                                @Nullable String capture) {
        if (this.delegate != null) {
            this.delegate.openFileChooser(new ValueCallbackImpl(uploadMsg),
                    acceptType,
                    capture);
        }
    }

    @Override
    public void onShowCustomView(@Nullable View view, int requestedOrientation,
                                 @Nullable CustomViewCallback callback) {
        // The orientation variant follows the same pattern, forwarding the requested orientation
        // to showCustomViewWithOrientation.
        super.onShowCustomView(view, requestedOrientation, callback);
        if (this.delegate != null) {
            this.delegate.showCustomViewWithOrientation(view, requestedOrientation,
                    new CustomViewCallbackImpl(callback));
        } else if (callback != null) {
            // Releases the WebView from the custom view immediately when no delegate will show it.
            callback.onCustomViewHidden();
            Unit unit = Unit.INSTANCE;
        }
    }
}
