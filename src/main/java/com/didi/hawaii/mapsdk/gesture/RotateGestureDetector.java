package com.didi.hawaii.mapsdk.gesture;

import android.graphics.PointF;

/**
 * Rotating the map with two fingers.
 */
public class RotateGestureDetector {
    final com.mapbox.android.gestures.RotateGestureDetector detector;

    RotateGestureDetector(com.mapbox.android.gestures.RotateGestureDetector detector) {
        this.detector = detector;
    }

    public PointF getFocalPoint() {
        return detector.getFocalPoint();
    }

    /** Degrees the fingers must turn before a rotation starts. */
    public void setAngleThreshold(float angleThreshold) {
        detector.setAngleThreshold(angleThreshold);
    }

    public void setEnabled(boolean enabled) {
        detector.setEnabled(enabled);
    }

    /**
     * Receives a rotation: its start, each step (degrees since the last one) and its end (velocity of
     * the focal point, pixels a second, and angular velocity).
     */
    public interface OnRotateGestureListener {
        boolean onRotateBegin(RotateGestureDetector detector);

        boolean onRotate(RotateGestureDetector detector, float rotationDegreesSinceLast);

        void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angularVelocity);
    }

    /** Lets every rotation start and consumes no step. */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector, float rotationDegreesSinceLast) {
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angularVelocity) {
        }
    }
}
