/*
 * Serves as the web engine of one mini program page. attach() binds the page and its container,
 * turns on JavaScript, DOM storage and file access, registers the JS interface under its tag and
 * installs the long-press rule. The getters hand the bound container and page to the engine's
 * users. Activity start and stop map onto the web view's resume and pause, and scroll changes fan
 * out to the registered callbacks. Until attach runs, getDmMina and getDmPage return null.
 */
package com.didi.dimina.webview.dmwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.webview.DMWebViewJSInterface;
import com.didi.dimina.container.webengine.WebViewEngine;
import com.didi.dimina.container.webengine.webview.WebViewLongClickController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mini program page's web view: JS on, file access for the installed bundle, and the bridge
 * object page JS calls the container by.
 */
public class DMWebView extends WebView implements WebViewEngine {

    /**
     * Both stay null until attach() runs; the long-click listener reads them when the press
     * happens, not when it is installed.
     */
    private DMMina mMina;
    private DMPage mPage;
    /**
     * Copy-on-write, so a callback can add or remove callbacks while onScrollChanged is iterating
     * without a concurrent modification error.
     */
    private final List<OnScrollChangedCallback> mScrollCallbacks = new CopyOnWriteArrayList<>();

    public DMWebView(Context context) {
        super(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void attach(DMMina mina, DMPage page) {
        mMina = mina;
        mPage = page;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A Java object added this way is only visible to page JS after the next page load, so
        // attach has to run before the page is loaded.
        addJavascriptInterface(new DMWebViewJSInterface(this), DMWebViewJSInterface.TAG);
        // a long press selects text only on the pages the config allows it for
        setOnLongClickListener(v -> WebViewLongClickController.isLongClickDisabled(mPage, mMina));
    }

    @Override
    public DMMina getDmMina() {
        return mMina;
    }

    @Override
    public DMPage getDmPage() {
        return mPage;
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public int getWebViewContentHeight() {
        // getContentHeight is in CSS pixels, and multiplying by the screen density gives device
        // pixels. For example, 1000 × 2.75 = 2750, and the int cast truncates any fraction.
        return (int) (getContentHeight() * getResources().getDisplayMetrics().density);
    }

    @Override
    public void evaluateJavascript(String script) {
        // A null callback discards whatever the script returns.
        evaluateJavascript(script, null);
    }

    @Override
    public void onActivityStart() {
        // Resumes the web view's processing when the hosting activity starts.
        onResume();
    }

    @Override
    public void onActivityStop() {
        // Pauses the web view's processing when the hosting activity stops.
        onPause();
    }

    @Override
    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // Null and duplicate callbacks are ignored, so each registered callback fires once per
        // scroll.
        if (callback != null && !mScrollCallbacks.contains(callback)) {
            mScrollCallbacks.add(callback);
        }
    }

    @Override
    public void removeOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // Removing a callback that is null or was never added changes nothing.
        mScrollCallbacks.remove(callback);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first. Callbacks then get only the new horizontal and vertical
        // offsets, not the old ones.
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedCallback callback : mScrollCallbacks) {
            callback.onScrollChanged(l, t);
        }
    }
}
