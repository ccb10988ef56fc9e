/*
 * Holds the process-wide static state of one SDK session (application context, session parameters,
 * strategy, result callback, tokens and URLs) and drives how a session ends. An exit runs
 * exitWithError, then exitWithTracking, then exitWithInterceptor, then exitAndCallback, then
 * finishAndCallback. Along the way it reports statistics, optionally dumps the shared log buffer,
 * and releases the detect process. An installed interceptor may defer the remaining steps.
 * finishAndCallback clears the session fields and posts the result to the main thread. init must
 * run first, because most helpers read appContext. The URL helpers and the localized string
 * helpers build their values from the fields set beforehand.
 */
package com.didi.safety.onesdk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneAudioProcessListener;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.biometric.AUTHENTICATION_TYPE;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.detect.FaceCodeStatManager;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.report.OneSDKLogBeanForcarface;
import com.didi.safety.onesdk.report.OnesdkLogBean;
import com.didi.safety.onesdk.util.HostUtils;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.AnimatorUtils;
import com.didichuxing.dfbasesdk.utils.FileUtils;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wsg.wsgbackup.WsgQuiet;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One SDK 管理类
 */
public class OneSdkManager {
    /**
     * Set by init to the application context. It stays null until then, which keeps isInitialized
     * false and breaks every helper that calls getContext.
     */
    public static Context appContext;
    /**
     * Lazily built from param.locale by the localized string helpers and cached. finishAndCallback
     * resets it to null so that the next session's locale is applied.
     */
    public static Context localizedContext;

    // SDK 版本号
    public static String sdkVersion;
    public static OneSdkParam param;
    /**
     * Together with appContext, this decides isInitialized. finishAndCallback nulls it, so
     * isCollecting turns false once a session has ended.
     */
    public static BusinessStrategy businessStrategy;
    public static JSONObject extraJson;
    /**
     * Used once per setCallback. finishAndCallback takes it, sets the field to null and posts the
     * result, so a second finish with no new setCallback delivers nothing.
     */
    public static OneSdkCallback callback;
    public static OneSdkCallback h5Callback;
    /**
     * When set, exitWithInterceptor hands the exit to it instead of calling back directly. It is
     * cleared as soon as the interceptor runs the continuation.
     */
    public static IExitInterceptor exitInterceptor;
    /**
     * When true, exitWithTracking shows no toast for the success code 100000.
     */
    public static boolean toastSuppressed;
    /**
     * Set by setHost and read by getDefaultUrl, which falls back to the built-in default while
     * this is empty.
     */
    public static String serverUrl;
    public static String token;
    /**
     * It is volatile so the double-checked locking in getLogReporter publishes a fully constructed
     * reporter to other threads.
     */
    public static volatile LogReporter2 logReporter;
    public static volatile SPHelper spHelper;
    public static String sessionToken;
    /**
     * exitWithTracking reports isDowngrade as 0 only while this is still BIOMETRIC.
     * buildCollectResult copies it into the result.
     */
    public static AUTHENTICATION_TYPE authenticationType = AUTHENTICATION_TYPE.BIOMETRIC;  //认证类型
    public static String customHost = null;

    public static Context getContext() {
        return appContext;
    }

    public static String baseUrl;
    public static String processType;//认证流程类型，为空时按 "0" 处理


    /**
     * Both the application context (from init) and a business strategy must be present.
     * finishAndCallback clears the strategy, so this returns false again after each session.
     */
    public static boolean isInitialized() {
        return appContext != null && businessStrategy != null;
    }

    /**
     * Lazily creates the preferences helper for the "onesdk_sp" file under double-checked locking.
     * It relies on getContext, so it needs init to have run first.
     */
    public static SPHelper getSpHelper() {
        if (spHelper == null) {
            synchronized (OneSdkManager.class) {
                if (spHelper == null) {
                    spHelper = new SPHelper(getContext(), "onesdk_sp");
                }
            }
        }
        return spHelper;
    }

