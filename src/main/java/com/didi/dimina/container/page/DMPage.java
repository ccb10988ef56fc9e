package com.didi.dimina.container.page;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.mina.DMMinaNavigatorDelegate;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One page of a mini program: its path and query, the web view it renders in and the container
 * view around it.
 */
public class DMPage {

    private static final String TAG = "DMPage";

    private final DMMina mMina;
    private final int mPageId;
    private final NavigateConfig mNavigateConfig;
    private DMWebViewContainer mWebViewContainer;
    private WebViewEngine mWebViewEngine;
    private boolean mDomReady;
    private DMPageHostFragment mHost;
    private final List<DMPageLifecycleListener> mLifecycleListeners = new CopyOnWriteArrayList<>();

    public DMPage(DMMina mina, int pageId, NavigateConfig config) {
        mMina = mina;
        mPageId = pageId;
        mNavigateConfig = config == null ? new NavigateConfig() : config;
    }

    public DMMina getDMMina() {
        return mMina;
    }

    public int getPageId() {
        return mPageId;
    }

    /** The id the page's web view is known by in messages to JS: the page id. */
    public int getWebViewId() {
        return mPageId;
    }

    /** The fragment that holds the page on its stack. */
    @Nullable
    public DMPageHostFragment getHost() {
        return mHost;
    }

    void setHost(DMPageHostFragment host) {
        mHost = host;
    }

    public Context getContext() {
        if (mHost != null && mHost.getActivity() != null) {
            return mHost.getActivity();
        }
        return mMina.getContext();
    }

    /** The page's own title bar; the container draws none, the host activity's bar serves. */
    @Nullable
    public View getWebTitleBar() {
        return null;
    }

    public void addPageLifecycleListener(DMPageLifecycleListener listener) {
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    public void removePageLifecycleListener(DMPageLifecycleListener listener) {
        mLifecycleListeners.remove(listener);
    }

    /** The host shows or hides the page. */
    void onHiddenChanged(boolean hidden) {
        for (DMPageLifecycleListener listener : mLifecycleListeners) {
            if (hidden) {
                listener.onHide();
            } else {
                listener.onShow();
            }
        }
    }

    public String getPath() {
        return mNavigateConfig.path;
    }

    @Nullable
    public JSONObject getQuery() {
        return mNavigateConfig.query;
    }

    public DMMinaNavigatorDelegate getNavigator() {
        return mMina.getNavigatorDelegate();
    }

    public DMWebViewContainer getWebViewContainer() {
        return mWebViewContainer;
    }

    /** Lays a native view over the page's web content; nothing happens before the page has views. */
    public void addView(View view) {
        if (mWebViewContainer != null) {
            mWebViewContainer.addView(view);
        }
    }

    public WebViewEngine getWebViewEngine() {
        return mWebViewEngine;
    }

    public boolean isDomReady() {
        return mDomReady;
    }

    /** The page's file URL inside the installed app bundle, with its query. */
    public String getUrl() {
        String appDir = mMina.getAppBundleDir();
        String path = mNavigateConfig.path;
        if (appDir == null || path == null) {
            return null;
        }
        String clean = path.startsWith("/") ? path.substring(1) : path;
        Uri.Builder builder = Uri.fromFile(new File(appDir, clean + ".html")).buildUpon();
        JSONObject query = mNavigateConfig.query;
        if (query != null) {
            Iterator<String> keys = query.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, query.optString(key));
            }
        }
        return builder.build().toString();
    }

    /** Builds the page's views with the configured web engine and loads the page. */
    public View createView(Activity activity) {
        mWebViewContainer = new DMWebViewContainer(activity);
        DMConfig.EngineFactory factory = mMina.getConfig().getLaunchConfig().getEngineFactory();
        if (factory == null) {
            LogUtil.eRelease(TAG, "no engine factory, page " + mNavigateConfig.path + " has no web view");
            return mWebViewContainer;
        }
        mWebViewEngine = factory.createWebViewEngine(activity);
        mWebViewEngine.attach(mMina, this);
        WebView webView = mWebViewEngine.getWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onDomReady();
            }
        });
        mWebViewContainer.setWebView(webView);
        String url = getUrl();
        LogUtil.iRelease(TAG, "load page " + url);
        if (url != null) {
            mWebViewEngine.loadUrl(url);
        }
        return mWebViewContainer;
    }

    /** The page's document is ready; the first one of a mini program is reported to the host. */
    public void onDomReady() {
        if (mDomReady) {
            return;
        }
        mDomReady = true;
        mMina.getLifecycle().onPageDomReady(this);
    }

    public void onDestroy() {
        ComponentManager.removeAll(this);
        mLifecycleListeners.clear();
        if (mWebViewEngine != null) {
            mWebViewEngine.destroy();
            mWebViewEngine = null;
        }
    }
}
