package com.didi.express.ps_foundation.webview.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debug build, where pages may choose their own servers.
 */
public final class DevModeUtil {

    public enum DevEnvironment {
        DEBUG,
        RELEASE
    }

    private DevModeUtil() {
    }

    /** DEBUG for a debuggable build, else RELEASE. */
    public static DevEnvironment getDevEnvironment(Context context) {
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? DevEnvironment.DEBUG : DevEnvironment.RELEASE;
    }
}
