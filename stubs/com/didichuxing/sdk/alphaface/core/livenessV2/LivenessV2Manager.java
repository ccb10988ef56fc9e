// Stand-in for the in-house face engine's action-liveness manager (alphaface, native, not in the
// tree). No engine or model is loaded here, so no face is ever found in a frame: each frame it is
// handed is answered with the "face not centred" hint.
package com.didichuxing.sdk.alphaface.core.livenessV2;

import androidx.lifecycle.Lifecycle;

/** Runs the action liveness check on the preview frames. */
public class LivenessV2Manager {

    /** Hint code: no face in the middle of the frame. */
    public static final int HINT_NOT_CENTERED = 0;

    public final LivenessV2Config config;
    public int frames;

    public LivenessV2Manager(LivenessV2Config config, Lifecycle lifecycle) {
        this.config = config;
        if (config.callback != null) {
            config.callback.onCheckStart();
        }
    }

    /** Starts the check over. */
    public void restart() {
        frames = 0;
        if (config.callback != null) {
            config.callback.onRestart();
        }
    }

    /** Checks one preview frame (NV21, width x height, turned by orientation degrees). */
    public void processFrame(byte[] data, int width, int height, int orientation, int format, float faceThreshold,
                             float minFaceRatio, float maxFaceRatio, boolean mirror) {
        frames++;
        if (config.callback != null) {
            config.callback.onQualityHint(HINT_NOT_CENTERED);
        }
    }
}
