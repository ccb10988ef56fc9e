// Stand-in for the in-house face engine's action-liveness settings (alphaface, not in the tree):
// the thresholds and the callback the app hands the engine, built as the app's code builds them.
package com.didichuxing.sdk.alphaface.core.livenessV2;

/** Settings of one action liveness check. */
public class LivenessV2Config {

    public String sessionId;
    public float eyeThreshold;
    public float mouthThreshold;
    public float minFaceSize;
    public float maxFaceSize;
    public float blurThreshold;
    public float illumThreshold;
    public float occlusionThreshold;
    public long frameInterval;
    public int actionTimeout;
    public int totalTimeout;
    public boolean antiAttack;
    public int actionCount;
    public float centerThreshold;
    public float yawThreshold;
    public int mode;
    public int[] actionSequence;
    public float eyeMaxRange;
    public float pitchRange;
    public float pitchThreshold;
    public ILivenessV2Callback callback;

    public static class Builder {
        private final LivenessV2Config c = new LivenessV2Config();

        public Builder setSessionId(String sessionId) { c.sessionId = sessionId; return this; }
        public Builder setEyeThreshold(float v) { c.eyeThreshold = v; return this; }
        public Builder setMouthThreshold(float v) { c.mouthThreshold = v; return this; }
        public Builder setMinFaceSize(float v) { c.minFaceSize = v; return this; }
        public Builder setMaxFaceSize(float v) { c.maxFaceSize = v; return this; }
        public Builder setBlurThreshold(float v) { c.blurThreshold = v; return this; }
        public Builder setIllumThreshold(float v) { c.illumThreshold = v; return this; }
        public Builder setOcclusionThreshold(float v) { c.occlusionThreshold = v; return this; }
        public Builder setFrameInterval(long v) { c.frameInterval = v; return this; }
        public Builder setActionTimeout(int v) { c.actionTimeout = v; return this; }
        public Builder setTotalTimeout(int v) { c.totalTimeout = v; return this; }
        public Builder setAntiAttack(boolean v) { c.antiAttack = v; return this; }
        public Builder setActionCount(int v) { c.actionCount = v; return this; }
        public Builder setCenterThreshold(float v) { c.centerThreshold = v; return this; }
        public Builder setYawThreshold(float v) { c.yawThreshold = v; return this; }
        public Builder setMode(int v) { c.mode = v; return this; }
        public Builder setActionSequence(int[] v) { c.actionSequence = v; return this; }
        public Builder setEyeMaxRange(float v) { c.eyeMaxRange = v; return this; }
        public Builder setPitchRange(float v) { c.pitchRange = v; return this; }
        public Builder setPitchThreshold(float v) { c.pitchThreshold = v; return this; }
        public Builder setCallback(ILivenessV2Callback v) { c.callback = v; return this; }

        public LivenessV2Config build() {
            return c;
        }
    }
}
