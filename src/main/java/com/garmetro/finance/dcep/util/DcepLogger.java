/*
 * Debug logging under the DCEP tag, with each message built by String.format from format and args.
 */
package com.garmetro.finance.dcep.util;

import android.util.Log;

public final class DcepLogger {
    public static final String TAG = "DCEP";

    private DcepLogger() {
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
