/*
 * Implements IWebView without a real web view behind it. Nearly every method does nothing or
 * returns null, 0 or false. Only two calls do real work. getActivity hands back the construction
 * context when it is an Activity. getExportModuleInstance builds bridge module objects by
 * reflection and caches one per class until onDestroy empties the cache. Module classes receive
 * this object as their IWebView, so any web view query they make gets these empty answers.
 */
package com.didi.thanos.core_sdk.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.onehybrid.api.core.IWebChromeClient;
import com.didi.onehybrid.api.core.IWebSettings;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.core.IWebViewClient;
import com.didi.onehybrid.api.wrapper.IWebBackForwardList;
import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.IBridgeInvoker;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class DelegateWebView implements IWebView {

    private static final String TAG = "DelegateWebView";

    /**
     * Set once in the constructor; getActivity checks its type on each call rather than casting up
     * front.
     */
    private final Context mContext;
    /**
     * Keyed by module class, holding at most one instance per class. Only getExportModuleInstance
     * fills it and only onDestroy empties it.
     */
    private HashMap<Class, Object> cachedModuleInstance = new HashMap<>();

    public DelegateWebView(Context context) {
        mContext = context;
    }

    @Override
    @Nullable
    public Activity getActivity() {
        // A non-Activity context, such as an application context, makes this return null.
        if (this.mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    @NonNull
    @Override
    public IWebSettings getWebSettings() {
        return null;
    }

    @Override
    @Nullable
    public Object getExportModuleInstance(@NonNull Class<?> bridge) {
        // Checking the cache first means repeated calls for the same class return the same object.
        Object moduleInstance = cachedModuleInstance.get(bridge);
        if (moduleInstance == null) {
            try {
                // The module class needs a public constructor taking a single IWebView, since
                // getConstructor only finds public ones. Passing this lets the module reach back
                // into this object.
                Constructor<?> constructor = bridge.getConstructor(IWebView.class);
                moduleInstance = constructor.newInstance(this);
            } catch (Exception e) {
                // A missing constructor or an exception from the constructor is only printed;
                // moduleInstance stays null and the method returns null.
                e.printStackTrace();
            }
            // A failed class is not cached, so each later call for it tries the construction
            // again.
            if (moduleInstance != null) {
                cachedModuleInstance.put(bridge, moduleInstance);
            }
        }
        return moduleInstance;
    }

    @Override
    @Nullable
    public UpdateUIHandler getUpdateUIHandler() {
        return null;
    }

    @Nullable
    @Override
    public IBridgeInvoker getBridgeInvoker() {
        return null;
    }

    @Override
    public void setRendererPriorityPolicy(int rendererRequestedPriority, boolean waivedWhenNotVisible) {

    }

    @Override
    public void removeJavascriptInterface(@NonNull String object) {

    }

    @Override
    public void onDestroy() {
        // After this, the next getExportModuleInstance call builds fresh module instances instead
        // of reusing the old ones.
        cachedModuleInstance.clear();
    }

    @Override
    public void recycle() {

    }

    @Override
    @Nullable
    public String getUrl() {
        return null;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setWebChromeClient(@NonNull IWebChromeClient webChromeClient) {

    }

    @Override
    public void setWebViewClient(@NonNull IWebViewClient webViewClient) {

    }

    @Override
    public void setBridgeInvoker(@NonNull IBridgeInvoker bridgeInvoker) {

    }

    @Override
    public void addJavascriptInterface(@NonNull Object bridge, @NonNull String namespace) {

    }

    @Override
    public void setDownloadListener(@NonNull DownloadListener downloadListener) {

    }

    @Override
    public void setUpdateUIHandler(@NonNull UpdateUIHandler updateUIHandler) {

    }

    @Override
    @NonNull
    public View getView() {
        return null;
    }

    @Override
    public boolean pageUp(boolean top) {
        return false;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return false;
    }

    @Override
    @Nullable
    public String getTitle() {
        return null;
    }

    @Override
    @Nullable
    public String getOriginalUrl() {
        return null;
    }

    @Override
    @Nullable
    public Bitmap getFavicon() {
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setWebContentsDebugEnabled(boolean enable) {

    }

    @Override
    @Nullable
    public Picture capturePicture() {
        return null;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }

    @Override
    public void removeAllViews() {

    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public void pauseTimers() {

    }

    @Override
    public void resumeTimers() {

    }

    @Override
    public void postUrl(@NonNull String url, @NonNull byte[] postData) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void reload() {

    }

    /**
     * Returns false because goBack and goForward do nothing, so callers always see an empty
     * history.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public void goForward() {

    }

    @Override
    public void goBackOrForward(int steps) {

    }

    @Override
    public void clearCache(boolean includeDiskFiles) {

    }

    @Override
    public void clearFormData() {

    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void clearView() {

    }

    @NonNull
    @Override
    public String getType() {
        return null;
    }

    @Override
    public void evaluateJavascript(@NonNull String script, @Nullable IValueCallback<String> callback) {

    }

    @Override
    public void setExtraData(@NonNull String key, @NonNull Object value) {

    }

    @Override
    @Nullable
    public Object getExtraData(@NonNull String key) {
        return null;
    }

    /**
     * The url is ignored and nothing loads, so getUrl, getTitle and getProgress keep returning
     * null or 0 afterwards.
     */
    @Override
    public void loadUrl(@NonNull String url) {

    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseURL, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {

    }

    @Override
    public void loadData(@NonNull String data, @Nullable String mimeType, @Nullable String encoding) {

    }

    @Override
    @Nullable
    public IWebBackForwardList getWebBackForwardList() {
        return null;
    }
}
