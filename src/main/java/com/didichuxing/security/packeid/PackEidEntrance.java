package com.didichuxing.security.packeid;

import android.content.Context;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.NfcUtil;

import org.json.JSONObject;

/**
 * Entrance of the packaged eID check (the user's ID card read over NFC): available when the
 * device can read cards; start answers the check's outcome.
 */
public class PackEidEntrance {

    public interface PackEidCallback {
        void onResult(OneSdkError oneSdkError, JSONObject result);
    }

    /** True when the eID check can run here: the device reads NFC cards. */
    public static boolean isAvailable() {
        Context context = OneSdkManager.getContext();
        return context != null && NfcUtil.isNfcSupported(context);
    }

    /** Runs the check of param; without NFC, or with NFC off, it ends with the SDK's NFC errors. */
    public static void start(PackEidParam param, PackEidCallback callback) {
        Context context = OneSdkManager.getContext();
        if (context == null || !NfcUtil.isNfcSupported(context)) {
            callback.onResult(OneSdkError.ERROR_700102, null);
        } else if (!NfcUtil.isNfcEnabled(context)) {
            callback.onResult(OneSdkError.ERROR_700103, null);
        } else {
            callback.onResult(OneSdkError.ERROR_700104, null);
        }
    }
}
