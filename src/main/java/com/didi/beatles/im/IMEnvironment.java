package com.didi.beatles.im;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class IMEnvironment {
    /** Whether the app is a debuggable build. */
    public static boolean isApkInDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
