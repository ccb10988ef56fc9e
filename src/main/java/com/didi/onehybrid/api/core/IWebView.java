/*
 * Declares the web view operations the hybrid container works through: loading URLs, POST bodies
 * and inline data, history navigation, JavaScript evaluation and interfaces, lifecycle and timer
 * control, and reading title, favicon, progress and settings. Beyond the usual view calls, it
 * holds library state: an UpdateUIHandler, an IBridgeInvoker, a key-to-object extra-data store and
 * exported module lookup. Callbacks are attached through setWebViewClient, setWebChromeClient and
 * setDownloadListener.
 */
package com.didi.onehybrid.api.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;

import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.api.wrapper.IWebBackForwardList;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.IBridgeInvoker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWebView {

    /**
     * Every string argument may be null; contentLength is a plain long.
     */
    interface DownloadListener {
        void onDownloadStart(@Nullable String url, @Nullable String userAgent, @Nullable String contentDisposition, @Nullable String mimetype, long contentLength);
    }

    void loadUrl(@NotNull String url);

    void pauseTimers();

    void onPause();

    /**
     * Test a move first with canGoBackOrForward, passing the same steps value.
     */
    void goBackOrForward(int steps);

    void removeJavascriptInterface(@NotNull String name);

    // 确定当前webview 是否可以后退
    boolean canGoBack();

    /**
     * Nullable although the setter requires non-null, so the handler can be absent until
     * setUpdateUIHandler is called; getBridgeInvoker follows the same pattern with
     * setBridgeInvoker.
     */
    @Nullable UpdateUIHandler getUpdateUIHandler();

    // 后退
    void goBack();

    // 清除历史栈
    void clearHistory();

    void setUpdateUIHandler(@NotNull UpdateUIHandler updateUIHandler);

    @Nullable String getUrl();

    // 获取内部view
    @NotNull View getView();

    void resumeTimers();

    /**
     * resultCallback may be null when the script's result is not needed.
     */
    void evaluateJavascript(@NotNull String script, @Nullable IValueCallback<String> resultCallback);

    float getScale();

    @Nullable IBridgeInvoker getBridgeInvoker();

    void setWebViewClient(@NotNull IWebViewClient webViewClient);

    void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible);

    void setBridgeInvoker(@NotNull IBridgeInvoker bridgeInvoker);

    @Nullable Bitmap getFavicon();

    boolean canGoForward();

    @Nullable String getTitle();

    void postUrl(@NotNull String url, @NotNull byte[] postData);

    void onResume();

    boolean canGoBackOrForward(int steps);

    void clearCache(boolean includeDiskFiles);

    void recycle();

    void goForward();

    void setWebContentsDebugEnabled(boolean enable);

    void setDownloadListener(@NotNull DownloadListener downloadListener);

    void clearView();

    void addJavascriptInterface(@NotNull Object implementer, @NotNull String interfaceName);

    void loadData(@NotNull String data, @Nullable String mimeType, @Nullable String encoding);

    void reload();

    void onDestroy();

    boolean pageDown(boolean bottom);

    boolean pageUp(boolean top);

    void setWebChromeClient(@NotNull IWebChromeClient chromeClient);

    void clearFormData();

    int getProgress();

    int getContentHeight();

    // 停止加载webview
    void stopLoading();

    void removeAllViews();

    @Nullable Picture capturePicture();

    /**
     * Values are plain Objects keyed by string; getExtraData is nullable, so callers must cast the
     * result and handle keys that were never set.
     */
    void setExtraData(@NotNull String key, @NotNull Object object);

    @Nullable String getOriginalUrl();

    @Nullable Object getExtraData(@NotNull String key);

    void loadDataWithBaseURL(@Nullable String url, @NotNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl);

    // 获取activity
    @Nullable Activity getActivity();

    @NotNull String getType();

    @Nullable IWebBackForwardList getWebBackForwardList();

    /**
     * Looked up by class and nullable, so callers must handle a module that the view does not
     * provide.
     */
    @Nullable Object getExportModuleInstance(@NotNull Class<?> moduleClass);

    @NotNull IWebSettings getWebSettings();
}
