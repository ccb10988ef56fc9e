package com.didi.safety.onesdk.util;

import android.content.Context;
import android.nfc.NfcAdapter;

/** Whether the device has NFC (for the eID appeal) and whether it is switched on. */
public class NfcUtil {

    public static boolean isNfcSupported(Context context) {
        try {
            return context != null && NfcAdapter.getDefaultAdapter(context) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isNfcEnabled(Context context) {
        try {
            NfcAdapter adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
            return adapter != null && adapter.isEnabled();
        } catch (Throwable e) {
            return false;
        }
    }
}
