package com.didi.hawaii.mapsdk.gesture;

/**
 * Single-finger gestures (tap, double tap, long press, scroll, fling), detected by the served
 * gestures library.
 */
public final class StandardGestureDetector {

    private StandardGestureDetector() {
    }

    /** Receives the single-finger gestures. */
    public interface StandardOnGestureListener
            extends com.mapbox.android.gestures.StandardGestureDetector.StandardOnGestureListener {
    }

    /** Consumes nothing; override what is needed. */
    public static class SimpleStandardOnGestureListener
            extends com.mapbox.android.gestures.StandardGestureDetector.SimpleStandardOnGestureListener
            implements StandardOnGestureListener {
    }
}
