package com.didi.security.onesdk;

import android.content.Context;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.security.ocr.doorgod.DoorGodBusinessStrategy;
import com.didichuxing.security.ocr.doorgod.IDoorGodClientAppFunction;

/** What differs between app flavors; this is the domestic flavor. */
public class FlavorHelper {

    public static IDoorGodClientAppFunction doorGodFunction;

    /**
     * Starts the collection flow of param's biz type: face verification runs the face business
     * (agreement, guide, liveness, compare), the card check (OCR) the door-god business (cards,
     * guide, detection, OCR). Other types have no flow in this flavor and end with "not supported
     * in this version".
     */
    public static void startVerification(Context context, OneSdkParam param) {
        BusinessStrategy strategy;
        if (param.bizType == BIZ_TYPE.TYPE_FACE) {
            strategy = new DiFaceBusinessStrategy(param);
        } else if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            strategy = new DoorGodBusinessStrategy(param);
        } else {
            OneSdkManager.finishAndCallback(OneSdkError.ERROR_700009, null);
            return;
        }
        OneSdkManager.setBusinessStrategy(strategy);
        strategy.start();
    }

    /** Domestic builds have no biometric authentication. */
    public static void checkBiometricAuthenticate(Context context, OneSdkParam param, CheckBiometricAuthenticateCallback callback) {
        if (callback != null) {
            callback.onResult(OneSdkError.ERROR_700301.code, OneSdkError.ERROR_700301.message);
        }
    }

    public static void setDoorGodFunction(IDoorGodClientAppFunction function) {
        doorGodFunction = function;
    }

    /** Whether a refused repeat launch still answers its callback. */
    public static boolean callbackOnBlockedLaunch() {
        return true;
    }
}
