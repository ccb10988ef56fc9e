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
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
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
    public static int lastBizCode = 0;
    public static OneSdkError lastError;
    public static boolean configRequired;

    public static void setLogEnabled(boolean isOpen) {
        OneSdkManager.d0(isOpen);
    }

    /**
     * 初始化
     */
    public static void initialize(@NonNull Context context) {
        // Repeated calls return here, so the null check below is reached only on the first call.
        if (OneSdkManager.j() != null) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        Omega.init(context);
        OneSdkManager.E(context);
        new OneSdkApolloInitializer().e();
        //组件化版本
        OneSdkManager.f0("12.16.6");
        OneSdkManager.F("");
        //init webview fusion
        FusionEngine.g("OneSDKAccessSecurityModule", AccessSecurityFusionModule.class);
        AlgoModelTaskManager.l(context, 0, 1, 2, 3, 4, 5);
    }

    /**
     * 启动一体安全，自动进行人脸或者OCR识别
     */
    public static void launch(@NonNull OneSdkParam param, OneSdkCallback callback) {
        if (param == null) {
            if (callback != null) {
                OneSdkError error = OneSdkError.g;
                callback.a(new CollectResult(error.a, error.b, null));
            }
            return;
        }
        if (OneSdkManager.j() == null) {
            OneSdkError error = OneSdkError.n;
            reportCalculation("" + error.a, param);
            if (callback != null) {
                callback.a(new CollectResult(error.a, error.b, null));
            }
            return;
        }
        ApolloHolder.m(param);
        OneSdkManager.b0(param.host);
        configureReportUrl(param);
        // Mask requests are refused before any session state is set, using a fixed message instead
        // of error.b.
        if (BIZ_TYPE.TYPE_MASK == param.bizType) {
            OneSdkError error = OneSdkError.m;
            reportCalculation("" + error.a, param);
            createBuryPoint(param).z3(error.a);
            if (callback != null) {
                callback.a(new CollectResult(error.a, "当前版本不支持口罩人脸", null));
            }
            return;
        }
        // This always overrides whatever the caller set.
        param.cameraPermissionBackloaded = true;
        if (param.oneIdDemote) {
            createBuryPoint(param).W2(param.oneId);
        }
        if (isWhitelistedRetry(param)) {
            OneSdkManager.V(null);
        }
        if (shouldBlockRequest(param)) {
            OneSdkError error = OneSdkError.x;
            reportCalculation("" + error.a, param);
            createBuryPoint(param).z3(error.a);
            // When FlavorHelper.e() is false, a blocked request returns without invoking the
            // callback.
            if (callback != null && FlavorHelper.e()) {
                callback.a(new CollectResult(error.a, error.b, null));
            }
            return;
        }
        // This is reached only after the mask and blocking checks pass. A rejected request leaves
        // lastBizCode and the registered callback from the previous launch in place.
        lastBizCode = param.bizCode;
        OneSdkManager.P();
        OneSdkManager.H();
        OneSdkManager.W(callback);
        OneSdkManager.X(true);
        OneSdkManager.e0(param);
        BIZ_TYPE bizType = param.bizType;
        OneSdkManager.a0(BIZ_TYPE.TYPE_MASK == bizType || BIZ_TYPE.TYPE_FACE == bizType
                || BIZ_TYPE.TYPE_GLOBAL_FACE == bizType || BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == bizType);
        OneSdkManager.b0(param.host);
        reportCalculation("" + OneSdkError.c.a, param);
        OneSdkManager.C.getAndSet(false);
        BIZ_TYPE currentType = param.bizType;
        // && binds tighter than ||, so this reads (not face and not audio) or ModelUtil.o(). Face
        // and audio go through the model task unless ModelUtil.o() holds. For other types, only
        // the inner checks decide.
        if (currentType != BIZ_TYPE.TYPE_FACE && currentType != BIZ_TYPE.TYPE_AUDIO || ModelUtil.o()) {
            if (param.bizType == BIZ_TYPE.TYPE_OCR && !hasYhk1Card(param.cardArray) && !ModelUtil.p()) {
                AlphaOnesdk.i().G(true);
                runAlgoModelTask(OneSdkManager.j(), param, callback);
            } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE && !ModelUtil.n()) {
                AlphaOnesdk.i().G(true);
                runAlgoModelTask(OneSdkManager.j(), param, callback);
            } else {
                AlphaOnesdk.i().G(false);
                dispatchVerification(OneSdkManager.j(), param, callback);
            }
        } else {
            AlphaOnesdk.i().G(true);
            runAlgoModelTask(OneSdkManager.j(), param, callback);
        }
        // This runs on every launch where ModelUtil.o() is false, whichever branch was taken
        // above.
        if (!ModelUtil.o()) {
            fetchSlimmingConfig();
        }
    }

    public static void launchCollect(Context context, OneSdkParam param, OneSdkCallback callback) {
        dispatchVerification(context, param, callback);
    }

    /**
     * 运行算法模型任务
     */
    public static void runAlgoModelTask(final Context context, final OneSdkParam param, final OneSdkCallback callback) {
        final long startTime = System.currentTimeMillis();
        // Both flags are reset at the start of every run, so an error or config flag from an
        // earlier run cannot reach onFail or the errorCode 100 branch of this one.
        lastError = null;
        configRequired = false;
        if (ApolloHolder.D()) {
            DiSafetyThreadManager.d().post(new Runnable() {
                @Override
                public void run() {
                    String checkInfo = ModelUtil.k(context, 0, "launch:" + param.bizType);
                    createBuryPoint(param).r2(checkInfo);
                }
            });
        }

        if (ApolloHolder.C(param.bizType.toString())) {
            ModelUtil.a(context, param.bizType);
        }

        int modelTaskType = getModelTaskType(param.bizType);
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.a = modelTaskType;
        params.d = "12.16.6";
        params.e = 0;
        params.c = ModelUtil.j(modelTaskType);
        params.b = ModelUtil.l(modelTaskType);
        AlgoModelTaskImpl task = new AlgoModelTaskImpl(OneSdkManager.j(), params, new AlgoModelTaskImpl.Callback() {
            @Override
            public void a(int modelType, int errorCode, String message) {
                // Error codes are acted on only for model types 0 and 1.
                if (modelType == 0 || 1 == modelType) {
                    if (errorCode == 10) {
                        setConfigRequired(true);
                        createBuryPoint(param).u2(0, "需要请求config接口");
                    }
                    if (errorCode == 13) {
                        createBuryPoint(param).s2(OneSdkError.s.a, message, startTime);
                        setLastError(OneSdkError.s);
                    }
                    if (errorCode == 22) {
                        createBuryPoint(param).s2(OneSdkError.t.a, message, startTime);
                        setLastError(OneSdkError.t);
                    }

                    if (errorCode == 50) {
                        if (!TextUtils.isEmpty(message)
                                && (message.contains("创建解压目录失败")
                                || message.contains("zip文件解压失败") || message.contains("重命名解压目录失败") ||
                                message.contains("删除老模型失败"))) {
                            createBuryPoint(param).s2(OneSdkError.u.a, message, startTime);
                            setLastError(OneSdkError.u);
                        }
                    }
                    // The cached-model bury point is skipped once errorCode 10 has set
                    // configRequired in the same run. The code-100 bury point is always sent.
                    if (errorCode == 100) {
                        if (!isConfigRequired()) {
                            if (!TextUtils.isEmpty(message) && message.contains("使用缓存模型")) {
                                createBuryPoint(param).u2(1, "本地模型与服务端一致");
                            }
                        }
                        createBuryPoint(param).s2(100000, message, startTime);
                    }
                }
            }

            @Override
            public void b(int modelType) {
                // The failure is reported and the session ended only when the user taps the
                // dialog.
                DialogActivity.s1(OneSdkManager.j(), new DialogActivity.Listener() {
                    @Override
                    public void onClick() {
                        createBuryPoint(param).s2(OneSdkError.r.a, OneSdkError.r.b, startTime);
                        OneSdkManager.f(OneSdkError.r, null);
                        ToastHelper.showShortInfo(OneSdkManager.j(), "700017 : 设备内存不足");
                    }
                });
            }

            @Override
            public void onFail(int modelType) {
                if (modelType == 0 || 1 == modelType) {
                    OneSdkError error;
                    if (null == getLastError()) {
                        error = OneSdkError.d;
                    } else {
                        // If no specific error was recorded by the codes above during this run,
                        // the error falls back to OneSdkError.d.
                        error = getLastError();
                    }

                    ToastHelper.showShortInfo(OneSdkManager.j(), error.a + " : " + error.b);
                    OneSdkManager.f(error, null);
                    AlphaOnesdk.i().F(null);
                }
            }

            @Override
            public void onSuccess(int modelType, String jsonObject) {
                // Type 4 is accepted here because getModelTaskType returns 4 for TYPE_CAR_FACE.
                // Only types 0, 1 and 4 go on to collection.
                if (modelType == 0 || 1 == modelType || 4 == modelType) {
                    AlphaOnesdk.i().F(jsonObject);
                    launchCollect(context, param, callback);
                }
            }
        });

        String newUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion";
        String fallbackUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback";

        AlgoModelTaskManager.n(task, newUrl, fallbackUrl);

    }

    public static void prepareResources(Context context) {
        ODRResourceManager.d(context);
    }

    public static void loadResources(Context context) {
        ODRResourceManager.e(context);
    }

    public static void releaseResources(Context context) {
        ODRResourceManager.f(context);
    }

    public static void dispatchVerification(Context context, @NonNull OneSdkParam param, OneSdkCallback callback) {
        OneSdkManager.r = -1;
        FlavorHelper.f(context, param);
    }

    public static void fetchSlimmingConfig() {
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.a = 3;
        params.d = "12.16.6";
        params.e = 0;
        params.c = ModelUtil.j(3);
        params.b = ModelUtil.l(3);
        AlgoModelTaskImpl task = new AlgoModelTaskImpl(OneSdkManager.j(), params, new AlgoModelTaskImpl.Callback() {
            @Override
            public void a(int modelType, int errorCode, String message) {

            }

            @Override
            public void b(int modelType) {

            }

            @Override
            public void onSuccess(int modelType, String jsonObject) {
                OneSdkManager.Q(jsonObject);
            }

            @Override
            public void onFail(int modelType) {

            }
        });

        String newUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion";
        String fallbackUrl = "https://security.vendor.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback";

        AlgoModelTaskManager.n(task, newUrl, fallbackUrl);
    }

    public static void checkBiometricAuthenticate(Context context, OneSdkParam param, CheckBiometricAuthenticateCallback resultCallback) {
        FlavorHelper.a(context, param, resultCallback);
    }

    @Deprecated
    public static void checkBiometricAuthenticateSimple(Context context, CheckBiometricAuthenticateCallback resultCallback) {
        // A null param is passed on.
        checkBiometricAuthenticate(context, null, resultCallback);
    }

    /**
     * OneSDK回调之前，使用该方式立即结束SDK
     */
    public static void cancelCurrentSession() {
        if (OneSdkManager.J()) {
            // The bury point is skipped when there is no stored param, but the session is still
            // ended.
            if (OneSdkManager.w() != null) {
                createBuryPoint(OneSdkManager.w()).A3(OneSdkError.w.a);
            }
            OneSdkManager.i(OneSdkError.w, null);
        }
    }

    /**
     * 资源包是否已经加载完毕
     *
     * @param odrResourceType 需要使用的类型
     * @return 是否加载完毕
     */
    public static boolean isModelResourceReady(ODRResourceType odrResourceType) {
        return ODRResourceManager.b(odrResourceType);
    }

    public static void registerDoorGodFunction(@NonNull IDoorGodClientAppFunction clientAppFunction) {
        FlavorHelper.d(clientAppFunction);
    }


    public static void setLoadingView(ISecurityLoading loading) {
        DiSafetyLoading.f(loading);
    }

    /**
     * Codes run from 1 to 10 and differ from the enum ordinals. A null param or an unlisted type
     * gives 0.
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

    public static void configureReportUrl(OneSdkParam param) {
        OneSdkManager.g0(getBizTypeCode(param));
        // param must be non-null here. Types without a branch get the literal "unknownUrl".
        if (param.bizType == BIZ_TYPE.TYPE_FACE) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/risk_god_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/dd_carface_report_sdk_data_digital_onesdk?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/risk_god_global_burypoint_digital_onesdk?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_MASK) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/dd_mask_report_sdk_digital_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/dd_face_global_report_sdk_data_oneid?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_AUDIO) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/verification_voiceprint_burial_point?apiVersion=1.0.0&postKey=data"));
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            OneSdkManager.F(OneSdkManager.p("sec/risk-gateway/common/dd_biometric_global_report_data?apiVersion=1.0.0&postKey=data"));
        } else {
            OneSdkManager.F("unknownUrl");
        }
    }

    public static boolean hasYhk1Card(List<String> cardArray) {
        if (null != cardArray) {
            for (String card : cardArray) {
                // The match is exact and case-sensitive. A null list gives false.
                if ("YHK1".equals(card)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSdkBusy() {
        return OneSdkManager.N();
    }

    public static boolean shouldBlockRequest(OneSdkParam param) {
        if (OneSdkManager.J()) {
            createBuryPoint(param).r3(1, param.oneId);
            if (ApolloHolder.x()) {
                // Blocking applies whenever OneSdkManager.J() holds. The only exception is global
                // face when ApolloHolder.x() holds and ProcessStatus.b().c() is false.
                if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE && !ProcessStatus.b().c()) {
                    createBuryPoint(param).r3(2, param.oneId);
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
        // differs, WsgSecInfo.m0() is non-empty, and it is in the list from ApolloHolder.g(). A
        // null or empty list gives false.
        if (lastBizCode != 0 && param.bizCode != lastBizCode) {
            if (!TextUtils.isEmpty(WsgSecInfo.m0())) {
                List<String> gAuthAppkeyForReLaunchList = ApolloHolder.g();
                if (gAuthAppkeyForReLaunchList != null && gAuthAppkeyForReLaunchList.size() > 0) {
                    if (gAuthAppkeyForReLaunchList.contains(WsgSecInfo.m0())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static BuryPoint createBuryPoint(OneSdkParam param) {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (param != null) {
            businessParam.a = param.oneId;
            businessParam.b = param.token;
            businessParam.c = param.bizCode;
            if (businessParam.d == null) {
                businessParam.d = new ArrayList<>();
            }
            // Types not listed here add no tag. A null param yields a BusinessParam with no fields
            // set.
            if (BIZ_TYPE.TYPE_FACE == param.bizType) {
                businessParam.d.add("DIFACE");
            } else if (BIZ_TYPE.TYPE_CAR_FACE == param.bizType) {
                businessParam.d.add("CARFACE");
            } else if (BIZ_TYPE.TYPE_OCR == param.bizType) {
                businessParam.d.add("OCR");
            } else if (BIZ_TYPE.TYPE_AUDIO == param.bizType) {
                businessParam.d.add("DIAUDIO");
            } else if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == param.bizType) {
                businessParam.d.add("GLOBAL_BIOMETRIC");
            }

        }
        return new BuryPoint(businessParam);
    }

    public static int getModelTaskType(BIZ_TYPE bizType) {
        if (BIZ_TYPE.TYPE_AUDIO == bizType) {
            // Audio reuses the face model's task type.
            return BIZ_TYPE.TYPE_FACE.ordinal();
        } else if (BIZ_TYPE.TYPE_CAR_FACE == bizType) {
            return 4;
        }
        // This returns the enum ordinal. Reordering or inserting BIZ_TYPE constants changes the
        // task type sent for every type except audio and car face.
        return bizType.ordinal();
    }

    /**
     * param must be non-null because host and bizType are read directly. This is why launch
     * answers a null param without calling this.
     */
    public static void reportCalculation(String code, OneSdkParam param) {

        int bizType = 0;
        if (param.bizType != null) {
            bizType = param.bizType.ordinal();
        }
        Map<String, Object> errorInfo = new HashMap<String, Object>();
        errorInfo.put("code", code);
        try {
            IToggle calculationCount = Apollo.p("OneSDK_Calculation_Time", false);
            int configureMinute = 10;
            if (calculationCount != null && calculationCount.a()) {
                IExperiment exp = calculationCount.c();
                if (exp != null) {
                    // A non-numeric value throws here. The catch then records only "extra", with
                    // no "count", and the stored counters are left untouched.
                    configureMinute = Integer.parseInt(exp.b("calculation_time", "10"));
                }
            }
            // Counters are stored per BIZ_TYPE ordinal. A null bizType uses the keys of ordinal 0.
            int count = (int) OneSdkManager.A().d("enCalculationCount" + bizType, 0);
            long timestamp = (long) OneSdkManager.A().d("enCalculationTimestamp" + bizType, (long) 0);
            if (count > 0) {
                long elapsed = System.currentTimeMillis() - timestamp;
                // The L suffix keeps the product in long arithmetic. With the default 10 minutes
                // the window is 10 * 60 * 1000 = 600000 ms. After it expires, the count restarts
                // at 1 with a fresh timestamp.
                if (elapsed > configureMinute * 60 * 1000L) {
                    OneSdkManager.A().h("enCalculationCount" + bizType, 1).a();
                    OneSdkManager.A().h("enCalculationTimestamp" + bizType, (long) System.currentTimeMillis()).a();
                } else {
                    OneSdkManager.A().h("enCalculationCount" + bizType, count + 1).a();
                }
            } else {
                OneSdkManager.A().h("enCalculationCount" + bizType, count + 1).a();
                // The timestamp is written only on the first call, so later calls inside the
                // window keep the original start time.
                if (count == 0) {
                    OneSdkManager.A().h("enCalculationTimestamp" + bizType, (long) System.currentTimeMillis()).a();
                }
            }
            errorInfo.put("count", (count + 1));
        } catch (Throwable e) {
            errorInfo.put("extra", e.getMessage());
        }
        errorInfo.put("host_origin", param.host);
        // For OCR with a card list, one event is sent per card, each with that card's ocr_type.
        // The common event below is not sent.
        if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            List<String> cardArray = param.cardArray;
            if (cardArray != null) {
                for (int k = 0; k < cardArray.size(); k++) {
                    errorInfo.put("ocr_type", cardArray.get(k));
                    Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.G(errorInfo));
                }
                return;
            }
        }
        Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.G(errorInfo));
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

    public static boolean setConfigRequired(boolean configRequired) {
        AccessSecurity.configRequired = configRequired;
        return configRequired;
    }

    public static void addAudioProcessListener(OneAudioProcessListener audioProcessListener) {
        // A listener already present is not added twice.
        if (OneSdkManager.D.contains(audioProcessListener)) {
            return;
        }
        OneSdkManager.D.add(audioProcessListener);
    }
}
