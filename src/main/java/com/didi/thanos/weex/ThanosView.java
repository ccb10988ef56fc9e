/*
 * ThanosView is a FrameLayout that hosts one Weex instance and renders a page into itself. loadUrl
 * creates the instance, builds the page's query parameters from the bundle config and the URL,
 * then calls renderPage. renderPage looks up where the bundle lives: network locations are
 * rendered by URL, local ones are read on a background LoadBundleTask and rendered from their
 * content, and a failed local read falls back to the entry's update path. The view registers
 * itself as the instance's render listener, so Weex callbacks come back here. It forwards them to
 * optional listeners and reports load timings, and the host's lifecycle calls are passed on to the
 * instance.
 */
package com.didi.thanos.weex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.didi.thanos.weex.manager.ThanosBundleManager;
import com.didi.thanos.weex.manager.ThanosManager;
import com.didi.thanos.weex.manager.WXPreLoadManager;
import com.didi.thanos.weex.model.ThanosBundle;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.ThanosOmegaReporter;
import com.didi.thanos.weex.util.ThanosRecorder;
import com.didi.thanos.weex.util.UriUtil;
import com.didichuxing.omega.sdk.analysis.OmegaTH;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThanosView extends FrameLayout implements IWXRenderListener, EventEmitter, IOmegaThanosPage {

    private static final String TAG = "ThanosView";

    public static final String THANOS_MODE_PAGE = "THANOS_MODE_PAGE";
    public static final String THANOS_MODE_EMBED = "THANOS_MODE_EMBED";

    private static final String PAGE_URL = "pageUrl";
    private static final String QUERY = "query";

    /**
     * Kept so onDestroy can cancel a pending local bundle read before it renders into a torn-down
     * view.
     */
    private LoadBundleTask mLoadBundleTask;
    private WXSDKInstance mInstance;
    private String mUrl;
    private String mPageName;
    private Map<String, String> mParams;
    private HashMap<String, Object> mOptions;
    private IWXRenderListener mIWXRenderListener;
    /**
     * Set only by onDestroy and never cleared, so isDestroy stays true afterwards.
     */
    private boolean mIsDestroy;

    /**
     * Bundle location resolved from mUrl in renderPage; if it is empty, renderPage falls back to
     * mRemoteUrl.
     */
    private String mBundleUrlByUrl;
    private ThanosBundle mThanosBundle;
    private HashMap<String, Object> mExtraParams;
    private WeexInstanceFactory mFactory;
    private OmegaTH omegaTH;
    /**
     * Default strategy, used by both render paths unless setRenderStrategy replaces it before
     * rendering.
     */
    private WXRenderStrategy mStrategy = WXRenderStrategy.APPEND_ASYNC;

    /**
     * Stays empty until renderPage picks "remote" or "local"; initOmegaTH copies it into the
     * instance's container info and performance cacheType.
     */
    private String mPageType = "";
    private String mRemoteUrl;

    /**
     * Page mode is the default; only THANOS_MODE_EMBED suppresses the page-load start, success and
     * failure events.
     */
    private String mode = THANOS_MODE_PAGE;

    /**
     * Builds the init data passed to render: a JSON object of the query params, then the extra
     * params. Extras are written second, so on a shared key they win. For example, params {a:"1"}
     * with extras {a:2} give {"a":2}. Entries with empty keys are skipped. If mParams is null, the
     * result is null even when extras exist.
     */
    private String getParamsInitData() throws JSONException {
        String paramsInitData = null;
        if (mParams != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            if (mExtraParams != null) {
                for (Map.Entry<String, Object> entry : mExtraParams.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            paramsInitData = jsonObject.toString();
        }
        return paramsInitData;
    }

    @SuppressLint("RestrictedApi")
    private void initOmegaTH() {
        omegaTH = new OmegaTH(getThanosVersion(), getModuleId(), getModuleVersion(), getModuleUrl());

        mInstance.setContainerInfo("thanos_module_id", getModuleId());
        mInstance.setContainerInfo("thanos_module_version", getModuleVersion());
        mInstance.setContainerInfo("thanos_page_url", getModuleUrl());
        mInstance.setContainerInfo("thanos_page_type", mPageType);
        mInstance.getWXPerformance().cacheType = mPageType;
    }

    /**
     * Lets the host supply its own Weex instance; createWeexInstance tries it before the preload
     * pool.
     */
    public interface WeexInstanceFactory {
        WXSDKInstance createInstance(Context context);
    }

    /**
     * Lets the host wrap or replace the rendered root view before it is added to this layout.
     */
    public interface RenderViewChangeListener {
        View changeView(WXSDKInstance instance, View view);
    }

    private ThanosViewLoadListener mViewLoadListener;
    private RenderViewChangeListener mRenderViewChangeListener;
    private BroadcastReceiver mBroadcastReceiver;
    private String mCustomModuleName;
    private String mCustomModuleVersion;
    private String mCustomPageName;

    /**
     * Runs LoadBundleTask on the shared thread pool. The result comes back on the main thread in
     * onPostExecute.
     */
    private void loadBundleAsync(String bundleUrl) {
        LogUtil.log("loadBundleAsync begin:" + bundleUrl);
        mLoadBundleTask = new LoadBundleTask(this);
        mLoadBundleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundleUrl);
    }

    /**
     * Renders bundle content already read into memory. Options are copied first, so pageUrl,
     * bundleUrl and query overwrite option entries of the same name. Here bundleUrl is the remote
     * path (mRemoteUrl), not the local location the content came from. Exceptions are printed and
     * swallowed, so a failure here reaches no listener.
     */
    private void renderPageByBundle(String bundle) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            if (mOptions != null) {
                params.putAll(mOptions);
            }

            params.put(PAGE_URL, mUrl);
            params.put("bundleUrl", mRemoteUrl);

            if (mParams != null) {
                params.put(QUERY, mParams);
            }
            String paramsInitData = getParamsInitData();
            mInstance.render(getPageName(), bundle, params, paramsInitData, mStrategy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads a local bundle off the main thread. It reads mThanosBundle and mUrl from the outer
     * view, while rendering goes through the mThanosView reference.
     */
    public class LoadBundleTask extends AsyncTask<String, Void, String> {
        @SuppressLint("StaticFieldLeak")
        private ThanosView mThanosView;

        public LoadBundleTask(ThanosView thanosView) {
            mThanosView = thanosView;
        }

        /**
         * Clears the view reference so a cancelled task cannot touch the view afterwards.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            mThanosView = null;
        }

        @Override
        public String doInBackground(String... strings) {
            String bundleUrl = strings[0];
            // Without a bundle record there is no module name to read with, so an empty result is
            // returned. onPostExecute then treats it as a failed read.
            if (ThanosView.this.mThanosBundle == null) {
                return "";
            }
            return ThanosManager.getInstance().getBundle(bundleUrl, ThanosView.this.mThanosBundle.getModuleName());
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            LogUtil.log("loadBundleAsync end");
            // Outcomes: non-empty content is rendered directly. Empty content first tries the
            // bundle entry's update path as a URL load. With no update path, a JS bundle download
            // error is raised through onException.
            if (mThanosView != null) {
                if (!TextUtils.isEmpty(s)) {
                    mThanosView.renderPageByBundle(s);
                } else {
                    if (ThanosView.this.mThanosBundle != null) {
                        ThanosBundle.BundleUrl bundleUrl = ThanosView.this.mThanosBundle.getBundleByUrl(ThanosView.this.mUrl);
                        if (bundleUrl != null && !TextUtils.isEmpty(bundleUrl.getUpdatePath())) {
                            mThanosView.loadPageByURL(bundleUrl.getUpdatePath());
                            return;
                        }
                    }
                    mThanosView.onException(mThanosView.mInstance, WXErrorCode.WX_ERR_JSBUNDLE_DOWNLOAD.getErrorCode(), "");
                }
            }
        }
    }

    /**
     * Page mode with no extra params; a URL must be set here or through setUrl before loadUrl does
     * anything.
     */
    public ThanosView(Context context, String url) {
        super(context);
        mUrl = url;
    }

    public ThanosView(Context context, String url, String mode) {
        this(context, url);
        this.mode = mode;
    }

    public ThanosView(Context context, String url, HashMap<String, Object> extraParams) {
        super(context);
        mUrl = url;
        mExtraParams = extraParams;
    }

    public ThanosView(Context context, String url, HashMap<String, Object> extraParams, String mode) {
        this(context, url, extraParams);
        this.mode = mode;
    }

    public ThanosView(Context context, String url, HashMap<String, Object> extraParams, String customPageName, String customModuleName, String customModuleVersion) {
        this(context, url, extraParams);
        mCustomPageName = customPageName;
        mCustomModuleName = customModuleName;
        mCustomModuleVersion = customModuleVersion;
    }

    public ThanosView(Context context, String url, HashMap<String, Object> extraParams, String customPageName, String customModuleName, String customModuleVersion, String mode) {
        this(context, url, extraParams, customPageName, customModuleName, customModuleVersion);
        this.mode = mode;
    }

    /**
     * Inflation constructor; mUrl stays null, so loadUrl returns at once until setUrl is called.
     */
    public ThanosView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThanosView(Context context, @Nullable AttributeSet attrs, String mode) {
        this(context, attrs);
        this.mode = mode;
    }

    /**
     * Calls a Weex module method on this instance through the bridge; returns null when no
     * instance has been created.
     */
    public Object callModuleMethod(String module, String method, JSONArray arguments) {
        if (mInstance != null) {
            return WXBridgeManager.getInstance().callModuleMethod(mInstance.getInstanceId(), module, method, arguments);
        }
        return null;
    }

    /**
     * Any previous instance is destroyed first. The source order is the factory, then a preloaded
     * instance for mUrl re-initialized with this view's context, then a new WXSDKInstance.
     * Registering this view as render listener is what routes onViewCreated, onRenderSuccess and
     * onException here.
     */
    public void createWeexInstance() {
        destoryWeexInstance();
        if (mFactory != null) {
            mInstance = mFactory.createInstance(getContext());
        }

        if (mInstance == null) {
            mInstance = WXPreLoadManager.getInstance().offerPreInitInstance(mUrl);
            if (mInstance == null) {
                mInstance = new WXSDKInstance(getContext());
            } else {
                mInstance.init(getContext());
            }
        }

        mInstance.registerRenderListener(this);
        mInstance.addUserTrackParameter("wx_instance_id", mInstance.getInstanceId());
    }

    /**
     * The listener is unregistered before destroy, so the destroyed instance cannot call back into
     * this view.
     */
    public void destoryWeexInstance() {
        if (mInstance != null) {
            mInstance.registerRenderListener(null);
            mInstance.destroy();
            mInstance = null;
        }
    }

    @Override
    public void fireEvent(String key, String event, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(key, event, params);
        }
    }

    @Override
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    /**
     * A custom module name set through the constructor wins. Otherwise the bundle's module name is
     * used, which is empty until renderPage has found a bundle record.
     */
    @Override
    public String getModuleId() {
        if (!TextUtils.isEmpty(mCustomModuleName)) {
            return mCustomModuleName;
        } else if (mThanosBundle != null) {
            return mThanosBundle.getModuleName();
        }
        return "";
    }

    /**
     * A custom page name wins over the raw URL.
     */
    @Override
    public String getModuleUrl() {
        if (!TextUtils.isEmpty(mCustomPageName)) {
            return mCustomPageName;
        } else {
            return mUrl;
        }
    }

    /**
     * A custom version wins. Otherwise the bundle's identifier is used, or empty before a bundle
     * record is known.
     */
    @Override
    public String getModuleVersion() {
        if (!TextUtils.isEmpty(mCustomModuleVersion)) {
            return mCustomModuleVersion;
        } else if (mThanosBundle != null) {
            return mThanosBundle.getThanosIdentifier();
        }

        return "";
    }

    public String getPageName() {
        return mPageName;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public ThanosBundle getThanosBundle() {
        return mThanosBundle;
    }

    /**
     * A fixed value, passed to OmegaTH as the container version.
     */
    @Override
    public String getThanosVersion() {
        return "2.2.5.9";
    }

    public String getUrl() {
        return mUrl;
    }

    public WXSDKInstance getWeexInstance() {
        return mInstance;
    }

    /**
     * Creates a fresh instance and signals activity-create and instance-ready before any render
     * call. renderPage depends on mInstance existing.
     */
    public void initialize() {
        createWeexInstance();
        mInstance.onActivityCreate();
        mInstance.onInstanceReady();
        if (mViewLoadListener != null) {
            mViewLoadListener.onCreate();
        }

    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    /**
     * Renders from a URL through Weex. Here bundleUrl is the URL being loaded, set after the
     * options copy so it overrides any option of that name. Like renderPageByBundle, exceptions
     * are only printed.
     */
    public void loadPageByURL(String url) {
        try {
            LogUtil.log("loadPageByURL:" + url);
            HashMap<String, Object> params = new HashMap<>();
            if (mOptions != null) {
                params.putAll(mOptions);
            }
            params.put("bundleUrl", url);
            params.put(PAGE_URL, mUrl);
            if (mParams != null) {
                params.put(QUERY, mParams);
            }
            String paramsInitData = getParamsInitData();
            mInstance.renderByUrl(getPageName(), url, params, paramsInitData, mStrategy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: initialize must run before renderPage, which uses mInstance. Params are
     * rebuilt from mUrl on each call, replacing any set earlier with setParams.
     */
    public void loadUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        initialize();
        setParams(getParams(mUrl));
        renderPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Cancelling the task stops a late local-bundle render. The instance is only given the destroy
     * lifecycle call here; it is not released.
     */
    public void onDestroy() {
        if (mLoadBundleTask != null) {
            mLoadBundleTask.cancel(true);
        }
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        unregisterBroadcastReceiver();
        mIsDestroy = true;
    }

    /**
     * The failure time is always recorded. The failure event needs initOmegaTH to have run and
     * non-embed mode, and measures the elapsed time from the instance's render start.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        ThanosRecorder.reportLoadTime(mUrl, String.valueOf(System.currentTimeMillis()), "onFailed");
        if (omegaTH != null && !THANOS_MODE_EMBED.equals(mode)) {
            omegaTH.trackEvent("OMGTHPageLoad", ThanosOmegaReporter.pageLoadEnd(mRemoteUrl, getModuleId(), "end", "failed", mPageType, System.currentTimeMillis() - mInstance.mRenderStartTime));
        }
        if (mIWXRenderListener != null) {
            mIWXRenderListener.onException(instance, errCode, msg);
        }
    }

    public void onPause() {
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    /**
     * Passed through unchanged to the external render listener.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int width, int height) {
        if (mIWXRenderListener != null) {
            mIWXRenderListener.onRefreshSuccess(wxSDKInstance, width, height);
        }
    }

    /**
     * The order here is: view listener, success event (non-embed only), load-time record, then the
     * external listener.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        LogUtil.log("onRenderSuccess");
        if (mViewLoadListener != null) {
            mViewLoadListener.onRenderFinish();
        }

        if (omegaTH != null && !THANOS_MODE_EMBED.equals(mode)) {
            omegaTH.trackEvent("OMGTHPageLoad", ThanosOmegaReporter.pageLoadEnd(mRemoteUrl, getModuleId(), "end", "success", mPageType, System.currentTimeMillis() - mInstance.mRenderStartTime));
        }

        ThanosRecorder.reportLoadTime(mUrl, String.valueOf(System.currentTimeMillis()), "renderFinish");
        if (mIWXRenderListener != null) {
            mIWXRenderListener.onRenderSuccess(instance, width, height);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mInstance != null) {
            mInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    public void onStart() {
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
    }

    public void onStop() {
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    /**
     * The external listener sees the original Weex view, before the change listener may replace
     * it. removeAllViews keeps one rendered view, so a re-render replaces the old one.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mIWXRenderListener != null) {
            mIWXRenderListener.onViewCreated(instance, view);
        }
        if (mRenderViewChangeListener != null) {
            view = mRenderViewChangeListener.changeView(instance, view);
        }
        removeAllViews();
        addView(view);
        ThanosRecorder.reportLoadTime(mUrl, String.valueOf(System.currentTimeMillis()), "onCreate");

    }

    /**
     * The page name defaults to the URL when none was set.
     */
    public void renderPage() {
        if (TextUtils.isEmpty(mPageName)) {
            setPageName(mUrl);
        }

        // A non-empty location takes the branch below. Its bundle record supplies the remote path
        // used in reports and as bundleUrl.
        mBundleUrlByUrl = ThanosBundleManager.getBundleUrlByUrl(mUrl);

        if (!TextUtils.isEmpty(mBundleUrlByUrl)) {
            mThanosBundle = ThanosBundleManager.getBundleByOriginUrl(mUrl);
            if (mThanosBundle != null) {
                ThanosBundle.BundleUrl bundleUrl = mThanosBundle.getBundleByUrl(mUrl);
                if (bundleUrl != null) {
                    mRemoteUrl = bundleUrl.getRemotePath();
                }
            }
            // This runs before mPageType is set. The second initOmegaTH call after the branch
            // rewrites the container info with the chosen type.
            initOmegaTH();
            // Network locations are rendered by Weex from the URL; anything else is treated as a
            // local path read by LoadBundleTask.
            if (URLUtil.isNetworkUrl(mBundleUrlByUrl)) {
                mPageType = "remote";
                loadPageByURL(mBundleUrlByUrl);
            } else {
                mPageType = "local";
                loadBundleAsync(mBundleUrlByUrl);
            }
        } else {
            LogUtil.log(("load default js: " + mRemoteUrl));
            // With neither a resolved location nor a remote URL set, nothing renders and no load
            // or enter events are sent.
            if (TextUtils.isEmpty(mRemoteUrl)) {
                return;
            }
            initOmegaTH();
            mPageType = "remote";
            loadPageByURL(mRemoteUrl);

        }
        // Recreates OmegaTH after the branch, so the start event and the container info use the
        // final page type and module details.
        initOmegaTH();
        // The start event is sent only in page mode; the enter event below is sent in both modes.
        if (!THANOS_MODE_EMBED.equals(mode)) {
            omegaTH.trackEvent("OMGTHPageLoad", ThanosOmegaReporter.pageLoadStart(mRemoteUrl, getModuleId(), mPageType));
        }
        ThanosOmegaReporter.trackThanosEnter(omegaTH, mUrl, "weex", "");
    }

    /**
     * Read when rendering builds init data, so set it before loadUrl or renderPage.
     */
    public void setExtraParams(HashMap<String, Object> extraParams) {
        mExtraParams = extraParams;
    }

    public void setIWXRenderListener(IWXRenderListener IWXRenderListener) {
        mIWXRenderListener = IWXRenderListener;
    }

    /**
     * Copied into the render options at render time; pageUrl, bundleUrl and query overwrite any
     * keys of the same name.
     */
    public void setOptions(HashMap<String, Object> options) {
        mOptions = options;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    /**
     * Used as the fallback bundle URL when renderPage finds no location for mUrl. It is
     * overwritten by the bundle record's remote path when one exists.
     */
    public void setRemoteUrl(String remoteUrl) {
        mRemoteUrl = remoteUrl;
    }

    /**
     * Applies to renders started after this call.
     */
    public void setRenderStrategy(WXRenderStrategy strategy) {
        mStrategy = strategy;
    }

    public void setRenderViewChangeListener(RenderViewChangeListener renderViewChangeListener) {
        mRenderViewChangeListener = renderViewChangeListener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setViewLoadListener(ThanosViewLoadListener viewLoadListener) {
        mViewLoadListener = viewLoadListener;
    }

    /**
     * Checked only in createWeexInstance, so set it before initialize or loadUrl.
     */
    public void setWeexInstanceFactory(WeexInstanceFactory factory) {
        mFactory = factory;
    }

    /**
     * Unregisters from the application-wide LocalBroadcastManager and clears the field, so repeat
     * calls do nothing.
     */
    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Merges the bundle entry's configured params with the URL's query. The query is added second
     * and wins on duplicate keys. For example, config {from:"a"} with "?from=b" gives from=b. An
     * unknown URL yields only its query map.
     */
    private static HashMap<String, String> getParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        ThanosBundle bundle = ThanosBundleManager.getBundleByOriginUrl(url);
        if (bundle != null) {
            ThanosBundle.BundleUrl bundleUrl = bundle.getBundleByUrl(url);
            if (bundleUrl != null) {
                params.putAll(bundleUrl.getParams());
            }
        }

        params.putAll(UriUtil.getQueryMap(Uri.parse(url)));
        return params;
    }
}
