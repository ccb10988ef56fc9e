package com.didichuxing.security.eid.core;

import android.content.Context;

import com.eidlink.idocr.sdk.EidLinkSE;
import com.eidlink.idocr.sdk.listener.OnEidInitListener;

/**
 * Holds the eID card reader of the running appeal: init makes it (reading needs NFC), release
 * drops it.
 */
public class ReadCardManager {
    /** The reader could not start: the device has no NFC. */
    public static final int ERROR_NO_NFC = -10001;
    /** App id the reader reads under. */
    public static final String APP_ID = "onesdk_eid";

    public static EidLinkSE eidLinkSE;

    public static void init(Context context, OnEidInitListener listener) {
        if (context == null || !com.didi.safety.onesdk.util.NfcUtil.isNfcSupported(context)) {
            eidLinkSE = null;
            listener.onFailed(ERROR_NO_NFC);
            return;
        }
        eidLinkSE = new EidLinkSE(APP_ID);
        listener.onSuccess();
    }

    public static void release() {
        eidLinkSE = null;
    }
}
