package com.didi.hawaii.mapsdk.gesture;

/**
 * Moving the map with one or more fingers.
 */
public class MoveGestureDetector {
    final com.mapbox.android.gestures.MoveGestureDetector detector;

    MoveGestureDetector(com.mapbox.android.gestures.MoveGestureDetector detector) {
        this.detector = detector;
    }

    public void setEnabled(boolean enabled) {
        detector.setEnabled(enabled);
    }

    /** Receives a move: its start, each step (pixels since the last one) and its end (velocity, pixels a second). */
    public interface OnMoveGestureListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY);

        void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY);
    }

    /** Lets every move start and consumes no step. */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
        }
    }
}
