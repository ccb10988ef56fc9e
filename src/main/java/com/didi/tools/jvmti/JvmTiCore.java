/*
 * Sets up the native JVMTI helper once per process, and every later call checks sEnabled first.
 * init loads the remote configuration, checks the device, loads the native library and attaches.
 * Only a successful attach sets sEnabled, so the stack, class and listener calls do nothing until
 * then.
 */
package com.didi.tools.jvmti;

import android.content.Context;
import android.os.Build;

import com.didi.tools.jvmti.apollo.ApolloConfiguration;
import com.didi.tools.jvmti.exception.JvmTiEnvFailException;
import com.didi.tools.jvmti.utils.Logger;
import com.didi.tools.jvmti.utils.UtilExtKt;

import java.util.List;

/**
 * Starts the native JVMTI agent where the configuration allows it and the device fits (API 26 and
 * up, arm64). When the native library can't be loaded, JVMTI stays disabled and every call is a
 * no-op.
 */
public final class JvmTiCore {

    private static final String TAG = "jvmti";
    private static final String LIB_NAME = "jvmti_core";
    private static final int MIN_SDK = Build.VERSION_CODES.O;
    private static final int MAX_SDK = Build.VERSION_CODES.VANILLA_ICE_CREAM;
    private static final String REQUIRE_ABI = "arm64-v8a";

    private static volatile boolean sEnabled = false;
    /**
     * Assigned before the volatile write to sEnabled, so any thread that reads sEnabled as true
     * also sees this field set.
     */
    private static NativeLib sNativeLib;

    private JvmTiCore() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static synchronized void init(Context context) throws JvmTiEnvFailException {
        if (sEnabled) {
            return;
        }
        ApolloConfiguration.INSTANCE.load(context);
        // Setup goes on only when isAbiBlocked returns true for these SDK bounds and ABI;
        // otherwise it logs and returns with JVMTI off.
        if (!UtilExtKt.isAbiBlocked(MIN_SDK, MAX_SDK, REQUIRE_ABI, context)) {
            Logger.getInstance().info(TAG, "JVMTI not enabled for this device or configuration");
            return;
        }
        try {
            System.loadLibrary(LIB_NAME);
        } catch (Throwable t) {
            Logger.getInstance().error(TAG, "load " + LIB_NAME + " failed: " + t);
            // A failed library load is logged, not thrown, and leaves sEnabled false, so a later
            // init tries again.
            return;
        }
        NativeLib nativeLib = new NativeLib();
        try {
            nativeLib.attachInit();
        } catch (Throwable t) {
            // Unlike a load failure, a failed attach throws, carrying the device's brand, model
            // and release plus the configured version code; sEnabled stays false.
            throw new JvmTiEnvFailException(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
                    ApolloConfiguration.INSTANCE.getVersionCode());
        }
        sNativeLib = nativeLib;
        sEnabled = true;
    }

    public static String dumpStackTrace(Thread thread, int maxDepth) {
        // Returns an empty string while disabled.
        return sEnabled ? sNativeLib.getStackTrace(thread, maxDepth) : "";
    }

    public static void fillLoadedClasses(List<String> out) {
        if (sEnabled) {
            sNativeLib.getLoadedClasses(out);
        }
    }

    public static void addListener() {
        if (sEnabled) {
            sNativeLib.attachInit();
        }
    }

    public static void removeListener() {
        if (sEnabled) {
            sNativeLib.attachRelease();
        }
    }
}
