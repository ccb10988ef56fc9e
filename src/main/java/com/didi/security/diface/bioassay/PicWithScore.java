package com.didi.security.diface.bioassay;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/** One picture the liveness kept (best face, action, environment), with its scores. */
public class PicWithScore {
    /** The frame (NV21) or image bytes. */
    public byte[] data;
    public int width;
    public int height;
    public float qualityScore;
    public float attackScore;
    /** The face box. */
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    /** The engine's extra of the frame (its tag and rotation). */
    public DetectResultBean.Extra extra;
    public String tag;
    /** The step of the liveness the picture was taken in. */
    public String stepInfo;
    /** Colour of the screen light when the picture was taken (colour liveness). */
    public int color;
    public float lightLevel;
    /** The part of the frame (pixels, upright) the upload is cropped to. */
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
}
