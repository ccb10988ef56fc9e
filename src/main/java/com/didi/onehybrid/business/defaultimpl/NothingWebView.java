/*
 * No-op IWebView in which every load, navigation, history, cache, lifecycle and JavaScript call is
 * ignored. Boolean queries answer false, numeric ones 0 and object getters null, while getType
 * reports "Nothing". Of the methods declared here only getView is not final, so a subclass can
 * supply a View while all web behavior stays inert. Nothing is stored between calls, so call order
 * never matters and setters have no later effect.
 */
package com.didi.onehybrid.business.defaultimpl;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;

import com.didi.onehybrid.api.core.IWebChromeClient;
import com.didi.onehybrid.api.core.IWebSettings;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.core.IWebViewClient;
import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.IBridgeInvoker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NothingWebView implements IWebView {

    @NotNull
    @Override
    public final String getType() {
        return "Nothing";
    }

    @NotNull
    @Override
    public View getView() {
        // The only overridable method here; as written it yields null, so a subclass that must
        // hand out a View overrides it.
        return null;
    }

    /**
     * Dropped without effect; no page is ever loaded, so getUrl, getTitle and getProgress keep
     * their fixed null or 0 answers.
     */
    @Override
    public final void loadUrl(@NotNull String url) {

    }

    @Override
    public final void loadData(@NotNull String data, @Nullable String mimeType, @Nullable String encoding) {

    }

    @Override
    public final void loadDataWithBaseURL(@Nullable String baseUrl, @NotNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {

    }

    @Override
    public final void postUrl(@NotNull String url, @NotNull byte[] postData) {

    }

    @Override
    public final void reload() {

    }

    /**
     * Reports false, meaning no page movement happened.
     */
    @Override
    public final boolean pageUp(boolean top) {
        return false;
    }

    @Override
    public final boolean pageDown(boolean bottom) {
        return false;
    }

    @Override
    public final void goBack() {

    }

    @Override
    public final boolean canGoBack() {
        // Fixed at false, so callers that check this before calling goBack never treat this view
        // as having history.
        return false;
    }

    @Override
    public final void goForward() {

    }

    @Override
    public final boolean canGoForward() {
        return false;
    }

    @Override
    public final void goBackOrForward(int steps) {

    }

    @Override
    public final boolean canGoBackOrForward(int steps) {
        return false;
    }

    @Override
    public final void clearCache(boolean includeDiskFiles) {

    }

    @Override
    public final void clearFormData() {

    }

    @Override
    public final void recycle() {

    }

    @Override
    public final void clearHistory() {

    }

    @Override
    public final void clearView() {

    }

    @Override
    public final void setWebContentsDebugEnabled(boolean debug) {

    }

    @Override
    public final float getScale() {
        // Scale, content height and progress are all reported as 0.
        return 0;
    }

    @Override
    public final int getContentHeight() {
        return 0;
    }

    @Override
    public final void stopLoading() {

    }

    @Override
    public final int getProgress() {
        return 0;
    }

    @Nullable
    @Override
    public final Bitmap getFavicon() {
        return null;
    }

    @Override
    public final void setBridgeInvoker(@NotNull IBridgeInvoker bridgeInvoker) {

    }

    @Override
    public final void setWebViewClient(@NotNull IWebViewClient client) {

    }

    @Override
    public final void setWebChromeClient(@NotNull IWebChromeClient client) {

    }

    @NotNull
    @Override
    public final IWebSettings getWebSettings() {
        // Gives null rather than a settings object.
        return null;
    }

    @Override
    public final void addJavascriptInterface(@NotNull Object object, @NotNull String name) {

    }

    @Override
    public final void removeJavascriptInterface(@NotNull String name) {

    }

    /**
     * The script is not run and resultCallback is never invoked, so a caller waiting for its value
     * gets no answer.
     */
    @Override
    public final void evaluateJavascript(@NotNull String script, @Nullable IValueCallback<String> resultCallback) {

    }

    /**
     * onResume, onPause, the timer controls and onDestroy do nothing, so they may be called in any
     * order or repeatedly.
     */
    @Override
    public final void onResume() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void pauseTimers() {

    }

    @Override
    public final void resumeTimers() {

    }

    @Override
    public final void setDownloadListener(@NotNull DownloadListener listener) {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {

    }

    @Nullable
    @Override
    public final Picture capturePicture() {
        // No snapshot is produced; the result is always null.
        return null;
    }

    @Nullable
    @Override
    public final Object getExportModuleInstance(@NotNull Class<?> clazz) {
        // No module instances exist here, so every class lookup yields null.
        return null;
    }

    /**
     * The data is discarded, so getExtraData returns null for every key, including one just set.
     */
    @Override
    public final void setExtraData(@NotNull String key, @NotNull Object data) {

    }

    @Nullable
    @Override
    public final Object getExtraData(@NotNull String key) {
        return null;
    }

    /**
     * The handler is not kept, so getUpdateUIHandler still returns null afterwards.
     */
    @Override
    public final void setUpdateUIHandler(@NotNull UpdateUIHandler updateUIHandler) {

    }

    @Nullable
    @Override
    public final UpdateUIHandler getUpdateUIHandler() {
        return null;
    }

    @Nullable
    @Override
    public final String getTitle() {
        return null;
    }

    @Nullable
    @Override
    public final String getUrl() {
        return null;
    }

    @Nullable
    @Override
    public final String getOriginalUrl() {
        return null;
    }

    @Override
    public final void removeAllViews() {

    }
}
