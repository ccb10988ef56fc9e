package com.didi.hawaii.mapsdk.gesture;

import android.graphics.PointF;

/**
 * Scaling the map: two fingers pinching, or one finger dragging after a double tap (quick scale).
 */
public class StandardScaleGestureDetector {
    final com.mapbox.android.gestures.StandardScaleGestureDetector detector;
    /** Change of the finger span in the latest scale step, pixels. */
    float spanDeltaSinceLast;

    StandardScaleGestureDetector(com.mapbox.android.gestures.StandardScaleGestureDetector detector) {
        this.detector = detector;
    }

    /** 1 for a quick scale, else the number of fingers. */
    public int getPointersCount() {
        return detector.getPointersCount();
    }

    public PointF getFocalPoint() {
        return detector.getFocalPoint();
    }

    /** Scale of the latest step: current span over previous span. */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public boolean isScalingOut() {
        return detector.isScalingOut();
    }

    /** Change of the finger span in the latest scale step, pixels: how fast the fingers still moved when lifted. */
    public float getSpanDeltaSinceLast() {
        return spanDeltaSinceLast;
    }

    /** Change of the finger span since the start before a scale starts, pixels. */
    public float getSpanSinceStartThreshold() {
        return detector.getSpanSinceStartThreshold();
    }

    public void setSpanSinceStartThreshold(float spanSinceStartThreshold) {
        detector.setSpanSinceStartThreshold(spanSinceStartThreshold);
    }

    public void setEnabled(boolean enabled) {
        detector.setEnabled(enabled);
    }

    /** Receives a scale: its start, each step and its end (velocity of the focal point, pixels a second). */
    public interface StandardOnScaleGestureListener {
        boolean onScaleBegin(StandardScaleGestureDetector detector);

        boolean onScale(StandardScaleGestureDetector detector);

        void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY);
    }

    /** Lets every scale start and consumes no step. */
    public static class SimpleStandardOnScaleGestureListener implements StandardOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(StandardScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(StandardScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY) {
        }
    }
}
