// Stand-in for the in-house on-device detection engine (AlphaOneSDK: native face/card models, not served by any registry).
package com.didichuxing.alphaonesdk.databean;

/** The engine's result of one frame. */
public class DetectResultBean {
    public Extra extra = new Extra();
    /** The face models' result (face detection). */
    public DiFaceResultBean diFaceResult;
    /** The door-god card model's result (card found, its region), when that model was asked for. */
    public com.didi.sec.algo.RawDetectInfo doorGodResult;
    /** Milliseconds the engine took. */
    public long consumeTime;

    public static class Extra {
        /** Tag of the frame, as the caller gave it. */
        public String tag;
        /** Rotation of the frame, in degrees. */
        public int degree;
    }
}
