/*
 * Reports true when the host app carries the debuggable flag; any exception while reading it, such
 * as a missing app context, gives false.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.pm.ApplicationInfo;

import com.didichuxing.dfbasesdk.AppContextHolder;

/**
 * Whether the host app is a debuggable build.
 */
public class DebugUtils {

    public static boolean isDebug() {
        try {
            return (AppContextHolder.getAppContext().getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
