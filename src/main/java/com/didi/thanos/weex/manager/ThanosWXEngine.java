/*
 * Boots the Weex SDK once per process and tracks whether engine start-up succeeds. initSDKEngine
 * stores the application and config in static fields, opens an ENGINE_INIT tracking span, forwards
 * custom options, then calls initFramework and loads plugins. initFramework builds the InitConfig
 * from the caller's config, or from defaults when there is none, and initializes the SDK. It then
 * registers callbacks that close the same span: failure from the JS exception adapter, success
 * from the statistics listener. These callbacks read sTracker, so trackBegin must run before
 * initFramework.
 */
package com.didi.thanos.weex.manager;

import android.app.Application;

import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.EngineItem;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didi.thanos.weex.extend.adapter.ApmGenerator;
import com.didi.thanos.weex.extend.adapter.IThanosHttpAdapter;
import com.didi.thanos.weex.extend.adapter.ThanosHttpAdapter;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.ThanosOmegaReporter;
import com.taobao.weex.IWXStatisticsListener;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.ICrashInfoReporter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;

final class ThanosWXEngine {

    private static Application sApplication;

    private static ThanosManager.Config sConfig;

    private static PTracker sTracker;

    private ThanosWXEngine() {

    }

    /**
     * When sConfig is present, the caller's HTTP adapter is used, falling back to
     * ThanosHttpAdapter, and the caller's image adapter is reused. Otherwise only the default HTTP
     * adapter and the APM generator are set.
     */
    private static void initFramework() {
        ApmGenerator apmGenerator = new ApmGenerator();

        InitConfig config;

        if (sConfig != null) {

            IThanosHttpAdapter httpAdapter = sConfig.getHttpAdapter();
            if (httpAdapter == null) {
                httpAdapter = new ThanosHttpAdapter();
            }

            IWebSocketAdapterFactory factory = null;
            // The WebSocket factory comes only from the caller's own InitConfig. Without one, null
            // is passed to the builder.
            if (sConfig.initConfig != null && sConfig.initConfig.getWebSocketAdapterFactory() != null) {
                factory = sConfig.initConfig.getWebSocketAdapterFactory();
            }

            // A single image loader object serves as both the image adapter and the drawable
            // loader.
            config = new InitConfig.Builder().setImgAdapter(sConfig.getImgLoaderAdapter())
                    .setDrawableLoader(sConfig.getImgLoaderAdapter())
                    .setWebSocketAdapterFactory(factory)
                    .setHttpAdapter(httpAdapter)
                    .setApmGenerater(apmGenerator)
                    .build();
        } else {
            ThanosHttpAdapter httpAdapter = new ThanosHttpAdapter();
            config = new InitConfig.Builder().setHttpAdapter(httpAdapter)
                    .setApmGenerater(apmGenerator)
                    .build();
        }

        WXSDKEngine.initialize(sApplication, config);

        WXSDKManager.getInstance().setCrashInfoReporter(new ICrashInfoReporter() {
            @Override
            public void addCrashInfo(String message, String cmd) {

            }
        });

        WXSDKManager.getInstance().setIWXJSExceptionAdapter(new IWXJSExceptionAdapter() {
            @Override
            public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
                if (wxjsExceptionInfo != null) {
                    LogUtil.log("errorCode:" + wxjsExceptionInfo.getErrCode() + ", exception:" + wxjsExceptionInfo.getException());

                    // Null-key render errors are still logged above but are not reported as JS
                    // errors.
                    if (WXErrorCode.WX_RENDER_ERR_NULL_KEY != wxjsExceptionInfo.getErrCode()) {
                        ThanosOmegaReporter.trackJSError(wxjsExceptionInfo);
                    }

                    // SDK初始化失败
                    if (WXErrorCode.WX_KEY_EXCEPTION_SDK_INIT == wxjsExceptionInfo.getErrCode() || WXErrorCode.WX_JS_FRAMEWORK_INIT_FAILED == wxjsExceptionInfo.getErrCode() && WXBridgeManager.reInitCount == 1) {
                        ThanosOmegaReporter.trackEngineInitEnd("sdk_init", "failed");
                        sTracker.trackEnd(EngineItem.CommonIndicator.ENGINE_INIT, false,wxjsExceptionInfo.getException());
                    }
                }
            }
        });

        WXLogUtils.setJsLogWatcher(new WXLogUtils.JsLogWatcher() {
            @Override
            public void onJsLog(int level, String msg) {
                LogUtil.log(msg);
            }
        });
        WXSDKManager.getInstance().registerStatisticsListener(new IWXStatisticsListener() {
            @Override
            public void onJsFrameworkReady() {
                // SDK初始化成功
                if (WXBridgeManager.reInitCount == 1) {
                    sTracker.trackEnd(EngineItem.CommonIndicator.ENGINE_INIT, true,"");
                }
            }

            @Override
            public void onSDKEngineInitialize() {

            }

            @Override
            public void onJsFrameworkStart() {
            }

            @Override
            public void onFirstView() {

            }

            @Override
            public void onFirstScreen() {

            }

            @Override
            public void onException(String instanceId, String errCode, String msg) {
            }

            @Override
            public void onHeadersReceived() {

            }

            @Override
            public void onHttpFinish() {

            }

            @Override
            public void onHttpStart() {

            }
        });
    }

    public static void initSDKEngine(Application application, ThanosManager.Config config, HashMap<String, String> opts) {
        // Once the JS framework is initialized, later calls return here without touching the
        // static fields or the tracker.
        if (WXEnvironment.JsFrameworkInit) {
            return;
        }

        // Any Throwable from tracking, option handling, SDK initialization or plugin loading is
        // logged here and never reaches the caller.
        try {
            // Runs first so sTracker already exists when the callbacks registered in initFramework
            // fire.
            trackBegin();

            sApplication = application;
            sConfig = config;

            processOpts(opts);
            initFramework();
            registerModulesAndComponents();
        } catch (Throwable e) {
            LogUtil.log("ThanosWXEngine initSDKEngine failed!", e);
        }
    }

    private static void processOpts(HashMap<String, String> opts) {
        if (opts == null) {
            return;
        }

        // Every entry goes to WXSDKEngine.addCustomOptions unchanged, null values included.
        for (String key : opts.keySet()) {
            WXSDKEngine.addCustomOptions(key, opts.get(key));
        }
    }

    private static void registerModulesAndComponents() {
        // Runs after WXSDKEngine.initialize, so plugins are loaded into an SDK that is already set
        // up.
        WeexPluginContainer.loadAll(sApplication);
    }

    /**
     * Builds a new PTracker for the Thanos engine and starts the ENGINE_INIT indicator. The
     * exception adapter and statistics listener later end that indicator.
     */
    private static void trackBegin() {
        TrackConfig config = new TrackConfig();
        config.engineName = "Thanos";
        config.engineVersion = "2.2.5.9";
        sTracker = new PTracker(config);
        sTracker.trackStart(EngineItem.CommonIndicator.ENGINE_INIT);
    }
}
