package com.didi.safety.onesdk.manager;

import com.didi.safety.onesdk.OneSdkError;

import org.json.JSONObject;

/** Can hold the exit of the SDK; runs proceed to continue it. */
public interface IExitInterceptor {
    void onExit(OneSdkError result, JSONObject extra, Runnable proceed);
}
