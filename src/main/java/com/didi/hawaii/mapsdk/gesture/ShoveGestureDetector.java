package com.didi.hawaii.mapsdk.gesture;

/**
 * Tilting the map: two fingers moving up or down together.
 */
public class ShoveGestureDetector {
    final com.mapbox.android.gestures.ShoveGestureDetector detector;

    ShoveGestureDetector(com.mapbox.android.gestures.ShoveGestureDetector detector) {
        this.detector = detector;
    }

    /** Receives a shove: its start, each step (pixels since the last one and since the start) and its end. */
    public interface OnShoveGestureListener {
        boolean onShoveBegin(ShoveGestureDetector detector);

        boolean onShove(ShoveGestureDetector detector, float deltaPixelsSinceLast, float deltaPixelsSinceStart);

        void onShoveEnd(ShoveGestureDetector detector, float velocityX, float velocityY);
    }

    /** Lets every shove start and consumes no step. */
    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        @Override
        public boolean onShoveBegin(ShoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onShove(ShoveGestureDetector detector, float deltaPixelsSinceLast, float deltaPixelsSinceStart) {
            return false;
        }

        @Override
        public void onShoveEnd(ShoveGestureDetector detector, float velocityX, float velocityY) {
        }
    }
}
