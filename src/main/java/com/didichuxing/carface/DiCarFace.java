/*
 * Holds process-wide static state for the car-face flow and exposes the entry points that start
 * it. init must run first: it stores the application context, the debug flag and an optional
 * custom config URL, then sets the initialized flag that doStart checks. startWithAlgoModel first
 * runs the algorithm model task through AlgoModelTaskManager, passes the returned auth key to
 * AlphaCarFace and only then calls start. start and doStart check the parameters and hand them,
 * with the callback, to DiCarFaceManage.
 */
package com.didichuxing.carface;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sec.algo.AlphaCarFace;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.DFAppConfig;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiCarFace {
    public static final String slimmingConfigUrl = "https://security.vendor.example/sec/risk-gateway/common/sdk_slimming_config";
    public static final String fallbackConfigUrl = "https://security.vendor.example/sec/risk-gateway/common/sdk_sliming_config_fallback";
    /**
     * Set only by init when the config supplies a non-empty URL, so it stays null until then, and
     * a later init with an empty URL keeps the earlier value.
     */
    public static String customConfigUrl;
    /**
     * Atomic so doStart can read it without taking the lock that init holds; nothing here resets
     * it to false.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static boolean debugEnabled = false;
    public static String token = null;

    /**
     * Synchronized so concurrent calls don't interleave the static writes; the flag is set last,
     * after the context holders and SystemUtil have been set up.
     */
    public static synchronized void init(DiCarFaceConfig diCarFaceConfig) {
        AppContextHolder.init(diCarFaceConfig.getContext());
        debugEnabled = diCarFaceConfig.isDebug();
        String b = diCarFaceConfig.getConfigUrl();
        if (!TextUtils.isEmpty(b)) {
            customConfigUrl = b;
        }
        SystemUtil.init(diCarFaceConfig.getContext());
        initialized.set(true);
    }

    public static void setToken(String str) {
        token = str;
    }

    public static void loadAlgoModel(Context context) {
        // Starts the model task with the same primary and fallback config URLs as
        // startWithAlgoModel, but passes no callback and does not start the flow.
        AlgoModelTaskManager.startTask(new AlgoModelTaskImpl(context, 2, "1.3.8.26", 1), slimmingConfigUrl, fallbackConfigUrl);
    }

    public static void start(DiCarFaceParameters diCarFaceParameters, final ICarFaceCallback iCarFaceCallback) {
        doStart(diCarFaceParameters, iCarFaceCallback);
    }

    public static void startWithAlgoModel(final DiCarFaceParameters diCarFaceParameters, final ICarFaceCallback iCarFaceCallback) {
        // LogReport is set up before the model task starts, so the error branch below can log
        // through it.
        LogReport.getInstance().init(AppContextHolder.getAppContext(), diCarFaceParameters);
        AlgoModelTaskManager.startTask(new AlgoModelTaskImpl(AppContextHolder.getAppContext(), 2, "1.3.8.26", 0, new AlgoModelTaskImpl.Callback() {
            @Override
            public void onSuccess(int modelType, String authKey) {
                // Only results for model type 2 act; the auth key must be set on AlphaCarFace
                // before start runs.
                if (2 == modelType) {
                    AlphaCarFace.setAuthKey(authKey);
                    DiCarFace.start(diCarFaceParameters, iCarFaceCallback);
                }
            }

            @Override
            public void onFail(int modelType) {
                if (2 == modelType) {
                    ToastHelper.showShortInfo(AppContextHolder.getAppContext(), "网络异常，请重试");
                    // On failure the flow ends through DiCarFaceManage rather than through the
                    // caller's callback directly, and the auth key is cleared.
                    DiCarFaceManage.getInstance().onFinish(DiCarFaceResult.fromCodeAndMessage(3, "算法模型缺失"));
                    AlphaCarFace.setAuthKey(null);
                }
            }

            @Override
            public void onError(int modelType, int errorCode, String message) {
                // Errors are only logged as event 110 with the code and message; this branch
                // neither ends nor restarts the flow.
                if (2 == modelType) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("errCode", errorCode);
                    hashMap.put("errMsg", message);
                    LogReport.getInstance().log("110", hashMap);
                }
            }
        }), slimmingConfigUrl, fallbackConfigUrl);
    }

    public static void doStart(@NonNull DiCarFaceParameters diCarFaceParameters, @NonNull ICarFaceCallback iCarFaceCallback) {
        // Despite the NonNull annotations, a null callback makes the call return silently, since
        // no result could be delivered.
        if (iCarFaceCallback == null) {
            return;
        }
        // Checks run in order: a missing init yields code 111, while null parameters or a missing
        // DFAppConfig context yield 101.
        if (!initialized.get()) {
            iCarFaceCallback.onResult(DiCarFaceResult.fromCode(111));
        } else if (diCarFaceParameters == null) {
            iCarFaceCallback.onResult(DiCarFaceResult.fromCode(101));
        } else if (DFAppConfig.getInstance() == null || DFAppConfig.getInstance().getContext() == null) {
            iCarFaceCallback.onResult(DiCarFaceResult.fromCode(101));
        } else {
            DiCarFaceManage.getInstance().start(DFAppConfig.getInstance().getContext(), diCarFaceParameters, iCarFaceCallback);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getToken() {
        return token;
    }

    public static String getCustomConfigUrl() {
        return customConfigUrl;
    }

    public interface ICarFaceCallback {
        void onResult(DiCarFaceResult diCarFaceResult);
    }
}