    /**
     * 清理文件缓存
     */
    public static void clearFileCache(Context context) {
        // Deletes the whole cache directory returned by PathUtils for the given context, not only
        // this session's files.
        FileUtils.delete(PathUtils.getCacheDir(context));

    }

    /**
     * Lazily creates the shared reporter under the same double-checked locking as getSpHelper, so
     * every caller gets one instance.
     */
    public static LogReporter2 getLogReporter() {
        if (logReporter == null) {
            synchronized (OneSdkManager.class) {
                if (logReporter == null) {
                    logReporter = new LogReporter2(null);
                }
            }
        }
        return logReporter;
    }

    /**
     * 上传开关
     */
    public static boolean reportError;
    /**
     * Read only at the time setToken runs. A change made after setToken is not pushed to the
     * reporter by this class.
     */
    public static boolean uploadEnabled = true;

    /**
     * 活体检测方案
     */
    public static int alivePlan = -1;
    public static long lastTimestamp = -1;

    /**
     * -1 matches none of the plan values checked by shouldDumpLog (4 or 10) or finishAndCallback
     * (6).
     */
    public static void resetAlivePlan() {
        alivePlan = -1;
    }

    /**
     * All three conditions must hold. The remote dump switch must be on, param.bizType must be
     * TYPE_GLOBAL_FACE, and alivePlan must be 4 or 10. For example, a global face session with
     * alivePlan 6 returns false even with the switch on.
     */
    public static boolean shouldDumpLog() {
        boolean dumpLogEnabled = ApolloHolder.isDumpLogEnabled();
        return dumpLogEnabled && (
                        param != null
                        && (BIZ_TYPE.TYPE_GLOBAL_FACE == param.bizType)
                        && (4 == alivePlan || 10 == alivePlan));
    }

    public static void logForcarfaceEvent(OneSDKLogBeanForcarface logBean) {

        // client_timestamp is overwritten with the current time, so a value set by the caller is
        // discarded.
        logBean.client_timestamp = System.currentTimeMillis();
        if (WsgSecInfo.isDebug(getContext())) {
            new StringBuilder("\n--------")
                    .append(logBean.eventid)
                    .append("-------------------------------------------");

            gson.toJson(logBean);
        }
        getLogReporter().report(logBean);
    }

    public static void setHost(String host) {
        // The normalized host is what URL building uses, while the tracking event records the raw
        // value passed in as host_origin.
        serverUrl = HostUtils.addTrailingSlash(host);

        Map<String, Object> omegaParams = new HashMap<>();
        omegaParams.put("host_origin", host);
        Omega.trackEvent("pub_sstg_onesdk_host_en", buildTrackParams(omegaParams));

    }

    public static void setToken(String token) {
        // The order matters: the reporter receives the token first, then the upload switch keyed
        // by that same token.
        OneSdkManager.token = token;
        getLogReporter().setToken(OneSdkManager.token);
        getLogReporter().setUploadSwitch(OneSdkManager.token, uploadEnabled);
    }

    public static String getToken() {
        return token;
    }

