package com.didi.security.onesdk;

import android.content.Context;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didichuxing.security.ocr.doorgod.IDoorGodClientAppFunction;

/** What differs between app flavors; this is the domestic flavor. */
public class FlavorHelper {

    public static IDoorGodClientAppFunction doorGodFunction;

    /**
     * Starts the collection flow of param's biz type. This flavor's build has no collection
     * screens for any type yet, so the session ends with "not supported in this version".
     */
    public static void f(Context context, OneSdkParam param) {
        OneSdkManager.finishAndCallback(OneSdkError.ERROR_700009, null);
    }

    /** Domestic builds have no biometric authentication. */
    public static void a(Context context, OneSdkParam param, CheckBiometricAuthenticateCallback callback) {
        if (callback != null) {
            callback.onResult(OneSdkError.ERROR_700301.code, OneSdkError.ERROR_700301.message);
        }
    }

    public static void d(IDoorGodClientAppFunction function) {
        doorGodFunction = function;
    }

    /** Whether a refused repeat launch still answers its callback. */
    public static boolean e() {
        return true;
    }
}
