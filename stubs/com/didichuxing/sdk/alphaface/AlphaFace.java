// Stand-in for the in-house face engine's entry (alphaface, native, not in the tree): the engine's
// init, which checks its licence. No licence ships with this build, so init always refuses.
package com.didichuxing.sdk.alphaface;

import com.didichuxing.sdk.alphaface.utils.ICrash;

/** Starts the face engine and takes the app's crash hook. */
public final class AlphaFace {

    /** init's answer when the engine is ready. */
    public static final int CODE_OK = 100000;
    /** init's answer when the engine holds no licence. */
    public static final int CODE_NO_LICENSE = 100002;

    private static ICrash crashHook;

    private AlphaFace() {
    }

    /** What the engine's init answers. */
    public interface IInitCallback {
        void onResult(int resultCode, String message);
    }

    /** Initialises the engine; without a licence it answers CODE_NO_LICENSE. */
    public static void a(IInitCallback callback) {
        if (callback != null) {
            callback.onResult(CODE_NO_LICENSE, "alphaface engine not licensed");
        }
    }

    /** Sets (or with null clears) the hook the engine reports its crashes to. */
    public static void c(ICrash crash) {
        crashHook = crash;
    }
}
