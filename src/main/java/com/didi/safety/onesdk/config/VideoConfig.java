package com.didi.safety.onesdk.config;

/** One clip the detect process records. */
public class VideoConfig {
    public boolean needAudio;
    /** Longest clip, in milliseconds. */
    public int maxDuration;
    public float compressRatio = 1f;
}
