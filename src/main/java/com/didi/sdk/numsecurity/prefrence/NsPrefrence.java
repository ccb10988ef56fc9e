/*
 * Keeps in private shared preferences whether the driver's number-format hint is still on its
 * first use.
 */
package com.didi.sdk.numsecurity.prefrence;

import android.content.Context;

/**
 * First-use flag of the number-format hint.
 */
public class NsPrefrence {
    private static final String NAME = "num_security_pref";
    private static final String KEY_DRIVER_FIRST_USE = "driver_first_use";

    /**
     * An unset flag reads as true, so the first use is reported until setDriverFirstUseFlag stores
     * false.
     */
    public static boolean isDriverFirstUse(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_DRIVER_FIRST_USE, true);
    }

    public static void setDriverFirstUseFlag(Context context, boolean flag) {
        // apply writes asynchronously, but a read in the same process right after already sees the
        // new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_DRIVER_FIRST_USE, flag).apply();
    }
}
