/*
 * A WebView that implements IWebView and sends every ordinary page load through a fixed pipeline
 * before it reaches the platform. The URL is rewritten by the engine's interceptors and resolved
 * by the assembler's setting supervisor. Offline mode is then chosen and marked in the user agent,
 * and the load is reported. The assembler and the white-screen checker live in the extraData map
 * under "webAssembler" and "whiteChecker", and most helpers look them up there, so nearly every
 * feature quietly does nothing when no assembler has been stored. releaseResources clears this
 * shared state; onDestroy then destroys the view, while recycle hands it back to the pool only
 * when pooling is enabled.
 */
package com.didi.onehybrid.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.didi.onehybrid.FusionBusinessSetting;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.android.webpool.FusionWebViewPool;
import com.didi.onehybrid.api.core.IWebChromeClient;
import com.didi.onehybrid.api.core.IWebSettings;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.core.IWebViewClient;
import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.api.wrapper.IWebBackForwardList;
import com.didi.onehybrid.business.defaultimpl.DefaultWebBackForwardList;
import com.didi.onehybrid.business.assemble.WebAssembler;
import com.didi.onehybrid.business.core.WebDelegate;
import com.didi.onehybrid.business.interceptor.LoadUrlInterceptor;
import com.didi.onehybrid.business.setting.FusionSettingSupervisor;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.jsbridge.IBridgeInvoker;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.onehybrid.resource.FusionAsynDispatcher;
import com.didi.onehybrid.util.FusionUtilKt;
import com.didi.onehybrid.util.Util;
import com.didi.onehybrid.util.WhiteCheckUtil;
import com.didi.onehybrid.util.log.FusionLog;
import com.didi.onehybrid.util.pool.FusionUrlRecorder;
import com.didichuxing.omega.sdk.Omega;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class FusionBaseWebView extends FusionWebView implements IWebView {

    /**
     * Wraps the platform settings object once, at construction, so every getWebSettings call
     * returns the same wrapper.
     */
    public final IWebSettings settings = new FusionWebSettings(getSettings());

    /**
     * Caches export modules by class. getExportModuleInstance fills it, and releaseResources
     * empties it, so a reused view builds fresh module instances.
     */
    public final HashMap<Class<?>, Object> moduleInstances = new HashMap<>();

    public UpdateUIHandler updateUIHandler = null;

    public IBridgeInvoker bridgeInvoker = null;

    /**
     * Holds per-page objects by key. A value stored under "webDelegate" is never returned, because
     * getExtraData answers that key with the field below.
     */
    public final HashMap<String, Object> extraData = new HashMap<>();

    /**
     * Final, and not cleared by releaseResources, so the same delegate and its listener stay with
     * a recycled view.
     */
    public final WebDelegate webDelegate = new WebDelegate();

    public FusionBaseWebView(Context context) {
        super(context, true);
        initDelegate();
    }

    public FusionBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    public FusionBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    /**
     * Returns null when nothing is stored or the stored value has another type, as after
     * releaseResources removes the entry.
     */
    private WhiteCheckUtil getWebWhiteChecker() {
        Object object = getExtraData("whiteChecker");
        if (object != null && object instanceof WhiteCheckUtil) {
            return (WhiteCheckUtil) object;
        }
        return null;
    }

    public static WhiteCheckUtil whiteCheckerOf(FusionBaseWebView webView) {
        return webView.getWebWhiteChecker();
    }

    public static HashMap extraDataOf(FusionBaseWebView webView) {
        return webView.extraData;
    }

    /**
     * The listener is read from the engine's business setting once, when the view is constructed.
     */
    private void initDelegate() {
        webDelegate.setThirdHostInterceptListener(FusionEngine.getInstance().getBusinessSetting().getThirdHostInterceptListener());
    }

    @NonNull
    @Override
    public IWebSettings getWebSettings() {
        return settings;
    }

    @Deprecated
    @Override
    public final void hideProgressBar() {
        // With no assembler there is no indicator, so the call does nothing.
        WebAssembler webAssembler = getWebAssembler();
        if (null != webAssembler) {
            webAssembler.getIndicator().setVisibility(View.GONE);
        }
    }

    @Override
    public void appendUserAgent(String append) {
        // A null suffix is ignored rather than passed on to the user-agent helper.
        if (append == null) {
            return;
        }
        FusionUtilKt.appendUserAgent(this, append);
    }

    @Deprecated
    @Override
    public final void setProgress(int progress) {
        WebAssembler webAssembler = getWebAssembler();
        if (null != webAssembler) {
            webAssembler.getIndicator().setProgress(progress);
        }
    }

    @Deprecated
    @Override
    public FusionRuntimeInfo getFusionRuntimeInfo() {
        WebAssembler webAssembler = getWebAssembler();
        if (null != webAssembler) {
            return webAssembler.getRuntimeInfo();
        }
        // Without an assembler a new empty info object is returned on each call, so anything
        // written to it is not kept.
        return new FusionRuntimeInfo();
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        try {
            // A pooled view's context is a MutableContextWrapper. If its base is not an Activity,
            // the cast throws and is caught, and the instanceof check below also fails on the
            // wrapper, so null is returned.
            if (context instanceof MutableContextWrapper) {
                 return (Activity) ((MutableContextWrapper) context).getBaseContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Nullable
    @Override
    public IBridgeInvoker getBridgeInvoker() {
        if (null != bridgeInvoker) {
            return bridgeInvoker;
        }
        // When no invoker has been set, a new bridge is built on every call and is not stored; a
        // view that no assembler built (the foundation's web page) is the bridge's own view.
        WebAssembler webAssembler = getWebAssembler();
        return webAssembler != null ? new WebViewJavascriptBridge(webAssembler) : new WebViewJavascriptBridge(this);
    }

    @Deprecated
    @Override
    public final WebViewJavascriptBridge getJavascriptBridge() {
        return (WebViewJavascriptBridge) getBridgeInvoker();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public final void evaluateJavascript(@NonNull String script, @Nullable IValueCallback<String> callback) {
        // Adapts the platform callback to IValueCallback. A null callback is allowed, and the
        // script's result is then dropped.
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    @Override
    public final Object getExportModuleInstance(Class moduleClass) {
        // Only a non-null instance is cached, so a class with neither usable constructor goes back
        // through reflection on every call and returns null each time.
        Object instance = moduleInstances.get(moduleClass);
        if (instance == null) {
            try {
                // Tries a public constructor taking IWebView first, then one taking
                // HybridableContainer. Both receive this view.
                Constructor constructor = moduleClass.getConstructor(IWebView.class);
                instance = constructor.newInstance(this);
            } catch (Exception e1) {
                e1.printStackTrace();
                FusionLog.logMessage("**************** getExportModuleInstance Degrade ***************");
                try {
                    Constructor constructor = moduleClass.getConstructor(HybridableContainer.class);
                    instance = constructor.newInstance(this);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    FusionLog.logMessage("**************** getExportModuleInstance failed ***************");
                    //ignore exception, maybe the moduleClass has no such constructor.
                }
            }
            if (instance != null) {
                moduleInstances.put(moduleClass, instance);
            }
        }
        return instance;
    }

    @Override
    public final Object getExtraData(@NonNull String key) {
        // This key is answered before the map is read.
        if (key.equals("webDelegate")) {
            return webDelegate;
        }
        return extraData.get(key);
    }

    /**
     * Hybrid的类型
     */
    @NonNull
    @Override
    public String getType() {
        return "default";
    }

    @Override
    public IWebBackForwardList getWebBackForwardList() {
        // Each call copies the platform history and wraps the copy, so the result does not change
        // with later navigation.
        return new DefaultWebBackForwardList(copyBackForwardList());
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return updateUIHandler;
    }

    @Override
    public final FusionWebView getWebView() {
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * These lifecycle callbacks are empty and kept only to satisfy the interface.
     */
    @Deprecated
    @Override
    public final void onStart() {
    }

    @Deprecated
    @Override
    public final void onWebPause() {
    }

    @Deprecated
    @Override
    public final void onWebResume() {

    }

    @Deprecated
    @Override
    public final void onStop() {
    }

    public WebAssembler getWebAssembler() {
        Object o = getExtraData("webAssembler");
        // Null when no assembler has been stored or the value has another type. Callers then skip
        // progress, runtime info, headers and offline handling.
        if (null == o || !(o instanceof WebAssembler)) {
            return null;
        }
        return (WebAssembler) o;
    }

    /**
     * Prerender enabled.
     *
     * @return Whether prerender enabled.
     */
    @Deprecated
    @Override
    public final boolean isPrerenderEnabled() {
        // Both flags are fixed at true whatever the configuration.
        return true;
    }

    /**
     * Cache enabled.
     *
     * @return Whether cache enabled.
     */
    @Deprecated
    @Override
    public final boolean isCacheEnabled() {
        return true;
    }

    /**
     * Request a url
     *
     * @param url the url
     */
    @Override
    public void loadUrl(String url) {
        // Empty URLs and javascript: URLs go straight to the platform with no rewriting, reporting
        // or header handling. The url must not be null, since isEmpty is called on it.
        if (!url.isEmpty() && !url.startsWith("javascript:") ) {
            String interceptedUrl = url;
            // Interceptors run in list order, each receiving the previous result. With A then B
            // the loaded URL is B(A(url)).
            for(LoadUrlInterceptor interceptor : FusionEngine.getInstance().getBusinessSetting().getLoadUrlInterceptors()){
                interceptedUrl = interceptor.rewriteUrl(interceptedUrl);
            }

            WebAssembler webAssembler = getWebAssembler();
            if (null != webAssembler) {
                FusionSettingSupervisor settingMgr = webAssembler.getSettingSupervisor();
                // The runtime info records the intercepted URL before resolveUrl, so it can differ
                // from the newUrl that is actually loaded.
                webAssembler.getRuntimeInfo().setUrl(interceptedUrl);
                final String oldUrl = interceptedUrl;
                String newUrl = settingMgr.resolveUrl(oldUrl);
                FusionLog.logMessage("loadUrl, had close intercept remind: " + webAssembler.getWhiteEnabled());
                // The reminder check runs only when the assembler's white flag is off.
                if (!webAssembler.getWhiteEnabled()) {
                    webDelegate.checkReminder(this, newUrl);
                }
                // Headers are read before the try block so that the load below uses them even if
                // the parsing steps fail.
                Map<String, String> headers = settingMgr.getHeaders();
                webAssembler.getRuntimeInfo().getTimeRecord().setLoadUrlTime(System.currentTimeMillis());
                try {
                    //url 解析
                    Pair<String, String> pair = Util.splitUrl(newUrl);
                    // Parsed query maps are cached by the full resolved URL. A URL without a query
                    // string is never cached and gets an empty map here.
                    Map<String, String> urlParams = FusionUrlRecorder.INSTANCE.getParamsCache().get(newUrl);
                    if (pair.second != null && !pair.second.isEmpty() && urlParams == null) {
                        urlParams = Util.parseQuery(pair.second);
                        FusionUrlRecorder.INSTANCE.getParamsCache().put(newUrl, urlParams);
                    }
                    if (urlParams == null) {
                        urlParams = new HashMap<String, String>();
                    }
                    // A query value of exactly "1" forces offline mode off. Otherwise the mode
                    // follows isOfflineUrl: "page?fusion_close_off_mode=1" gives inactive and "
                    // OffMode/0", even for an offline URL.
                    String data = urlParams.get("fusion_close_off_mode");
                    if (data != null && "1".equals(data)) {
                        settingMgr.setActive(false);
                    } else {
                        settingMgr.setActive(settingMgr.isOfflineUrl(newUrl));
                    }
                    if (settingMgr.isActive()) {
                        appendUserAgent(" OffMode/1");
                    } else {
                        appendUserAgent(" OffMode/0");
                    }

                    // The business callback and the report receive the URL as the caller passed
                    // it, before interceptors and resolveUrl.
                    FusionEngine.getInstance().getBusinessSetting().onLoadUrl(url, urlParams);
                    //上报页面url
                    reportPageUrl(url, webAssembler, pair);
                } catch (Throwable e) {
                    // Any failure while parsing, choosing offline mode or reporting is only
                    // printed, so the page still loads.
                    e.printStackTrace();
                }
                // Empty headers use the one-argument overload. The super calls go straight to the
                // parent class and skip this class's two-argument override, so headers are not
                // merged twice.
                if(headers.isEmpty()){
                    super.loadUrl(newUrl);
                }else {
                    super.loadUrl(newUrl, headers);
                }
            }else{
                // Without an assembler the intercepted URL is loaded as is, and the reminder check
                // runs unconditionally.
                FusionLog.logMessage("**************** WebAssembler is null ***************");
                webDelegate.checkReminder(this, interceptedUrl);
                super.loadUrl(interceptedUrl);
            }
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        // Unlike the one-argument load, this path applies no interceptors, offline mode or
        // reporting.
        Map<String,String> headers = null;
        WebAssembler wa = getWebAssembler();
        if(wa != null){
            headers = wa.getSettingSupervisor().getHeaders();
        }
        Map<String, String> mergedHeaders = new HashMap<>();
        if (headers != null && !headers.isEmpty()) {
            // Supervisor headers go in first and the caller's extraHeaders after them, so the
            // caller wins on a duplicate key: {A:1} plus {A:2} sends A:2. An empty map is still
            // passed on.
            mergedHeaders.putAll(headers);
        }
        if (extraHeaders != null) {
            mergedHeaders.putAll(extraHeaders);
        }
        super.loadUrl(url, mergedHeaders);
    }

    /**
     * Set chrome client, same as {@link WebView#setWebChromeClient(WebChromeClient)}
     */
    @Override
    public final void setWebChromeClient(@NonNull IWebChromeClient client) {
        // Interface clients are wrapped in FusionWebChromeClient together with this view before
        // being handed to the platform overload.
        setWebChromeClient(new FusionWebChromeClient(client, this));
    }

    @Override
    public final void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * Set web view client, same as {@link WebView#setWebViewClient(WebViewClient)}
     *
     */
    @Override
    public final void setWebViewClient(@NonNull IWebViewClient client) {
        // Interface clients are wrapped in FusionBaseWebViewClient together with this view, as
        // above.
        setWebViewClient(new FusionBaseWebViewClient(client, this));
    }

    @Override
    public final void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Set the web view a new bridge, the bridge can help Hybrid hybrid with H5
     *
     * @param bridgeInvoker hybrid bridge
     */
    @Override
    public void setBridgeInvoker(@NonNull IBridgeInvoker bridgeInvoker) {
        // Once set, getBridgeInvoker returns this invoker instead of building a new bridge on
        // every call.
        this.bridgeInvoker = bridgeInvoker;
    }

    /**
     * Set download listener.
     */
    @Override
    public void setDownloadListener(@NonNull final DownloadListener listener) {
        // Forwards each platform download callback, arguments unchanged, to the interface
        // listener.
        setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    /**
     * Set the debug state for remote debug
     *
     * @param isDebug the state
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public final void setWebContentsDebugEnabled(boolean isDebug) {
        // A static platform switch, so it affects every WebView in the process and not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(isDebug);
    }

    /**
     * Set extra data by key.
     *
     * @param key   the key
     * @param value the extra data by Object
     */
    @Override
    public void setExtraData(@NonNull String key, @NonNull Object value) {
        // Storing "webAssembler" or "whiteChecker" here is what enables the assembler-driven
        // features and the destroy-time check.
        extraData.put(key, value);
    }

    @Override
    public final void setNeedShowProgressBar(boolean needShow) {
        // Without an assembler the request is ignored.
        WebAssembler webAssembler = getWebAssembler();
        if (null != webAssembler) {
            if (needShow) {
                webAssembler.getIndicator().setVisibility(View.VISIBLE);
            } else {
                webAssembler.getIndicator().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set updating ui handler
     *
     * @param updateUIHandler the handler
     */
    @Override
    public void setUpdateUIHandler(@NonNull UpdateUIHandler updateUIHandler) {
        this.updateUIHandler = updateUIHandler;
    }

    /**
     * destroy or recycle after use
     */
    @Override
    public void onDestroy() {
        releaseResources();
        destroy();
    }

    public final void releaseResources() {
        // The URL, checker and runtime info are captured before the maps are cleared. The
        // background check runs later, and by then extraData.clear() has removed the assembler
        // that getFusionRuntimeInfo reads.
        final String currentUrl = getOriginalUrl();
        final WhiteCheckUtil whiteChecker = whiteCheckerOf(FusionBaseWebView.this);
        final FusionRuntimeInfo runtimeInfo = getFusionRuntimeInfo();
        //销毁网页以后，清空鉴权器，准备复用的情况下，需要重新设置白名单
        extraData.remove("whiteChecker");

        // The white-screen check runs on the async dispatcher with the captured values, so it
        // inspects the page as it was before this release.
        FusionAsynDispatcher.INSTANCE.dispatch(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {

                FusionLog.logWithTag("WhiteCheckUtil",""+whiteChecker);
                if (null != whiteChecker) {
                    WhiteCheckUtil whiteCheckUtil = whiteChecker;
                    whiteCheckUtil.checkWhiteScreen(
                            FusionBaseWebView.this,
                            WhiteCheckUtil.CheckScene.ON_DESTROY,
                            currentUrl, runtimeInfo);
                }
            }
        });
        // Drops per-page references so a pooled view starts clean. The settings wrapper and
        // webDelegate are kept.
        updateUIHandler = null;
        bridgeInvoker = null;
        //清空module
        moduleInstances.clear();
        //清空数据
        extraData.clear();
    }

    /**
     * destroy or recycle after use
     */
    @Override
    public final void recycle() {
        // With pooling disabled this does nothing, not even releasing resources, so callers must
        // still destroy the view.
        if (FusionWebViewPool.isEnabled()) {
            releaseResources();
            FusionWebViewPool.INSTANCE.release(this);
        }
    }

    /**
     * Builds the analytics payload. pair must not be null, and "param" is added only when the
     * query string is non-empty.
     */
    public final void reportPageUrl(String url, WebAssembler webAssembler, Pair<String, String> pair) {
        // report page url and parameters start
        Map map = new HashMap<>();
        map.put("path", pair.first);
        if (!TextUtils.isEmpty(pair.second)) {
            map.put("param", pair.second);
        }
        // "from" is always 1 on this path, and "dchn" is looked up in the runtime info's
        // parameters.
        map.put("from", 1);
        map.put("url", url);
        map.put("dchn", webAssembler.getRuntimeInfo().getParam("dchn"));
        Omega.trackEvent("pub_fusion_page_url_en", map);
    }
}
