/*
 * Entry point of the call SDK and holder of its call state. getInstance keeps one instance and
 * replaces it when a different app id is asked for. initializeSDK copies the page's session model
 * into the shared SDKConsts config, then builds the audio manager, the SIP calling service and the
 * in-call controls. svcState is static, so the idle, dialling or in-call state is shared by all
 * instances, and releaseSDK resets it. initializeSDK must run before the services or audio
 * controls are used, since they stay null until then.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.DrtcSvcState;
import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.DrtcSDKInitializeListener;
import com.didichuxing.mlcp.drtc.interfaces.InCallingService;
import com.didichuxing.mlcp.drtc.models.DRTCVOIPModel;
import com.didichuxing.mlcp.drtc.utils.DrtcAudioManager;

import java.util.UUID;

/**
 * Entry of the call SDK: one instance per app id, one call at a time (the state is SDK-wide).
 */
public class DrtcSDK {
    public static final String TAG = "DrtcSDK";

    /**
     * Replaced, not reused, when the app id changes; releaseSDK clears it only while it is still
     * the releasing object.
     */
    private static volatile DrtcSDK instance;
    private static volatile DrtcSvcState svcState = DrtcSvcState.idle;

    public DrtcAudioManager audioManager;
    public DrtcPluginHandle pluginHandle;

    private final String appId;
    private Context context;
    private DrtcSDKInitializeListener initializeListener;
    private DrtcSIPCallingServiceImpl callingService;
    private InCallingService inCallingService;
    private String sessionId;

    private DrtcSDK(String appId) {
        this.appId = appId;
    }

    public static synchronized DrtcSDK getInstance(String appId) {
        // For example, getInstance("a") twice returns the same object, then getInstance("b")
        // creates a new one and the "a" instance is no longer held here.
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new DrtcSDK(appId);
        }
        return instance;
    }

    public static boolean SDKOnUsing() {
        return svcState != DrtcSvcState.idle;
    }

    public static DrtcSvcState getSDKSvcStatus() {
        return svcState;
    }

    public static void setSDKSvcStatus(DrtcSvcState state) {
        svcState = state;
    }

    /** Takes the call session from the page and returns this call's trace id. */
    public String initializeSDK(Context context, DrtcSDKInitializeListener listener, DRTCVOIPModel model) {
        // The application context lives as long as the process, so keeping it does not hold on to
        // the caller's own context.
        this.context = context.getApplicationContext();
        this.initializeListener = listener;
        this.sessionId = model.getSessionId();
        String traceId = UUID.randomUUID().toString();
        SDKConsts.Config config = SDKConsts.SDK_Config();
        config.appId = appId;
        // Each call overwrites the global server URL, call id and plugin id suffix with this
        // call's values; the suffix is the fresh trace id.
        config.serverUrl = model.getFullSvrString(appId);
        config.callId = model.getSessionId();
        config.pluginIdSuffix = traceId;
        audioManager = new DrtcAudioManager(this.context);
        callingService = new DrtcSIPCallingServiceImpl(this);
        inCallingService = new InCallingService() {
            @Override
            public void enableSpeaker(boolean enable) {
                audioManager.setSpeakerphoneOn(enable);
            }

            @Override
            public void muteAudio(boolean mute) {
                audioManager.setMicrophoneMute(mute);
            }
        };
        // Result code 0 is reported synchronously, before the trace id is returned.
        if (listener != null) {
            listener.onSDKInitializeResult(0);
        }
        return traceId;
    }

    public CallingService getCallingService() {
        return callingService;
    }

    public InCallingService getInCallingService() {
        return inCallingService;
    }

    public Context getContext() {
        return context;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Whether the session settings are complete enough to reach the signalling server. */
    public boolean initSession(long callId) {
        // Both must hold: for example, callId 0 gives false even with a server URL configured.
        return callId > 0 && !TextUtils.isEmpty(SDKConsts.SDK_Config().serverUrl);
    }

    public void notifyLogMessage(String msg) {
        log(msg);
        if (initializeListener != null) {
            initializeListener.onSDKLogMessage(msg);
        }
    }

    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Ends the call's media: audio routing restored, plugin handle dropped. */
    public void release() {
        if (audioManager != null) {
            audioManager.stop();
        }
        pluginHandle = null;
    }

    public void releaseSDK() {
        // Media is released and the state set to idle before the listener is detached.
        // onSDKReleased goes last, outside the lock, to the listener captured beforehand.
        release();
        setSDKSvcStatus(DrtcSvcState.idle);
        DrtcSDKInitializeListener listener = initializeListener;
        initializeListener = null;
        // Locks the same class monitor as the synchronized getInstance, so the check and clear
        // cannot interleave with it.
        synchronized (DrtcSDK.class) {
            if (instance == this) {
                instance = null;
            }
        }
        if (listener != null) {
            listener.onSDKReleased();
        }
    }
}
