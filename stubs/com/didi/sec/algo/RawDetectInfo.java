package com.didi.sec.algo;

/**
 * Stand-in for the card detection engine's per-frame result (see {@link AlgDetector} for the rule
 * that fills it).
 */
public class RawDetectInfo {
    /** A card-like region was found. */
    public boolean hasCard;
    /** The region, as fractions of the frame: left, top, right, bottom. */
    public float left, top, right, bottom;
    /** Share of the region's pixels that differ from the background, 0..1. */
    public float score;
    /** Mean luma inside the region, 0..1. */
    public float brightness;
    /** Mean absolute horizontal luma step inside the region, 0..1. */
    public float sharpness;

    @Override
    public String toString() {
        return "RawDetectInfo{hasCard=" + hasCard + ", rect=[" + left + "," + top + "," + right + "," + bottom
                + "], score=" + score + ", brightness=" + brightness + ", sharpness=" + sharpness + "}";
    }
}
