/*
 * Defines the callbacks a web view host delivers to its embedder for browser-chrome events: load
 * progress, title and icon changes, window creation and closing, JavaScript dialogs, file
 * choosing, permission and geolocation prompts, storage quotas, full-screen custom views, error
 * reports and back presses. Several methods carry a callback object (IJsResult, IJsPromptResult,
 * IValueCallback, IQuotaUpdater, ICustomViewCallback, IGeolocationPermissionsCallback,
 * IPermissionRequest) through which the implementer sends its answer. The callback object is
 * always annotated non-null, while the web view and most string arguments may be null.
 */
package com.didi.onehybrid.api.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.didi.onehybrid.api.wrapper.IConsoleMessage;
import com.didi.onehybrid.api.wrapper.ICustomViewCallback;
import com.didi.onehybrid.api.wrapper.IFileChooserParams;
import com.didi.onehybrid.api.wrapper.IGeolocationPermissionsCallback;
import com.didi.onehybrid.api.wrapper.IJsPromptResult;
import com.didi.onehybrid.api.wrapper.IJsResult;
import com.didi.onehybrid.api.wrapper.IPermissionRequest;
import com.didi.onehybrid.api.wrapper.IQuotaUpdater;
import com.didi.onehybrid.api.wrapper.IValueCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * web chrome client wrapper
 */
public interface IWebChromeClient {

    /**
     * The web view is nullable here, as in every web-view-taking method of this interface, so
     * implementations must check it before use.
     */
    void onProgressChanged(@Nullable IWebView webView, int newProgress);

    // call when web title changes
    void onReceivedTitle(@Nullable IWebView webView, @Nullable String title);

    /**
     * resultMsg comes with the dialog and user-gesture flags and may be null, so check it before
     * sending anything back through it.
     */
    boolean onCreateWindow(@Nullable IWebView view, boolean isDialog, boolean isUserGesture, @Nullable Message resultMsg);

    void onCloseWindow(@Nullable IWebView window);

    // request geolocation info from client, callback with result.
    void showGeolocationPrompt(@Nullable String origin, @NotNull IGeolocationPermissionsCallback callback);

    /**
     * Both the web view and the icon bitmap may be null.
     */
    void onReceivedIcon(@Nullable IWebView webView, @Nullable Bitmap icon);

    /**
     * Unlike most arguments in this interface, the console message is declared non-null.
     */
    boolean onConsoleMessage(@NotNull IConsoleMessage consoleMessage);

    /**
     * The chosen paths come back asynchronously as a String array through the non-null callback
     * rather than as a return value.
     */
    void requestLocalFiles(@NotNull IValueCallback<String[]> callback);

    /**
     * Takes no view or callback, unlike showCustomView and showCustomViewWithOrientation.
     */
    void hideCustomView();

    /**
     * All sizes are passed as long, and the new quota is given through quotaUpdater, which is
     * declared non-null.
     */
    void onExceededDatabaseQuota(@Nullable String url, @Nullable String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, @NotNull IQuotaUpdater quotaUpdater);

    /**
     * The decision about leaving the page is given through the non-null result object.
     */
    boolean onJsBeforeUnload(@Nullable IWebView webView, @Nullable String url, @Nullable String message, @NotNull IJsResult result);

    /**
     * Like hideCustomView, takes no arguments.
     */
    void closeCustomView();

    @Nullable Bitmap getDefaultVideoPoster();

    /**
     * defaultValue may be null; the entered text or a cancel goes back through the non-null
     * IJsPromptResult.
     */
    boolean onJsPrompt(@Nullable IWebView webView, @Nullable String url, @Nullable String message, @Nullable String defaultValue, @NotNull IJsPromptResult result);

    /**
     * May return null.
     */
    @Nullable View getVideoLoadingProgressView();

    /**
     * Single-file form delivering one Uri; the callback itself may be null here, unlike most
     * callbacks in this interface.
     */
    void openFileChooser(@Nullable IValueCallback<Uri> uploadMsg, @Nullable String acceptType, @Nullable String capture);

    /**
     * Passes only sizes and an updater, with no web view or URL.
     */
    void onReachedMaxAppCacheSize(long requiredStorage, long quota, @NotNull IQuotaUpdater quotaUpdater);

    /**
     * Multi-file form: the callback takes a Uri array, and both the callback and the chooser
     * parameters may be null.
     */
    boolean onShowFileChooser(@Nullable IWebView webView, @Nullable IValueCallback<Uri[]> filePathCallback, @Nullable IFileChooserParams fileChooserParams);

    void onPermissionRequestCanceled(@NotNull IPermissionRequest request);

    void onReceivedTouchIconUrl(@Nullable IWebView webView, @Nullable String url, boolean precomposed);

    /**
     * The callback is non-null even though the view may be null.
     */
    void showCustomView(@Nullable View view, @NotNull ICustomViewCallback callback);

    void onRequestFocus(@Nullable IWebView webView);

    /**
     * The request object is non-null; cancellation arrives separately through
     * onPermissionRequestCanceled.
     */
    void onPermissionRequest(@NotNull IPermissionRequest request);

    boolean onJsConfirm(@Nullable IWebView webView, @Nullable String url, @Nullable String message, @NotNull IJsResult result);

    boolean onJsAlert(@Nullable IWebView webView, @Nullable String url, @Nullable String message, @NotNull IJsResult result);

    /**
     * Same as showCustomView with an extra int orientation request.
     */
    void showCustomViewWithOrientation(@Nullable View view, int requestedOrientation, @NotNull ICustomViewCallback callback);

    /**
     * Not tied to any web view; only errorCode is non-nullable.
     */
    void reportError(@Nullable String errorType, int errorCode, @Nullable String errorId);

    /**
     * Takes no web view; the boolean is the implementer's answer to the back press.
     */
    boolean onBackPressed();
}
