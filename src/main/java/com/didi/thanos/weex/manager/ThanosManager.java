/*
 * Builds the process-wide singleton that starts the Weex runtime for this library and exposes
 * bundle caching, updates and request settings. The constructor gets a ThanosContext from the
 * ServiceLoader, and that context supplies the app context, logger, engine config, options and
 * extra modules and components. init() must run once before pages render. It starts the engine
 * through ThanosWXEngine, registers built-in and host modules and components, installs an
 * event-tracking hook and starts a forced bundle pull. The nested types are a config builder for
 * engine adapters, title-bar callbacks for hosts, and the factory that supplies update request
 * options.
 */
package com.didi.thanos.weex.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.didi.thanos.weex.ThanosContext;
import com.didi.thanos.weex.extend.adapter.IThanosHttpAdapter;
import com.didi.thanos.weex.extend.adapter.IThanosImgLoaderAdapter;
import com.didi.thanos.weex.extend.module.NavigatorModule;
import com.didi.thanos.weex.extend.module.ThanosPickerModule;
import com.didi.thanos.weex.util.LogUtil;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.taobao.gcanvas.bridges.weex.GCanvasWeexModule;
import com.taobao.gcanvas.bridges.weex.WXGCanvasWeexComponent;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ThanosManager {

    private Application mContext;
    private CacheManager mCacheManager;
    private PullManager mPullManager;

    /**
     * Starts as DefaultRequestFactory and can be replaced with setRequestFactory; callers read it
     * through getRequestFactory.
     */
    private RequestOptionsFactory mRequestFactory;
    private ThanosContext mThanosContext;
    private static ThanosManager mInstance;
    /**
     * Set only at the very end of init(), so a second init() call becomes a no-op only after a
     * first call has fully finished.
     */
    private boolean mInit = false;
    private static final Object mLock = new Object();

    /**
     * LogUtil is set up right after the context is obtained, so the logger is in place before the
     * cache manager and download preferences are created from the same application context.
     */
    private ThanosManager(){
        mThanosContext = ServiceLoader.load(ThanosContext.class).get();
        LogUtil.init(mThanosContext.getLogger());
        mContext = mThanosContext.getAppContext();
        mCacheManager = new CacheManager(mContext);
        mRequestFactory = new DefaultRequestFactory();
        ModuleDownloadSP.initContext(mContext);
    }

    /**
     * Checking and creating inside the lock means concurrent first calls still produce exactly one
     * instance.
     */
    public static ThanosManager getInstance(){
        synchronized (mLock){
            if(mInstance == null){
                mInstance = new ThanosManager();
            }
            return mInstance;
        }
    }

    /**
     * Looks up the debug options class by name and calls its static init(Context) through
     * reflection. If the class is not on the classpath, or the call fails, the exception is
     * swallowed and init() continues.
     */
    private void initDebugTools(Context context){
        try {
            Class devOptionsManager = Class.forName("com.didi.thanos.debug.ThanosDevOptions");
            Method initMethod = devOptionsManager.getMethod("init", Context.class);
            initMethod.invoke(null, context);
        } catch (Exception e) {

        }
    }

    /**
     * Lets hosts register an extra component after init; a WXException is logged rather than
     * thrown.
     */
    public static void registerComponent(String type, Class<? extends WXComponent> component) {
        try {
            WXSDKEngine.registerComponent(type, component);
        } catch (WXException e) {
            LogUtil.log("Register component error", e);
        }
    }

    /**
     * gcanvas is registered first, then each entry the host context provides. A null map just
     * skips host components. A WXException from any registration ends the loop, so the entries
     * after it are not registered.
     */
    private void registerComponents() {
        try {
            Map<String, Class<? extends WXComponent>> components = mThanosContext.getComponents();
            WXSDKEngine.registerComponent("gcanvas", WXGCanvasWeexComponent.class);
            if (components != null) {
                for (Map.Entry<String, Class<? extends WXComponent>> entry : components.entrySet()) {
                    WXSDKEngine.registerComponent(entry.getKey(), entry.getValue());
                }
            }
        } catch (WXException e) {
            LogUtil.log("Register components error", e);
        }
    }

    /**
     * Public counterpart of registerModules for single host modules; a failure is logged rather
     * than thrown.
     */
    public static void registerModule(String type, Class<? extends WXModule> module) {
        try {
            WXSDKEngine.registerModule(type, module);
        } catch (WXException e) {
            LogUtil.log("Register module error", e);
        }
    }

    /**
     * The three built-in modules and BindingX are registered before the host modules. Any
     * Exception stops the rest of the sequence, so an early failure also skips every host module.
     */
    private void registerModules() {
        try {
            WXSDKEngine.registerModule("navigator", NavigatorModule.class);
            WXSDKEngine.registerModule("ThanosPicker", ThanosPickerModule.class);
            WXSDKEngine.registerModule("gcanvas", GCanvasWeexModule.class);
            BindingX.register();

            Map<String, Class<? extends WXModule>> modules = mThanosContext.getModules();
            if (modules != null) {
                for (Map.Entry<String, Class<? extends WXModule>> entry : modules.entrySet()) {
                    WXSDKEngine.registerModule(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            LogUtil.log("Register modules error", e);
        }
    }

    public void clearBundleCache() {
        mCacheManager.clearCache();
    }

    /**
     * On the first call this lazily creates the PullManager and initializes AppStateTracker. Every
     * call, including the one made by init(), then forces a new pull.
     */
    public void forceUpdate() {
        if (mPullManager == null) {
            mPullManager = new PullManager(mContext);
            AppStateTracker.initialize(mContext);
        }
        mPullManager.forceStartPull();
    }

    public String getBundle(String id, String type) {
        return mCacheManager.getBundle(id, type);
    }

    public Context getContext() {
        return mContext;
    }

    public RequestOptionsFactory getRequestFactory() {
        return mRequestFactory;
    }

    public ThanosContext getThanosContext() {
        return mThanosContext;
    }

    /**
     * Order matters: modules and components are registered only after the SDK engine is
     * initialized, and the forced pull starts last. Engine failures are caught inside
     * initSDKEngine, so init still completes and sets mInit.
     */
    public void init() {
        if (mInit) return;
        initDebugTools(mContext);

        ThanosWXEngine.initSDKEngine(mThanosContext.getAppContext(), mThanosContext.getThanosConfig(), mThanosContext.getOptions());
        registerModules();
        registerComponents();

        // 埋点
        WXSDKEngine.setOnFireEventListener(new WXSDKEngine.OnFireEventListener() {
            @Override
            public void onFireEvent(String instanceId, String ref, String type, WXAttr attrs) {
                // Maps the component's tracking attributes to an eventId and a params object
                // parsed from a JSON string. A click reads dataClickLog and dataClickAttribute,
                // and an appear reads dataExposeLog and dataExposeAttribute. Any other event type
                // still sends an empty object.
                JSONObject wxResult = new JSONObject();

                if ("click".equals(type)) {
                    wxResult.put("eventId", attrs.get("dataClickLog"));
                    wxResult.put("params", JSON.parseObject((String)attrs.get("dataClickAttribute")));
                } else if ("appear".equals(type)) {
                    wxResult.put("eventId", attrs.get("dataExposeLog"));
                    wxResult.put("params", JSON.parseObject((String)attrs.get("dataExposeAttribute")));
                }

                // The result is wrapped in a one-element array as the argument list for the Bridge
                // module's trackEvent method on the same instance.
                JSONArray params = new JSONArray();
                params.add(wxResult);
                WXBridgeManager.getInstance().callModuleMethod(instanceId, "Bridge", "trackEvent",  params);
            }
        });

        forceUpdate();
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    public void registerLoadListener(ILoadListener loadListener) {
        ThanosBundleManager.registerLoadListener(loadListener);
    }

    public void removeLoadListener(ILoadListener loadListener) {
        ThanosBundleManager.removeLoadListener(loadListener);
    }

    public void setRequestFactory(RequestOptionsFactory requestFactory) {
        mRequestFactory = requestFactory;
    }

    /**
     * Fields are package-private, so ThanosWXEngine can read initConfig directly. Every field left
     * unset on the Builder stays null.
     */
    public static class Config {
        IThanosHttpAdapter httpAdapter;
        IThanosImgLoaderAdapter imgLoaderAdapter;
        InitConfig initConfig;

        public static class Builder {
            IThanosHttpAdapter httpAdapter;
            IThanosImgLoaderAdapter imgLoaderAdapter;
            InitConfig initConfig;

            /**
             * Copies all three builder fields into a new Config, so changing the builder
             * afterwards does not affect configs already built.
             */
            public Config build() {
                Config config = new Config();
                config.imgLoaderAdapter = imgLoaderAdapter;
                config.httpAdapter = httpAdapter;
                config.initConfig = initConfig;
                return config;
            }

            public Builder setHttpAdapter(IThanosHttpAdapter httpAdapter) {
                this.httpAdapter = httpAdapter;
                return this;
            }

            public Builder setImgLoaderAdapter(IThanosImgLoaderAdapter imgLoaderAdapter) {
                this.imgLoaderAdapter = imgLoaderAdapter;
                return this;
            }

            public Builder setInitConfig(InitConfig config) {
                this.initConfig = config;
                return this;
            }
        }

        public IThanosHttpAdapter getHttpAdapter() {
            return httpAdapter;
        }

        public IThanosImgLoaderAdapter getImgLoaderAdapter() {
            return imgLoaderAdapter;
        }

        public InitConfig getInitConfig() {
            return initConfig;
        }
    }

    /**
     * Host-implemented callbacks for the navigation bar. Each receives the title view and a string
     * argument.
     */
    public static interface TitleOperate {
        /** 设置左navi**/
        void setNaviLeft(View view, String args);

        /** 设置中间的tittle**/
        void setNaviTitle(View view, String args);

        /** 设置右navi**/
        void setNaviRight(View view, String args);

        /** 设置更多**/
        void setNaviMore(View view, String args);

        /** 清除左navi**/
        void clearNaviLeft(View view, String args);

        /** 清除右navi**/
        void clearNaviRight(View view, String args);

        /** 清除更多**/
        void clearNaviMore(View view, String args);
    }

    /**
     * Given an Activity, the host builds a TitleWrapper pairing its title view with the operations
     * on it.
     */
    public static interface TitleViewFactory{
        public TitleWrapper createFactory(Activity mContext);
    }
    public static class TitleWrapper {
        private View mTitle;
        private TitleOperate mOperate;
        /**
         * The private no-arg constructor leaves both fields null. Outside this class, the
         * two-argument constructor is the only way to create a wrapper.
         */
        private TitleWrapper(){

        }

        public TitleOperate getOperate() {
            return mOperate;
        }

        public View getTitle() {
            return mTitle;
        }

        public TitleWrapper(View title, TitleOperate operate){
            this.mTitle = title;
            this.mOperate = operate;
        }
    }

    /**
     * Plain mutable holder for the update request endpoint and its query parameters.
     */
    public static class RequestOptions {
        public String url;
        public Map<String,String> params;
    }

    public static interface RequestOptionsFactory {
        public RequestOptions create();
    }

    public static class DefaultRequestFactory implements RequestOptionsFactory {

        /**
         * Returns a new options object and a new map on each call, with bundle_type set to "0".
         * Callers can therefore change params without affecting later requests.
         */
        @Override
        public RequestOptions create() {
            RequestOptions options = new RequestOptions();
            options.url = "https://update-service.example/api/thanos/update";

            Map<String,String> map = new HashMap<>();
            map.put("bundle_type", "0");

            options.params = map;
            return options;
        }
    }

}
