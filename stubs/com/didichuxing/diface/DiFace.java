// Stand-in for the face-verification SDK's entry (vendor face SDK with camera liveness engine, not in the tree).
package com.didichuxing.diface;

import com.didichuxing.diface.core.DiFaceResult;

/**
 * Without the liveness engine and camera no face can be checked: every check ends at once with a
 * failure code, never a pass.
 */
public final class DiFace {

    /** The check could not run on this device. */
    public static final int CODE_UNAVAILABLE = 100;
    /** The SDK was not configured before the check. */
    public static final int CODE_NOT_INITIALIZED = 101;

    private static DiFaceConfig config;

    private DiFace() {
    }

    public interface IDiFaceCallback {
        void onResult(DiFaceResult result);
    }

    private static android.content.Context appContext;

    /**
     * Cold-launch hook of the host app. The SDK would preload its liveness models here; without the
     * engine there is nothing to load, so it only keeps the app context.
     */
    public static void onAppColdLaunch(android.content.Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    /** Configures the SDK. */
    public static void e(DiFaceConfig faceConfig) {
        config = faceConfig;
    }

    /** Starts a face check. */
    public static void h(DiFaceParam param, IDiFaceCallback callback) {
        if (callback == null) {
            return;
        }
        if (config == null) {
            callback.onResult(new DiFaceResult(new DiFaceResult.ResultCode(CODE_NOT_INITIALIZED, "not initialized")));
            return;
        }
        callback.onResult(new DiFaceResult(new DiFaceResult.ResultCode(CODE_UNAVAILABLE, "face check unavailable")));
    }
}