    /**
     * Builds the common tracking fields and copies the caller's entries last, so they override
     * keys with the same name. For example, {"channel":"2"} replaces the default "1". Any
     * Throwable is swallowed, and the map is returned with whatever was filled before it.
     */
    public static Map<String, Object> buildTrackParams(Map<String, Object> originParams) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channel", "1");
        try {
            params.put("sdk_version", getSdkVersion());
            if (getParam() != null) {
                params.put("biz_code", getParam().bizCode);
                params.put("biz_type", getParam().bizType.ordinal());
                params.put("oneid", getParam().oneId);
                // alive_plan is added only for the two face types. Other business types carry no
                // plan.
                if (getParam().bizType == BIZ_TYPE.TYPE_FACE || getParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
                    params.put("alive_plan", alivePlan);
                }
            }

            // Uses the context-based WsgSecInfo getters when init has run and the no-argument
            // variants otherwise.
            if (getContext() != null) {
                params.put("model", WsgSecInfo.getModel(getContext()));
                params.put("brand", WsgSecInfo.getBrand(getContext()));
                params.put("os_version", WsgSecInfo.getOsVersion(getContext()));
                params.put("app_version", WsgSecInfo.getAppVersion(getContext()));
                params.put("package_name", WsgSecInfo.getPackageName(getContext()));
            } else {
                params.put("model", WsgSecInfo.getModel());
                params.put("brand", WsgSecInfo.getBrand());
                params.put("os_version", WsgSecInfo.getOsVersion());
                params.put("app_version", WsgSecInfo.getAppVersion());
                params.put("package_name", WsgSecInfo.getPackageName());
            }
            if (originParams != null) {
                for (Map.Entry<String, Object> entry : originParams.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable t) {
        }
        return params;
    }

    public static void init(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // static field.
        appContext = context.getApplicationContext();

        //初始化context
        AppContextHolder.init(context);

        //初始化安全
        WsgSecInfo.init(context);

        AnimatorUtils.init();

    }

    public static void initWsgQuiet() {
        // Reads appContext, so this must be called after init.
        WsgQuiet.init(appContext);
    }

    /**
     * 完毕，回调给业务方
     *
     * @param result
     * @param extra
     */
    public static void finishAndCallback(final OneSdkError result, final JSONObject extra) {
        //如果出现异常，则上报错误码
        if (reportError && OneSdkError.ERROR_100000.code != result.code) {
            getBuryPoint().reportSdkEnter(result.code);
        }
        // Clears the collecting flag, stops every registered audio listener, then empties the list
        // so listeners do not carry over into the next session.
        collecting.getAndSet(false);

        for (OneAudioProcessListener listener : audioListeners) {
            listener.onStop();
        }
        audioListeners.clear();
        collecting.getAndSet(false);
        for (OneAudioProcessListener listener : audioListeners) {
            listener.onStop();
        }
        audioListeners.clear();
        //解绑日志上传服务
        getLogReporter().unbind();
        // Session-scoped objects are cleared here. param is kept, because the result built below
        // still reads its bizType and oneId.
        localizedContext = null;
        businessStrategy = null;
        extraJson = null;
        ProcessStatus.getInstance().reset();

        if (callback != null) {
            final CollectResult collectResult;
            // Only global biometric sessions go through buildCollectResult, which may remap the
            // code and adds processType and authenticationType.
            if (OneSdkManager.param != null && BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == OneSdkManager.param.bizType) {
                collectResult = buildCollectResult(result, extra);
            } else {
                collectResult = new CollectResult(result.code, result.message, extra);
            }

            if (param != null) {
                collectResult.setOneId(param.oneId);
            }
            // source is "1" only when processMode and alivePlan are both 6; every other
            // combination gives "0".
            if (processMode == 6 && alivePlan == 6) {
                collectResult.source = "1";
            } else {
                collectResult.source = "0";
            }
            // The callback is captured and the field nulled before posting. This keeps the
            // callback from running twice if another finish arrives before the posted task runs.
            final OneSdkCallback cb = callback;
            callback = null;
            // Posting to the main handler makes onResult run on the UI thread, whatever thread
            // triggered the exit.
            DiSafetyThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    cb.onResult(collectResult);
                }
            });
        }


    }

    public static boolean flagged;

    public static boolean isFlagged() {
        return flagged;
    }

    public static void setFlagged(boolean flagged) {
        OneSdkManager.flagged = flagged;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * URL-encodes a fresh token from WsgQuiet rather than the stored sessionToken. If anything
     * throws, the exception message is reported and returned in the token's place.
     */
    public static String encodeSessionToken() {
        try {
            return URLEncoder.encode(WsgQuiet.getToken(true), "UTF-8");
        } catch (Throwable encodeToken) {
            //加密失败上报
            getBuryPoint().reportEncoderException(encodeToken.getMessage());
            return encodeToken.getMessage();
        }
    }

    public static void setSessionToken(String sessionToken) {
        OneSdkManager.sessionToken = sessionToken;
    }

    public static AUTHENTICATION_TYPE getAuthenticationType() {
        return authenticationType;
    }

    public static void setAuthenticationType(AUTHENTICATION_TYPE authenticationType) {
        OneSdkManager.authenticationType = authenticationType;
    }

    public static String getProcessType() {
        return processType;
    }

    public static void setProcessType(String processType) {
        OneSdkManager.processType = processType;
    }

    public static String getCustomHost() {
        return customHost;
    }

    public static void setCustomHost(String host) {
        OneSdkManager.customHost = host;
    }


    /**
     * True only between a session's setup and its finishAndCallback, and only while the collecting
     * flag is set.
     */
    public static boolean isCollecting() {
        return isInitialized() && collecting.get();
    }


    /**
     * Ensures a trailing slash, so "host/api" is stored as "host/api/". Null or empty values are
     * stored unchanged, and getBaseUrl then falls back to the default URL.
     */
    public static void setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl) && '/' != baseUrl.charAt(baseUrl.length() - 1)) {
            OneSdkManager.baseUrl = baseUrl + "/";
        } else {
            OneSdkManager.baseUrl = baseUrl;
        }
    }

    /**
     * One leading slash is dropped to avoid a double slash, so "api/x" and "/api/x" both become
     * the base plus "api/x". Null or empty input returns null.
     */
    public static String buildBaseUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        if ('/' != originUrl.charAt(0)) {
            return getBaseUrl() + originUrl;
        } else {
            return getBaseUrl() + originUrl.substring(1);
        }
    }

    public static String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            return getDefaultUrl();
        }
        return baseUrl;
    }

    public static void setBusinessStrategy(BusinessStrategy businessStrategy) {
        OneSdkManager.businessStrategy = businessStrategy;
    }

    public static BusinessStrategy getBusinessStrategy() {
        return businessStrategy;
    }

    public static OneSdkCallback getH5Callback() {
        return h5Callback;
    }

    public static void setCallback(OneSdkCallback cb) {
        callback = cb;
    }

    /**
     * One shared buffer for the whole process. Each StringBuffer call is synchronized, but a chain
     * of appends from two threads can interleave.
     */
    public static StringBufferWapper logBuffer = new StringBufferWapper();

    public static class StringBufferWapper {
        public StringBuffer buffer = new StringBuffer();

        public StringBufferWapper appendFloat(float value) {
            buffer.append(value);
            return this;
        }

        public StringBufferWapper appendInt(int value) {
            buffer.append(value);
            return this;
        }

        public StringBufferWapper appendLong(long value) {
            buffer.append(value);
            return this;
        }

        /**
         * Text that starts with "->" and has more than two characters starts a new timestamped
         * line. For example, "->exit" becomes a newline, "->", a time formatted as yyyy-MM-dd
         * HH:mm:ss.SSS, ", " and "exit". If formatting throws, epoch milliseconds are used
         * instead. Other text, including "->" alone, is appended as is.
         */
        public StringBufferWapper appendLog(CharSequence csq) {
            if (csq != null && csq.length() > 2 && '-' == csq.charAt(0) && '>' == csq.charAt(1)) {
                try {
                    buffer
                            .append("\n->")
                            .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
                            .append(", ")
                            .append(csq.subSequence(2, csq.length()));
                } catch (Throwable t) {
                    buffer
                            .append("\n->")
                            .append(System.currentTimeMillis())
                            .append(", ")
                            .append(csq.subSequence(2, csq.length()));
                }
            } else {
                buffer.append(csq);
            }
            return this;
        }

        public StringBufferWapper appendBoolean(boolean value) {
            buffer.append(value);
            return this;
        }

        public void truncate(int length) {
            // Passing 0 empties the buffer. A length above the current one pads with null
            // characters, as StringBuffer.setLength does.
            buffer.setLength(length);
        }

        @NonNull
        @Override
        public String toString() {
            return buffer.toString();
        }
    }

    public static StringBufferWapper getLogBuffer() {
        return logBuffer;
    }

    /**
     * A new BuryPoint is built on every call, from a snapshot of the current param fields. With no
     * param, the business fields are left unset.
     */
    public static BuryPoint getBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (OneSdkManager.param != null) {
            businessParam.oneId = param.oneId;
            businessParam.token = param.token;
            businessParam.bizCode = param.bizCode;
            businessParam.cardArray = param.cardArray;
        }
        return new BuryPoint(businessParam);
    }

    public static DetectProcess getDetectProcess() {
        return DetectProcess.getInstance();
    }

    public static void setExitInterceptor(IExitInterceptor exitInterceptor) {
        OneSdkManager.exitInterceptor = exitInterceptor;
    }

    public static void setExtraJson(JSONObject extraJson) {
        OneSdkManager.extraJson = extraJson;
    }

    public static JSONObject getExtraJson() {
        return OneSdkManager.extraJson;
    }

    /**
     * Returns the same interceptor it installs, so callers can keep a reference in one expression.
     */
    public static IExitInterceptor installExitInterceptor(IExitInterceptor interceptor) {
        setExitInterceptor(interceptor);
        return interceptor;
    }

    /**
     * 中断并发出异常回调
     *
     * @param result
     */
    public static void exitWithError(final OneSdkError result) {
        // Goes through the full tracking exit with no extra data.
        exitWithTracking(result, null);
    }

    public static void setToastSuppressed(boolean supress) {
        toastSuppressed = supress;
    }

    public static void setReportError(boolean reportError) {
        OneSdkManager.reportError = reportError;
    }

    /**
     * 中断并发出回调
     *
     * @param result
     * @param extra
     */
    public static void exitAndCallback(final OneSdkError result, final JSONObject extra) {
        finishAndCallback(result, extra);
    }

    /**
     * 中断并发出回调
     *
     * @param result
     * @param extra
     */
    public static void exitWithTracking(final OneSdkError result, final JSONObject extra) {
        // Statistics are reported before anything is released, while the detect process and param
        // still hold the session's data.
        FaceCodeStatManager.getInstance().report(result, getBuryPoint());

        // When dumping applies, an exit marker with the code is appended and the buffer is sent as
        // color info. A null result logs code 0.
        if (shouldDumpLog()) {
            logBuffer
                    .appendLog("->exitAndCallbackBiz,")
                    .appendLog("code=")
                    .appendInt(result != null ? result.code : 0);

            String json = logBuffer.toString();
            // Keeps only the last 51200 characters (50 * 1024), so with a 60000-character log the
            // oldest 8800 are dropped.
            if(json != null && json.length() > 50 * 1024){
                json = json.substring(json.length() - 50*1024);
            }
            getBuryPoint().reportColorInfo(json);
        }
        // The buffer is cleared on every exit, whether or not it was dumped.
        logBuffer.truncate(0);
        IMediaPlayer.getInstance().stop();
        DetectProcess process = getDetectProcess();
        // A missing detect process is reported with its instance status and trace instead of being
        // released.
        if (process == null) {
            getBuryPoint().reportDetectProcessNull(DetectProcess.getInstanceStatus(), DetectProcess.getInstanceTrace());
        } else {
            process.release();
        }

        if (result.code == OneSdkError.ERROR_100000.code) {
            if (!toastSuppressed) {
                ToastHelper.showShortCompleted(getContext(), getLocalizedString(R.string.safety_onesdk_upload_success));
            }

            //计算次数打点
            if (param != null && param.bizType != null) {
                // Runs on the work handler, and it reads getCurrentParam at run time, not the
                // param checked here. It resets the counter stored under "enCalculationCount" plus
                // the bizType ordinal; for example, ordinal 2 gives "enCalculationCount2".
                DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getSpHelper().put("enCalculationCount" + OneSdkManager.getCurrentParam().bizType.ordinal(), 0).apply();

                    }
                });

            }
        }

        Map<String, Object> omegaParams = new HashMap<>();
        omegaParams.put("code", result.code);
        // OCR sends one event per card type, reusing the map and overwriting ocr_type each time.
        // Two card types produce two events with the same code.
        if (param != null && param.bizType == BIZ_TYPE.TYPE_OCR && param.cardArray != null) {
            List<String> cardArray = param.cardArray;
            for (int i = 0; i < cardArray.size(); i++) {
                omegaParams.put("ocr_type", cardArray.get(i));
                Omega.trackEvent("pub_sstg_onesdk_ex", buildTrackParams(omegaParams));
            }
        } else if (param != null && param.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            //是否降级
            omegaParams.put("isDowngrade", getAuthenticationType() == AUTHENTICATION_TYPE.BIOMETRIC ? 0 : 1);
            //subCode----subMessage
            if (null != extra) {
                // JSONObject.get can throw. The empty catch keeps any fields already added and
                // still sends the event.
                try {
                    if (extra.has("subCode")) {
                        omegaParams.put("subCode", extra.get("subCode"));
                    }
                    if (extra.has("subMessage")) {
                        omegaParams.put("subMessage", extra.get("subMessage"));
                    }
                }catch (Throwable subIo){


                }
            }
            Omega.trackEvent("pub_sstg_onesdk_ex", buildTrackParams(omegaParams));

        } else {
            Omega.trackEvent("pub_sstg_onesdk_ex", buildTrackParams(omegaParams));
        }
        exitWithInterceptor(result, extra);
    }


    /**
     * With no interceptor, the result goes straight to the callback. Otherwise the interceptor
     * decides when to run the continuation, and the result is delivered only if it does.
     */
    public static void exitWithInterceptor(final OneSdkError result, final JSONObject extra) {
        if (exitInterceptor == null) {
            exitAndCallback(result, extra);
        } else {
            exitInterceptor.onExit(result, extra, new Runnable() {
                @Override
                public void run() {
                    // The field is cleared before delivering, so one installed interceptor handles
                    // a single exit.
                    exitInterceptor = null;
                    exitAndCallback(result, extra);
                }
            });
        }
    }

    public static void setParam(OneSdkParam oneSdkParam) {
        param = oneSdkParam;
    }

    public static OneSdkParam getParam() {
        return param;
    }

    /**
     * Returns the same field as getParam.
     */
    public static OneSdkParam getCurrentParam() {
        return param;
    }

    /**
     * Serializes NaN and infinite floats, leaves HTML characters unescaped, and pretty-prints the
     * output.
     */
    public static Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().disableHtmlEscaping().setPrettyPrinting().create();

    public static void logEvent(OnesdkLogBean logBean) {
        logEventTo(null, logBean);
    }

    /**
     * With an empty eventid, the reporter's default report is used; otherwise the bean is routed
     * to that event id. client_timestamp is always overwritten first.
     */
    public static void logEventTo(String eventid, OnesdkLogBean logBean) {
        logBean.client_timestamp = System.currentTimeMillis();
        if (WsgSecInfo.isDebug(getContext())) {
            new StringBuilder("\n--------").append(logBean.eventid).append("-------------------------------------------");

            gson.toJson(logBean);
        }
        if (TextUtils.isEmpty(eventid)) {
            getLogReporter().report(logBean);
        } else {
            getLogReporter().reportTo(logBean, eventid, null);
        }
    }

    /**
     * get localized string
     *
     * @param res
     * @return
     */
    public static String getLocalizedString(@StringRes int res) {
        // Without a param or a locale, the application's own resources are used.
        if (param == null || TextUtils.isEmpty(param.locale)) {
            return getContext().getResources().getString(res);
        }

        try {
            // Copies the application's configuration, replaces its locale, and caches the
            // resulting context until finishAndCallback clears it. Any failure falls back to the
            // application's resources.
            if (localizedContext == null) {
                Configuration configuration = new Configuration(appContext.getResources().getConfiguration());
                configuration.setLocale(LocaleUtils.toLocale(getParam().locale));
                localizedContext = appContext.createConfigurationContext(configuration);
            }
            return (localizedContext != null ? localizedContext : getContext()).getResources().getString(res);
        } catch (Throwable t) {
            return getContext().getResources().getString(res);
        }
    }

    /**
     * get localized string
     *
     * @param res
     * @return
     */
    public static String getLocalizedFormat(@StringRes int res, Object... args) {
        // Works like getLocalizedString and passes the format arguments to getString.
        if (TextUtils.isEmpty(getParam().locale)) {
            return getContext().getResources().getString(res, args);
        }

        try {
            if (localizedContext == null) {
                Configuration configuration = new Configuration(appContext.getResources().getConfiguration());
                configuration.setLocale(LocaleUtils.toLocale(getParam().locale));
                localizedContext = appContext.createConfigurationContext(configuration);
            }
            if (localizedContext != null) {
                return localizedContext.getResources().getString(res, args);
            }
            return getContext().getResources().getString(res, args);
        } catch (Throwable t) {
            t.printStackTrace();
            return getContext().getResources().getString(res, args);
        }
    }

    public static void setLogUserId(String userId) {
        getLogReporter().setUserId(userId);
    }

    /**
     * Reports ERROR_700061 through the callback when no detect process exists; otherwise it
     * delegates to that process.
     */
    public static void detectDarkMark(byte[] bitmap, int size, String darkMark, DarkMarkCallback callback) {
        if (getDetectProcess() == null) {
            callback.onMarkFailed(OneSdkError.ERROR_700061);
        } else {
            getDetectProcess().detectDarkMark(bitmap, size, darkMark, callback);
        }
    }


    private static final String DEFAULT_URL = "https://security.vendor.example/";

    /**
     * Uses the same slash handling as buildBaseUrl, but always joins onto getDefaultUrl and
     * ignores baseUrl.
     */
    public static String buildUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        if ('/' != originUrl.charAt(0)) {
            return getDefaultUrl() + originUrl;
        } else {
            return getDefaultUrl() + originUrl.substring(1);
        }
    }

    public static String getDefaultUrl() {
        // serverUrl wins whenever it is non-empty.
        return TextUtils.isEmpty(serverUrl) ? DEFAULT_URL : serverUrl;
    }

    /**
     * Compared with 6, together with alivePlan, in finishAndCallback to choose the result's
     * source.
     */
    public static int processMode;//当前身份验证流程

    public static void setProcessMode(int processMode) {
        OneSdkManager.processMode = processMode;
    }

    public static int getProcessMode() {
        return processMode;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setSdkVersion(String sdkVersion) {
        OneSdkManager.sdkVersion = sdkVersion;
    }

    /**
     * Filled outside this class. finishAndCallback stops and removes every listener at the end of
     * a session.
     */
    public static List<OneAudioProcessListener> audioListeners = new ArrayList<OneAudioProcessListener>();

    public static AtomicBoolean collecting = new AtomicBoolean(false);

    public static String getHost() {
        // Never returns null: a missing param or host gives an empty string.
        String host = param == null ? "" : param.host;
        return host == null ? "" : host;
    }

    public static boolean isCameraPermissionBackloaded() {
        return param != null && param.cameraPermissionBackloaded == true;
    }

    /**
     * Codes 100009 and 100023 are both replaced by ERROR_700361, and the stored "biometric_info"
     * preference is removed. Any other code passes through with its own message.
     */
    public static CollectResult buildCollectResult(OneSdkError result, JSONObject extra) {
        int code = 0;
        String msg = null;

        if (100009 == result.code || 100023 == result.code) {
            code = OneSdkError.ERROR_700361.code;
            msg = OneSdkError.ERROR_700361.message;
            getSpHelper().remove("biometric_info").apply();
        } else {
            code = result.code;
            msg = result.message;
        }

        CollectResult collectResult = new CollectResult(code, msg, extra);

        // An empty processType is reported as "0".
        collectResult.processType = TextUtils.isEmpty(processType) ? "0" : processType;
        collectResult.authenticationType = authenticationType;

        return collectResult;
    }


    public static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Slimming config (model versions and switches) last fetched from the server. */
    public static String slimmingConfig;

    public static void setSlimmingConfig(String config) {
        slimmingConfig = config;
    }
}
