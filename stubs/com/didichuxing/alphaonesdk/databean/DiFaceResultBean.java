// Stand-in for the in-house on-device detection engine (AlphaOneSDK: native face/card models, not served by any registry).
package com.didichuxing.alphaonesdk.databean;

/** What the face models found in one frame. */
public class DiFaceResultBean {
    /** -1: no face; 0: one usable face; other values name what is wrong with it. */
    public int face_flag = -1;
    public float[] feature;
    public float attack_score;
    public float quality_score;
    public int action_label;
    /** The face box in the frame. */
    public float x1;
    public float y1;
    public float x2;
    public float y2;
}
