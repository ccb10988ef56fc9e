package com.didi.hawaii.mapsdk.gesture;

/**
 * How an {@link AndroidGesturesManager} is set up.
 */
public class AndroidGestureOption {
    /** Start the detectors with the default thresholds (move, shove, scale, rotate, multi-finger tap). */
    public boolean applyDefaultThresholds;
    /** Report a second (or further) finger going down or up to the multi-finger tap listener. */
    public boolean reportMultiFingerTouches;
}
