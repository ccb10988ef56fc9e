/*
 * Static facade that forwards initialisation, the event listener and the request callback to the
 * SafetyGuardCore singleton, and holds no state itself.
 */
package com.didi.sdk.safetyguard.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.sdk.safetyguard.business.SafetyGuardCore;

/**
 * Entry of the safety guard SDK for the host app.
 */
public final class SafetyGuardMgr {

    private SafetyGuardMgr() {
    }

    public static void init(@NonNull Context context, int clientType, String version, String appId) {
        SafetyGuardCore.getInstance().init(context, clientType, version, appId);
    }

    /**
     * SafetyGuardView reads this listener from SafetyGuardCore each time getSafetyEventListener is
     * called, so it applies to every shield view.
     */
    public static void setEventListener(SafetyEventListener listener) {
        SafetyGuardCore.getInstance().setEventListener(listener);
    }

    public static void setRequestCallback(SafetyRequestCallback callback) {
        SafetyGuardCore.getInstance().setSafetyRequestCallback(callback);
    }
}
