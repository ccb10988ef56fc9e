package com.didichuxing.diface.core;

import android.content.Context;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.logger.LogParam;
import com.didichuxing.diface.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The face check in progress: its parameters, the caller's callback, the guide's switches, and the
 * events it reports. The check itself runs in the security SDK's face business (guide, liveness,
 * compare); its answer comes back here and goes to the caller once.
 */
public class DiFaceFacade {

    private static final DiFaceFacade INSTANCE = new DiFaceFacade();

    public Context context;
    public DiFaceParam param;
    public DiFace.IDiFaceCallback callback;
    public DfReportHelper reportHelper;
    public boolean buried;
    public boolean secure;
    public boolean syncOpenCamera;
    public int docId;
    public int loadingTheme;
    /** Whether the face pages record the user's touches. */
    public boolean touchDataEnabled;

    public static DiFaceFacade getInstance() {
        return INSTANCE;
    }

    /** Takes the app context of the config and makes the security SDK ready for it. */
    public void init(DiFaceConfig config) {
        context = config.getContext();
        if (context != null) {
            AccessSecurity.initialize(context);
        }
    }

    /** Remembers the check and its callback; a check started before is replaced. */
    public void prepare(DiFaceParam diFaceParam, DiFace.IDiFaceCallback diFaceCallback) {
        param = diFaceParam;
        callback = diFaceCallback;
        reportHelper = context != null ? new DfReportHelper(context, null, String.valueOf(diFaceParam.getBizCode())) : null;
    }

    /** Runs the face business of the security SDK for the check; its answer ends the check. */
    public void start(Context ctx, DiFaceParam diFaceParam) {
        param = diFaceParam;
        OneSdkParam oneSdkParam = new OneSdkParam.ParamBuilder()
                .setBizType(BIZ_TYPE.TYPE_FACE)
                .setBizCode(diFaceParam.getBizCode())
                .setOneId(diFaceParam.getSessionId())
                .setToken(diFaceParam.getToken())
                .setHost(HttpUtils.getHost())
                .build();
        reportEvent("1");
        AccessSecurity.launch(oneSdkParam, new com.didi.safety.onesdk.OneSdkCallback() {
            @Override
            public void onResult(CollectResult result) {
                notifyResult(new DiFaceResult(new DiFaceResult.ResultCode(result.code, result.message)));
            }
        });
    }

    /** Hands the result to the caller; later results of the same check are dropped. */
    public void notifyResult(DiFaceResult result) {
        DiFace.IDiFaceCallback cb = callback;
        callback = null;
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", result.getCode());
        reportEvent("2", params);
        if (cb != null) {
            cb.onResult(result);
        }
    }

    public Context getContext() {
        return context;
    }

    public DiFaceParam getParam() {
        return param;
    }

    public String getSessionId() {
        return param != null ? param.getSessionId() : null;
    }

    public int getDocId() {
        return docId;
    }

    public int getLoadingTheme() {
        return loadingTheme;
    }

    public void setBuried(boolean buried) {
        this.buried = buried;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setSyncOpenCamera(boolean syncOpenCamera) {
        this.syncOpenCamera = syncOpenCamera;
    }

    public void reportEvent(String eventId) {
        reportEvent(eventId, null);
    }

    public void reportEvent(String eventId, Map<String, Object> params) {
        if (reportHelper == null) {
            return;
        }
        LogParam logParam = new LogParam();
        logParam.eventId = eventId;
        logParam.timestamp = System.currentTimeMillis();
        if (param != null) {
            logParam.sessionId = param.getSessionId();
            logParam.token = param.getToken();
            logParam.bizCode = param.getBizCode();
        }
        logParam.eventDetail = params;
        reportHelper.report(logParam);
    }

    public void reportEventWithParams(String eventId, Map<String, Object> params) {
        reportEvent(eventId, params);
    }

    public boolean isTouchDataEnabled() {
        return touchDataEnabled;
    }

    /** An event with its detail; the extra fields join the detail. */
    public void logEvent(String eventId, Map<String, Object> detail, Map<String, Object> extra) {
        Map<String, Object> params = new HashMap<>();
        if (detail != null) {
            params.putAll(detail);
        }
        if (extra != null) {
            params.putAll(extra);
        }
        reportEvent(eventId, params);
    }

    public void report(String eventId, Map<String, Object> params) {
        reportEvent(eventId, params);
    }

    /** An event with its detail and extra fields. */
    public void reportWithExtra(String eventId, Map<String, Object> detail, Map<String, Object> extra) {
        logEvent(eventId, detail, extra);
    }

    /** Reports an exception of the face pages or the engine as event "-1" with its message. */
    public void reportException(Exception e) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("exception", String.valueOf(e));
        reportEvent("-1", params);
    }

    /** True when the liveness page opens at once; with the camera opened synchronously it opens on the camera thread. */
    public boolean shouldStartDirectly() {
        return !syncOpenCamera;
    }

    /** An event whose detail is just the code of an answer. */
    public void reportEventCode(String eventId, int code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        reportEvent(eventId, params);
    }
}
