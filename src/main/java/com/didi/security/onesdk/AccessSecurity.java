/*
 * Static entry point for a verification SDK. initialize sets up the shared managers once. launch
 * checks a request, records the session in OneSdkManager, and then either dispatches verification
 * at once or first runs an algorithm-model task whose success leads to the same dispatch. Refusals
 * before a session starts are counted by reportCalculation and returned to the caller as a
 * CollectResult, while model-task failures end the session through
 * OneSdkManager.finishAndCallback. Static fields carry state: lastBizCode across launches, and
 * lastError with configRequired across the callbacks of one model task.
 */
package com.didi.security.onesdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.onehybrid.FusionEngine;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneAudioProcessListener;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didichuxing.security.ocr.doorgod.IDoorGodClientAppFunction;
import com.didi.safety.onesdk.init.OneSdkApolloInitializer;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.security.onesdk.modelresource.ODRResourceManager;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.act.DialogActivity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.loading.ISecurityLoading;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessSecurity {
    /**
     * Business code of the last launch that passed every check; 0 means no such launch yet, which
     * makes isWhitelistedRetry return false.
     */
    public static int lastBizCode = 0;
    /**
     * Most specific model-task error recorded by onError during the current runAlgoModelTask run,
     * read by onFail; cleared at the start of each run.
     */
    public static OneSdkError lastError;
    /**
     * Set when the model task reports error code 10; while true, an error code 100 does not report
     * the "cached model matches" load start.
     */
    public static boolean configRequired;

    public static void setLogEnabled(boolean isOpen) {
        OneSdkManager.setLogEnabled(isOpen);
    }

    /**
     * 初始化
     */
    public static void initialize(@NonNull Context context) {
        // A second call is a no-op, even with a different context, because the first context stays
        // registered in OneSdkManager.
        if (OneSdkManager.getContext() != null) {
            return;
        }
        // The null check comes after the guard, so a null context only throws while nothing has
        // been initialized.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        Omega.init(context);
        OneSdkManager.init(context);
        new OneSdkApolloInitializer().init();
        //组件化版本
        OneSdkManager.setSdkVersion("12.16.6");
        // The report base URL starts empty; configureReportUrl replaces it for each launch
        // according to the business type.
        OneSdkManager.setBaseUrl("");
        //init webview fusion
        FusionEngine.exportModule("OneSDKAccessSecurityModule", AccessSecurityFusionModule.class);
        AlgoModelTaskManager.init(context, 0, 1, 2, 3, 4, 5);
    }

    /**
     * 启动一体安全，自动进行人脸或者OCR识别
     */
    public static void launch(@NonNull OneSdkParam param, OneSdkCallback callback) {
        // reportCalculation reads param.bizType and param.host, so a null param is answered with
        // ERROR_700003 without any tracking event.
        if (param == null) {
            if (callback != null) {
                OneSdkError error = OneSdkError.ERROR_700003;
                callback.onResult(new CollectResult(error.code, error.message, null));
            }
            return;
        }
        // launch before initialize: the refusal is counted and returned as ERROR_700010, and no
        // session state is touched.
        if (OneSdkManager.getContext() == null) {
            OneSdkError error = OneSdkError.ERROR_700010;
            reportCalculation("" + error.code, param);
            if (callback != null) {
                callback.onResult(new CollectResult(error.code, error.message, null));
            }
            return;
        }
        ApolloHolder.setParam(param);
        OneSdkManager.setHost(param.host);
        // This runs for every non-null param, including requests that are refused just below, so
        // even refusals carry this type's process mode and base URL.
        configureReportUrl(param);
        // Mask requests are refused before any session state is set, using a fixed message instead
        // of error.message.
        if (BIZ_TYPE.TYPE_MASK == param.bizType) {
            OneSdkError error = OneSdkError.ERROR_700009;
            reportCalculation("" + error.code, param);
            createBuryPoint(param).reportAllErrorCode(error.code);
            if (callback != null) {
                callback.onResult(new CollectResult(error.code, "当前版本不支持口罩人脸", null));
            }
            return;
        }
        param.cameraPermissionBackloaded = true;
        if (param.oneIdDemote) {
            createBuryPoint(param).reportSessionIdDemote(param.oneId);
        }
        // This runs before lastBizCode is updated, so the bizCode is compared with the previous
        // accepted launch and not with this one.
        if (isWhitelistedRetry(param)) {
            OneSdkManager.setExitInterceptor(null);
        }
        // The check runs before the collecting flag is set below, so a launch is never refused
        // because of its own flag; refused launches leave lastBizCode and the callback unchanged.
        if (shouldBlockRequest(param)) {
            OneSdkError error = OneSdkError.ERROR_700015;
            reportCalculation("" + error.code, param);
            createBuryPoint(param).reportAllErrorCode(error.code);
            // When FlavorHelper.callbackOnBlockedLaunch() is false, a blocked request returns without invoking the
            // callback.
            if (callback != null && FlavorHelper.callbackOnBlockedLaunch()) {
                callback.onResult(new CollectResult(error.code, error.message, null));
            }
            return;
        }
        // From here on the request is accepted: the callback and param are stored on
        // OneSdkManager, and the result comes back through it later.
        lastBizCode = param.bizCode;
        OneSdkManager.resetAlivePlan();
        OneSdkManager.initWsgQuiet();
        OneSdkManager.setCallback(callback);
        OneSdkManager.collecting.set(true);
        OneSdkManager.setParam(param);
        BIZ_TYPE bizType = param.bizType;
        // TYPE_MASK can never be true here because mask requests were refused above; the flag is
        // set for face, global face and global biometric.
        OneSdkManager.setFlagged(BIZ_TYPE.TYPE_MASK == bizType || BIZ_TYPE.TYPE_FACE == bizType
                || BIZ_TYPE.TYPE_GLOBAL_FACE == bizType || BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == bizType);
        OneSdkManager.setHost(param.host);
        // Counts a launch that passed all checks under code 100000, in the same per-type counters
        // that the refusals above use.
        reportCalculation("" + OneSdkError.ERROR_100000.code, param);
        OneSdkManager.setToastSuppressed(false);
        BIZ_TYPE currentType = param.bizType;
        // && binds tighter than ||, so this reads (not face and not audio) or ModelUtil.hasFacePlusLocalModel(). Face
        // and audio go through the model task unless ModelUtil.hasFacePlusLocalModel() holds. For other types, only
        // the inner checks decide.
        if (currentType != BIZ_TYPE.TYPE_FACE && currentType != BIZ_TYPE.TYPE_AUDIO || ModelUtil.hasFacePlusLocalModel()) {
            // Example: an OCR request whose cardArray lacks "YHK1" and that has no local door-god
            // model runs the model task first; with "YHK1" present it goes straight to
            // dispatchVerification.
            if (param.bizType == BIZ_TYPE.TYPE_OCR && !hasYhk1Card(param.cardArray) && !ModelUtil.hasDoorGodLocalModel()) {
                AlphaOnesdk.getInstance().setModelTaskRequired(true);
                runAlgoModelTask(OneSdkManager.getContext(), param, callback);
            } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE && !ModelUtil.hasCarFaceLocalModel()) {
                AlphaOnesdk.getInstance().setModelTaskRequired(true);
                runAlgoModelTask(OneSdkManager.getContext(), param, callback);
            } else {
                AlphaOnesdk.getInstance().setModelTaskRequired(false);
                dispatchVerification(OneSdkManager.getContext(), param, callback);
            }
        } else {
            AlphaOnesdk.getInstance().setModelTaskRequired(true);
            runAlgoModelTask(OneSdkManager.getContext(), param, callback);
        }
        // This runs on every launch where ModelUtil.hasFacePlusLocalModel() is false, whichever branch was taken
        // above.
        if (!ModelUtil.hasFacePlusLocalModel()) {
            fetchSlimmingConfig();
        }
    }

    /**
     * Entry used by the model task's onSuccess once the model config is stored; it does the same
     * as the direct-dispatch branch of launch.
     */
    public static void launchCollect(Context context, OneSdkParam param, OneSdkCallback callback) {
        dispatchVerification(context, param, callback);
    }

    /**
     * 运行算法模型任务
     */
    public static void runAlgoModelTask(final Context context, final OneSdkParam param, final OneSdkCallback callback) {
        // Start time shared by every reportModelLoadEnd below, so each reports the time since this
        // call.
        final long startTime = System.currentTimeMillis();
        // Both fields are static and shared by the callbacks, so they are reset here so that
        // onFail only sees errors from this run.
        lastError = null;
        configRequired = false;
        // Building the download info is posted to the work handler, so the calling thread does not
        // wait on it; the report may arrive after the task has started.
        if (ApolloHolder.isModelCheckEnabled()) {
            DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    String checkInfo = ModelUtil.buildDownloadInfo(context, 0, "launch:" + param.bizType);
                    createBuryPoint(param).reportModelInfo(checkInfo);
                }
            });
        }

        // Clearing incomplete models for this type happens before the task reads the local model
        // version below.
        if (ApolloHolder.isModelClearEnabled(param.bizType.toString())) {
            ModelUtil.clearIncompleteModel(context, param.bizType);
        }

        // Audio reuses the face model task type and car face uses type 4; every other type passes
        // its ordinal.
        int modelTaskType = getModelTaskType(param.bizType);
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.modelType = modelTaskType;
        params.sdkVersion = "12.16.6";
        params.businessId = 0;
        params.modelFileNames = ModelUtil.getModelFileNames(modelTaskType);
        params.modelVersion = ModelUtil.getModelVersion(OneSdkManager.getContext(), modelTaskType);
        // The callback methods drive the rest of the session: onError records a specific error,
        // and then onFail ends the session with it, or onSuccess stores the config and dispatches
        // verification.
        AlgoModelTaskImpl task = new AlgoModelTaskImpl(OneSdkManager.getContext(), params, new AlgoModelTaskImpl.Callback() {
            @Override
            public void onError(int modelType, int errorCode, String message) {
                // Only task types 0 and 1 are handled here; onFail and onSuccess also act on type
                // 4.
                if (modelType == 0 || 1 == modelType) {
                    // Error 10 only marks config as required and reports a load start; it ends
                    // nothing by itself.
                    if (errorCode == 10) {
                        setConfigRequired(true);
                        createBuryPoint(param).reportModelLoadStart(0, "需要请求config接口");
                    }
                    if (errorCode == 13) {
                        createBuryPoint(param).reportModelLoadEnd(OneSdkError.ERROR_700018.code, message, startTime);
                        setLastError(OneSdkError.ERROR_700018);
                    }
                    if (errorCode == 22) {
                        createBuryPoint(param).reportModelLoadEnd(OneSdkError.ERROR_700019.code, message, startTime);
                        setLastError(OneSdkError.ERROR_700019);
                    }

                    // Error 50 becomes ERROR_700020 only when the message contains one of the four
                    // file-handling phrases; any other message records nothing and leaves onFail
                    // to use ERROR_700000.
                    if (errorCode == 50) {
                        if (!TextUtils.isEmpty(message)
                                && (message.contains("创建解压目录失败")
                                || message.contains("zip文件解压失败") || message.contains("重命名解压目录失败") ||
                                message.contains("删除老模型失败"))) {
                            createBuryPoint(param).reportModelLoadEnd(OneSdkError.ERROR_700020.code, message, startTime);
                            setLastError(OneSdkError.ERROR_700020);
                        }
                    }
                    // Error 100 always reports a load end with 100000, and it first reports a load
                    // start of kind 1 when config was not required and the message mentions the
                    // cached model.
                    if (errorCode == 100) {
                        if (!isConfigRequired()) {
                            if (!TextUtils.isEmpty(message) && message.contains("使用缓存模型")) {
                                createBuryPoint(param).reportModelLoadStart(1, "本地模型与服务端一致");
                            }
                        }
                        createBuryPoint(param).reportModelLoadEnd(100000, message, startTime);
                    }
                }
            }

            @Override
            public void onStorageInsufficient(int modelType) {
                // The session is not ended when the dialog appears; only the click reports
                // ERROR_700017, finishes with it and shows the toast.
                DialogActivity.show(OneSdkManager.getContext(), new DialogActivity.Listener() {
                    @Override
                    public void onClick() {
                        createBuryPoint(param).reportModelLoadEnd(OneSdkError.ERROR_700017.code, OneSdkError.ERROR_700017.message, startTime);
                        OneSdkManager.finishAndCallback(OneSdkError.ERROR_700017, null);
                        ToastHelper.showShortInfo(OneSdkManager.getContext(), "700017 : 设备内存不足");
                    }
                });
            }

            @Override
            public void onFail(int modelType) {
                // Example: if onError saw code 22 earlier in this run, lastError is ERROR_700019
                // and the toast reads that code and message; with no recorded error, ERROR_700000
                // is used.
                if (modelType == 0 || 1 == modelType || 4 == modelType) {
                    OneSdkError error;
                    if (null == getLastError()) {
                        error = OneSdkError.ERROR_700000;
                    } else {
                        // If no specific error was recorded by the codes above during this run,
                        // the error falls back to OneSdkError.ERROR_700000.
                        error = getLastError();
                    }

                    ToastHelper.showShortInfo(OneSdkManager.getContext(), error.code + " : " + error.message);
                    OneSdkManager.finishAndCallback(error, null);
                    // The model config is cleared after a failure.
                    AlphaOnesdk.getInstance().setModelConfig(null);
                }
            }

            @Override
            public void onSuccess(int modelType, String jsonObject) {
                // The config JSON is stored on AlphaOnesdk before launchCollect runs.
                if (modelType == 0 || 1 == modelType || 4 == modelType) {
                    AlphaOnesdk.getInstance().setModelConfig(jsonObject);
                    launchCollect(context, param, callback);
                }
            }
        });

        String newUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion";
        String fallbackUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback";

        // The task gets a primary and a fallback endpoint; its outcome arrives only through the
        // callbacks above.
        AlgoModelTaskManager.startTask(task, newUrl, fallbackUrl);

    }

    /**
     * prepareResources and loadResources both call ODRResourceManager.checkResources, so either
     * one can be used before a launch.
     */
    public static void prepareResources(Context context) {
        ODRResourceManager.checkResources(context);
    }

    public static void loadResources(Context context) {
        ODRResourceManager.checkResources(context);
    }

    public static void releaseResources(Context context) {
        ODRResourceManager.releaseResources(context);
    }

    public static void dispatchVerification(Context context, @NonNull OneSdkParam param, OneSdkCallback callback) {
        // Resets alivePlan to -1 on every dispatch, both the direct one from launch and the one
        // after the model task.
        OneSdkManager.alivePlan = -1;
        FlavorHelper.startVerification(context, param);
    }

    /**
     * Fetches the type-3 slimming config with its own task, separate from the session's model
     * task; launch starts it when no face-plus local model exists, so it can run at the same time
     * as the session's task.
     */
    public static void fetchSlimmingConfig() {
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.modelType = 3;
        params.sdkVersion = "12.16.6";
        params.businessId = 0;
        params.modelFileNames = ModelUtil.getModelFileNames(3);
        params.modelVersion = ModelUtil.getModelVersion(OneSdkManager.getContext(), 3);
        AlgoModelTaskImpl task = new AlgoModelTaskImpl(OneSdkManager.getContext(), params, new AlgoModelTaskImpl.Callback() {
            @Override
            public void onError(int modelType, int errorCode, String message) {

            }

            @Override
            public void onStorageInsufficient(int modelType) {

            }

            @Override
            public void onSuccess(int modelType, String jsonObject) {
                // Only success has an effect: the config JSON is stored on OneSdkManager, and
                // errors, failures and low storage are ignored.
                OneSdkManager.setSlimmingConfig(jsonObject);
            }

            @Override
            public void onFail(int modelType) {

            }
        });

        String newUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion";
        String fallbackUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback";

        AlgoModelTaskManager.startTask(task, newUrl, fallbackUrl);
    }

    public static void checkBiometricAuthenticate(Context context, OneSdkParam param, CheckBiometricAuthenticateCallback resultCallback) {
        FlavorHelper.checkBiometricAuthenticate(context, param, resultCallback);
    }

    @Deprecated
    public static void checkBiometricAuthenticateSimple(Context context, CheckBiometricAuthenticateCallback resultCallback) {
        // Passes a null param, so FlavorHelper must cope with having no business parameters.
        checkBiometricAuthenticate(context, null, resultCallback);
    }

    /**
     * OneSDK回调之前，使用该方式立即结束SDK
     */
    public static void cancelCurrentSession() {
        // Does nothing when no session is collecting; the exit is only reported when a param is
        // stored, but the callback with ERROR_700022 runs either way.
        if (OneSdkManager.isCollecting()) {
            if (OneSdkManager.getParam() != null) {
                createBuryPoint(OneSdkManager.getParam()).reportSdkExit(OneSdkError.ERROR_700022.code);
            }
            OneSdkManager.exitAndCallback(OneSdkError.ERROR_700022, null);
        }
    }

    /**
     * 资源包是否已经加载完毕
     *
     * @param odrResourceType 需要使用的类型
     * @return 是否加载完毕
     */
    public static boolean isModelResourceReady(ODRResourceType odrResourceType) {
        return ODRResourceManager.isResourceReady(odrResourceType);
    }

    public static void registerDoorGodFunction(@NonNull IDoorGodClientAppFunction clientAppFunction) {
        FlavorHelper.setDoorGodFunction(clientAppFunction);
    }


    public static void setLoadingView(ISecurityLoading loading) {
        DiSafetyLoading.setSecurityLoading(loading);
    }

    /**
     * Numeric code for the business type, used as the process mode; for example TYPE_GLOBAL_OCR
     * gives 4, and a null param or an unlisted type such as TYPE_DOUBLE_CHECK would give 0.
     */
    public static int getBizTypeCode(OneSdkParam param) {
        if (param == null) {
            return 0;
        }
        if (param.bizType == BIZ_TYPE.TYPE_FACE) {
            return 1;
        } else if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            return 2;
        } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            return 3;
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            return 4;
        } else if (param.bizType == BIZ_TYPE.TYPE_MASK) {
            return 5;
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            return 6;
        } else if (param.bizType == BIZ_TYPE.TYPE_EID) {
            return 7;
        } else if (param.bizType == BIZ_TYPE.TYPE_TOUCHID) {
            return 8;
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            return 9;
        } else if (param.bizType == BIZ_TYPE.TYPE_AUDIO) {
            return 10;
        } else {
            return 0;
        }
    }

    /**
     * Sets the process mode from getBizTypeCode, then builds the report base URL from a fixed path
     * for each business type.
     */
    public static void configureReportUrl(OneSdkParam param) {
        OneSdkManager.setProcessMode(getBizTypeCode(param));
        if (param.bizType == BIZ_TYPE.TYPE_FACE) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/risk_god_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/dd_carface_report_sdk_data_digital_onesdk?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/risk_god_global_burypoint_digital_onesdk?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_MASK) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/dd_mask_report_sdk_digital_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/dd_face_global_report_sdk_data_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_AUDIO) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/verification_voiceprint_burial_point?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            OneSdkManager.setBaseUrl(OneSdkManager.buildUrl("sec/risk-gateway/common/dd_biometric_global_report_data?apiVersion=1.0.0&postKey=data"));
        } else {
            // TYPE_EID, TYPE_TOUCHID and any other unlisted type get the placeholder "unknownUrl".
            OneSdkManager.setBaseUrl("unknownUrl");
        }
    }

    /**
     * Case-sensitive exact match on "YHK1"; a null list or an empty list gives false.
     */
    public static boolean hasYhk1Card(List<String> cardArray) {
        if (null != cardArray) {
            for (String card : cardArray) {
                if ("YHK1".equals(card)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSdkBusy() {
        return OneSdkManager.isCollecting();
    }

    /**
     * Each refused or allowed re-entry is reported: kind 1 whenever a session is already
     * collecting, and kind 2 when the global-face exception lets the request through.
     */
    public static boolean shouldBlockRequest(OneSdkParam param) {
        if (OneSdkManager.isCollecting()) {
            createBuryPoint(param).reportRepeatEntry(1, param.oneId);
            if (ApolloHolder.isGlobalFaceReentryEnabled()) {
                // Blocking applies whenever OneSdkManager.isCollecting() holds. The only exception is global
                // face when ApolloHolder.isGlobalFaceReentryEnabled() holds and ProcessStatus.getInstance().isInProcess() is false.
                if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE && !ProcessStatus.getInstance().isInProcess()) {
                    createBuryPoint(param).reportRepeatEntry(2, param.oneId);
                    return false;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    public static boolean isWhitelistedRetry(OneSdkParam param) {
        // This is true only when all of these hold: an earlier launch set lastBizCode, the bizCode
        // differs, WsgSecInfo.packageName() is non-empty, and it is in the list from ApolloHolder.getReLaunchAppKeys(). A
        // null or empty list gives false.
        if (lastBizCode != 0 && param.bizCode != lastBizCode) {
            if (!TextUtils.isEmpty(WsgSecInfo.packageName())) {
                List<String> gAuthAppkeyForReLaunchList = ApolloHolder.getReLaunchAppKeys();
                if (gAuthAppkeyForReLaunchList != null && gAuthAppkeyForReLaunchList.size() > 0) {
                    if (gAuthAppkeyForReLaunchList.contains(WsgSecInfo.packageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh BusinessParam on each call, so type tags never pile up between reports. A
     * null param gives empty business fields. Types without a tag here, such as global OCR or
     * global face, get an empty cardArray, and the caller's own cardArray is never copied.
     */
    public static BuryPoint createBuryPoint(OneSdkParam param) {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (param != null) {
            businessParam.oneId = param.oneId;
            businessParam.token = param.token;
            businessParam.bizCode = param.bizCode;
            if (businessParam.cardArray == null) {
                businessParam.cardArray = new ArrayList<>();
            }
            if (BIZ_TYPE.TYPE_FACE == param.bizType) {
                businessParam.cardArray.add("DIFACE");
            } else if (BIZ_TYPE.TYPE_CAR_FACE == param.bizType) {
                businessParam.cardArray.add("CARFACE");
            } else if (BIZ_TYPE.TYPE_OCR == param.bizType) {
                businessParam.cardArray.add("OCR");
            } else if (BIZ_TYPE.TYPE_AUDIO == param.bizType) {
                businessParam.cardArray.add("DIAUDIO");
            } else if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == param.bizType) {
                businessParam.cardArray.add("GLOBAL_BIOMETRIC");
            }

        }
        return new BuryPoint(businessParam);
    }

    /**
     * Example: TYPE_AUDIO maps to TYPE_FACE.ordinal(), TYPE_CAR_FACE to 4, and TYPE_OCR to its own
     * ordinal.
     */
    public static int getModelTaskType(BIZ_TYPE bizType) {
        if (BIZ_TYPE.TYPE_AUDIO == bizType) {
            return BIZ_TYPE.TYPE_FACE.ordinal();
        } else if (BIZ_TYPE.TYPE_CAR_FACE == bizType) {
            return 4;
        }
        return bizType.ordinal();
    }

    /**
     * Counts attempts per business type in a time window stored through
     * OneSdkManager.getSpHelper() and sends one tracking event with the code, the count and the
     * host; param must not be null.
     */
    public static void reportCalculation(String code, OneSdkParam param) {

        int bizType = 0;
        if (param.bizType != null) {
            bizType = param.bizType.ordinal();
        }
        Map<String, Object> errorInfo = new HashMap<String, Object>();
        errorInfo.put("code", code);
        try {
            // The window length comes from the toggle's "calculation_time" parameter and defaults
            // to 10 minutes when the toggle is off or has no experiment.
            IToggle calculationCount = Apollo.getToggle("OneSDK_Calculation_Time", false);
            int configureMinute = 10;
            if (calculationCount != null && calculationCount.allow()) {
                IExperiment exp = calculationCount.getExperiment();
                if (exp != null) {
                    configureMinute = Integer.parseInt(exp.getParam("calculation_time", "10"));
                }
            }
            // The keys are suffixed with the bizType ordinal, so each type has its own counter and
            // window start; a null bizType shares suffix 0.
            int count = (int) OneSdkManager.getSpHelper().get("enCalculationCount" + bizType, 0);
            long timestamp = (long) OneSdkManager.getSpHelper().get("enCalculationTimestamp" + bizType, (long) 0);
            // Example with a 10-minute window: count 3 and a stored timestamp 11 minutes old gives
            // 660000 > 600000 ms, so the counter restarts at 1 with a new timestamp, while the
            // event below still reports 4.
            if (count > 0) {
                long elapsed = System.currentTimeMillis() - timestamp;
                if (elapsed > configureMinute * 60 * 1000L) {
                    OneSdkManager.getSpHelper().put("enCalculationCount" + bizType, 1).apply();
                    OneSdkManager.getSpHelper().put("enCalculationTimestamp" + bizType, (long) System.currentTimeMillis()).apply();
                } else {
                    OneSdkManager.getSpHelper().put("enCalculationCount" + bizType, count + 1).apply();
                }
            } else {
                // On the first call for a type the count is 0, so the counter becomes 1 and the
                // window starts now.
                OneSdkManager.getSpHelper().put("enCalculationCount" + bizType, count + 1).apply();
                if (count == 0) {
                    OneSdkManager.getSpHelper().put("enCalculationTimestamp" + bizType, (long) System.currentTimeMillis()).apply();
                }
            }
            // The event carries count + 1 from the value read before the update, not the stored
            // value.
            errorInfo.put("count", (count + 1));
        } catch (Throwable e) {
            errorInfo.put("extra", e.getMessage());
        }
        errorInfo.put("host_origin", param.host);
        // OCR sends one event per card, overwriting "ocr_type" each time; a non-null but empty
        // list sends no event, and a null list falls through to the single event below.
        if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            List<String> cardArray = param.cardArray;
            if (cardArray != null) {
                for (int k = 0; k < cardArray.size(); k++) {
                    errorInfo.put("ocr_type", cardArray.get(k));
                    Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.buildTrackParams(errorInfo));
                }
                return;
            }
        }
        Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.buildTrackParams(errorInfo));
    }

    public static OneSdkError getLastError() {
        return lastError;
    }

    public static OneSdkError setLastError(OneSdkError lastError) {
        AccessSecurity.lastError = lastError;
        return lastError;
    }

    public static boolean isConfigRequired() {
        return configRequired;
    }

    /**
     * Returns the value passed in, so a call can also be used inside an expression.
     */
    public static boolean setConfigRequired(boolean configRequired) {
        AccessSecurity.configRequired = configRequired;
        return configRequired;
    }

    public static void addAudioProcessListener(OneAudioProcessListener audioProcessListener) {
        // Uses the list's contains check, so a listener already present is never added twice.
        if (OneSdkManager.audioListeners.contains(audioProcessListener)) {
            return;
        }
        OneSdkManager.audioListeners.add(audioProcessListener);
    }
}
