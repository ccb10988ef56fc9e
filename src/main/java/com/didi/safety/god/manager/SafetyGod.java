/*
 * Static entry point that sets up the detection flow and starts it for a host app. init stores the
 * application context, registers a module with the hybrid engine and keeps the host's app info.
 * start and startWithConfig pack caller parameters into a JSON request, register the result
 * callback on the GodManager singleton and only then launch PermissionActivity. The static fields
 * appInfo, sdkTag and appFunction are shared state that the host sets before use. init must run
 * before getAppInfo and start, because both depend on values it stores.
 */
package com.didi.safety.god.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.IClientAppFunction;
import com.didi.safety.god.IClientAppInfo;
import com.didi.safety.god.fusion.SafetyGodModule;
import com.didi.safety.god.permission.PermissionActivity;
import com.didi.safety.shannon.mananger.callback.SafetyGodResult;
import com.didi.safety.shannon.mananger.callback.SafetyGodShannonCallback;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.utils.AnimatorUtils;
import com.didichuxing.dfbasesdk.utils.CheckUtils;
import com.didichuxing.dfbasesdk.utils.DebugUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyGod{

    public static IClientAppInfo appInfo;

    public static String sdkTag;

    public static IClientAppFunction appFunction;


    /**
     * 手动获取appId
     * @return
     */
    public static String getAppInfo(){
        // hasAppInfo is the condition handed to CheckUtils, so this needs init (or a direct
        // assignment of appInfo) to have run first.
        CheckUtils.checkState(hasAppInfo(),"clientAppInfo==null!!!");
        return  appInfo.getAppId();
    }

    public static String getSdkTag() {
        return sdkTag;
    }

    /**
     * 是否有appinfo
     * @return
     */
    public static boolean hasAppInfo(){
        return appInfo != null;
    }

    /**
     * 核心初始化
     * @deprecated 请调用init方法初始化
     * @param appContext
     */
    @Deprecated
    public static void initLegacy(Context appContext) {
        // The stored context is what start and openUrl later read through
        // AppContextHolder.getAppContext.
        AppContextHolder.init(appContext);
        AnimatorUtils.init();
        // Exports SafetyGodModule under the name "SafetyGodModule", so hybrid pages can reach it
        // by that name.
        FusionEngine.exportModule("SafetyGodModule", SafetyGodModule.class);
    }


    public static void init(Context appContext, @NonNull IClientAppInfo clientAppInfo) {
        initLegacy(appContext);
        // appInfo is assigned after the core setup, so hasAppInfo turns true only once initLegacy
        // has returned.
        appInfo = clientAppInfo;
    }


    public interface Callback{
        void onResult(SafetyGodResult result);
    }

    /**
     * 开启检测流程
     * @param param
     * @param callback
     */
    public static void start(Param param, final Callback callback) {
        // The callback is registered before the activity launches, so a result delivered during
        // the flow already has a receiver.
        GodManager.getInstance().setCallback(new CallbackFunction() {
            @Override
            public void onCallBack(Object... args) {
                // With a null callback the result is dropped and nothing is thrown.
                if (callback != null) {
                    SafetyGodResult safetyGodResult = new SafetyGodResult();
                    // If args is empty or args[0] is not a JSONObject, the caller still gets a
                    // SafetyGodResult, just with no data, code or message set. For args[0] =
                    // {"code":0,"message":"ok"} the result carries the whole object as data, code
                    // 0 and message "ok".
                    if (args != null && args.length > 0) {
                        Object json = args[0];
                        if (json instanceof JSONObject) {
                            try {
                                safetyGodResult.setData((JSONObject) json);
                                // The has checks leave SafetyGodResult's own defaults in place
                                // when a key is absent. When a key is present, optInt yields 0 for
                                // a non-numeric value.
                                if (((JSONObject) json).has("code")) {
                                    safetyGodResult.setCode(((JSONObject) json).optInt("code"));
                                }
                                if (((JSONObject) json).has("message")) {
                                    safetyGodResult.setMessage(((JSONObject) json).optString("message"));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    callback.onResult(safetyGodResult);
                }
            }
        });

        // Each value goes in as-is. A null String makes put drop that key instead of storing it,
        // so the request simply lacks it.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("keeperId", param.getKeeperId());
            requestData.put("bizCode", param.getBizCode());
            requestData.put("token", param.getToken());
            requestData.put("cardArray", param.getCardArray());
            requestData.put("debug", param.isDebug());
            requestData.put("debugEnv", param.getDebugEnv());
            requestData.put("cameraPermissionInstructions", param.getCameraPermissionInstructions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the application context from init rather than a caller context, so init must
        // have run or there is no context to start from.
        PermissionActivity.startFromApp(AppContextHolder.getAppContext(), requestData);
    }


    /**
     * Differs from start in three ways: it takes the caller's context, reports through a
     * SafetyGodShannonCallback, and adds enableScreenRecord to the request.
     */
    public static void startWithConfig(@NonNull final Context context, @NonNull SafetyGodShannonConfig config, @NonNull SafetyGodShannonCallback safetyGodShannonCallback) {
        // In debug builds a null context or config throws. Otherwise the call returns quietly,
        // nothing is started and the callback is never called.
        if (context == null) {
            if (DebugUtils.isDebug()) {
                throw new NullPointerException( " context should not be null");
            }
            return;
        }
        if (config == null) {
            if (DebugUtils.isDebug()) {
                throw new NullPointerException( " config should not be null");
            }
            return;
        }

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("keeperId", config.getKeeperId());
            requestData.put("bizCode", config.getBizCode());
            requestData.put("token", config.getToken());
            requestData.put("cardArray", config.getCardArray());
            requestData.put("debug", config.isDebug());
            requestData.put("debugEnv", config.getDebugEnv());
            requestData.put("enableScreenRecord", config.isEnableScreenRecord());
            requestData.put("cameraPermissionInstructions", config.getCameraPermissionInstructions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set after the request is built and before the activity starts, so the flow it begins can
        // find the callback.
        GodManager.getInstance().setShannonCallback(safetyGodShannonCallback);
        PermissionActivity.start(context, requestData);
    }


    /**
     * Plain holder for the start request. Its fields are public, so they can be set directly as
     * well as through the builder.
     */
    public static class Param {
        public boolean debug;
        public String debugEnv;
        public int bizCode;
        public String token;
        public String keeperId;
        public String cardArray;
        public String cameraPermissionInstructions;

        public String getCameraPermissionInstructions() {
            return cameraPermissionInstructions;
        }

        public boolean isDebug() {
            return debug;
        }

        public String getKeeperId() {
            return keeperId;
        }

        public int getBizCode() {
            return bizCode;
        }

        public String getToken() {
            return token;
        }

        public String getCardArray() {
            return cardArray;
        }

        public String getDebugEnv() {
            return debugEnv;
        }


        /**
         * Each static setter writes the field and returns the stored value. ParamBuilder uses them
         * to fill its single Param.
         */
        public static boolean setDebug(Param instance, boolean debug) {
            instance.debug = debug;
            return instance.debug;
        }

        public static String setKeeperId(Param instance, String keeperId) {
            instance.keeperId = keeperId;
            return instance.keeperId;
        }

        public static int setBizCode(Param instance, int bizCode) {
            instance.bizCode = bizCode;
            return instance.bizCode;
        }

        public static String setToken(Param instance, String token) {
            instance.token = token;
            return instance.token;
        }

        public static String setCardArray(Param instance, String cardArray) {
            instance.cardArray = cardArray;
            return instance.cardArray;
        }

        public static String setDebugEnv(Param instance, String debugEnv) {
            instance.debugEnv = debugEnv;
            return instance.debugEnv;
        }

        public static String setCameraPermissionInstructions(Param instance, String cameraPermissionInstructions) {
            instance.cameraPermissionInstructions = cameraPermissionInstructions;
            return instance.cameraPermissionInstructions;
        }




    }

    /**
     * The builder mutates one Param, and build returns that same instance every time. A setter
     * called after build therefore still changes the Param already handed out.
     */
    public static class ParamBuilder {
        public Param param = new Param();

        public Param build(){
            return param;
        }

        public ParamBuilder setDebug(boolean debug){
            Param.setDebug(param, debug);
            return this;
        }

        public ParamBuilder setKeeperId(String keeperId){
            Param.setKeeperId(param, keeperId);
            return this;
        }

        public ParamBuilder setBizCode(int bizCode){
            Param.setBizCode(param, bizCode);
            return this;
        }

        public ParamBuilder setToken(String token){
            Param.setToken(param, token);
            return this;
        }

        public ParamBuilder setCardArray(String cardArray){
            Param.setCardArray(param, cardArray);
            return this;
        }

        public ParamBuilder setDebugEnv(String debugEnv){
            Param.setDebugEnv(param, debugEnv);
            return this;
        }

        public ParamBuilder setCameraPermissionInstructions(String cameraPermissionInstructions) {
            Param.setCameraPermissionInstructions(param, cameraPermissionInstructions);
            return this;
        }
    }


    public static void initAlgoModel(Context appContext) {
        AlgoModelTaskImpl AlgoModeTask = new AlgoModelTaskImpl(appContext, 1, "4.6.15.53", 1);
        // The config URL and its fallback both come from GodManager constants and are passed to
        // the task manager together with the new task.
        AlgoModelTaskManager.startTask(AlgoModeTask, GodManager.CONFIG_URL, GodManager.FALLBACK_CONFIG_URL);
    }



    /**
     * 渠道打点
     */
    public static void logEvent(String eventLabel) {

    }

    public static void sendClientEvent(String params) {
        // Events are dropped silently until setAppFunction has supplied a receiver.
        if (appFunction == null) {
            return;
        }
        // A null or empty string is not forwarded.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // Passes the string through unchanged to the host.
        appFunction.dispatchString(params);
    }

    /**
     * Opens a page of the host (an appeal page, for instance) in whatever app handles the url.
     */
    public static void openUrl(String url) {
        // Returns silently when there is no url or init has not stored a context.
        if (TextUtils.isEmpty(url) || AppContextHolder.getAppContext() == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(url));
        // Needed because the start comes from the application context, not an Activity. Android
        // rejects such a start without a new-task flag.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContextHolder.getAppContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no app for the url
        }
    }

    public static void setSdkTag(String sdkTag) {
        // Only stored here and read back through getSdkTag.
        SafetyGod.sdkTag = sdkTag;
    }

    public static void setAppFunction(@NonNull IClientAppFunction appFunction) {
        // Once set, sendClientEvent forwards its strings to this object.
        SafetyGod.appFunction = appFunction;
    }
}
