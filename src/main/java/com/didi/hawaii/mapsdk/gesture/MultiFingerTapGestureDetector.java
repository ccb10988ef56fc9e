package com.didi.hawaii.mapsdk.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Taps with two or more fingers, and further fingers going down or up.
 */
public class MultiFingerTapGestureDetector {
    final com.mapbox.android.gestures.MultiFingerTapGestureDetector detector;

    MultiFingerTapGestureDetector(com.mapbox.android.gestures.MultiFingerTapGestureDetector detector) {
        this.detector = detector;
    }

    public PointF getFocalPoint() {
        return detector.getFocalPoint();
    }

    /** Receives multi-finger taps and, if the manager's option asks for it, further fingers going down or up. */
    public interface OnMultiFingerTapGestureListener {
        boolean onMultiFingerTap(MultiFingerTapGestureDetector detector, int pointersCount);

        boolean onMultiFingerUp(MotionEvent event);

        boolean onMultiFingerDown(MotionEvent event);
    }
}
