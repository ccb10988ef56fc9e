// Stand-in for the Face++ liveness V5 SDK (vendor engine, not served by Maven Central).
package com.megvii.lv5.sdk.manager;

import android.content.Context;

/**
 * The liveness engine (native libraries and models) is not part of this build: every run ends in
 * the pre-detect step with a failure code.
 */
public class MegLiveManager {
    /** Failure code reported when the engine is not available (1000 would be success). */
    public static final int ENGINE_NOT_AVAILABLE = 1001;
    private static final MegLiveManager INSTANCE = new MegLiveManager();

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(Context context, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        listener.onPreDetectFinish(ENGINE_NOT_AVAILABLE, "liveness engine not available");
    }
}
