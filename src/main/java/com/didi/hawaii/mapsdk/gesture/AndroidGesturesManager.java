/*
 * The constructor creates the library's manager and wraps each of its five detectors once. Every
 * listener setter except setStandardGestureListener installs an adapter on the library; the
 * adapter calls the given listener with this package's wrapper in place of the library's detector.
 * onTouchEvent hands each event to the library first. If the option asks for it, it then also
 * reports extra fingers going down or up to the multi-finger tap listener.
 */
package com.didi.hawaii.mapsdk.gesture;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Set;

/**
 * The map's gesture recognition. The detection itself is the served gestures library's
 * (com.mapbox.android.gestures): its manager takes the touch events, and what it detects goes to the
 * listeners set here together with this package's detectors.
 */
public class AndroidGesturesManager {
    private final com.mapbox.android.gestures.AndroidGesturesManager detection;
    private final AndroidGestureOption option;
    private final MoveGestureDetector moveGestureDetector;
    private final RotateGestureDetector rotateGestureDetector;
    private final StandardScaleGestureDetector standardScaleGestureDetector;
    private final ShoveGestureDetector shoveGestureDetector;
    private final MultiFingerTapGestureDetector multiFingerTapGestureDetector;
    private MultiFingerTapGestureDetector.OnMultiFingerTapGestureListener multiFingerTapGestureListener;

    public AndroidGesturesManager(Context context, AndroidGestureOption option) {
        // The option is kept by reference: reportMultiFingerTouches is read on every event, so
        // changing it later takes effect, whereas applyDefaultThresholds is used only here in the
        // constructor.
        this.option = option;
        detection = new com.mapbox.android.gestures.AndroidGesturesManager(context, option.applyDefaultThresholds);
        // Each wrapper is made once around the library's own detector, so listeners get the same
        // object on every callback as the getters below return.
        moveGestureDetector = new MoveGestureDetector(detection.getMoveGestureDetector());
        rotateGestureDetector = new RotateGestureDetector(detection.getRotateGestureDetector());
        standardScaleGestureDetector = new StandardScaleGestureDetector(detection.getStandardScaleGestureDetector());
        shoveGestureDetector = new ShoveGestureDetector(detection.getShoveGestureDetector());
        multiFingerTapGestureDetector = new MultiFingerTapGestureDetector(detection.getMultiFingerTapGestureDetector());
    }

    /**
     * @return whether a detector took the event
     */
    public boolean onTouchEvent(MotionEvent event) {
        // The library sees every event first; the pointer reports below can only add to its
        // answer, never replace it.
        boolean handled = detection.onTouchEvent(event);
        MultiFingerTapGestureDetector.OnMultiFingerTapGestureListener listener = multiFingerTapGestureListener;
        if (option.reportMultiFingerTouches && listener != null) {
            // Only second and further fingers are reported, since the first finger comes as
            // ACTION_DOWN. Example: a two-finger touch gives one onMultiFingerDown when the second
            // finger lands and one onMultiFingerUp when the first of the two lifts.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                // The |= keeps handled true once either the library or the listener took the
                // event.
                handled |= listener.onMultiFingerDown(event);
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                handled |= listener.onMultiFingerUp(event);
            }
        }
        return handled;
    }

    /**
     * Each set names gesture types (the library's GESTURE_TYPE_ values: 1 scale, 2 rotate, 3 shove,
     * 6 long press, 13 move...) of which only one may run at a time.
     */
    @SafeVarargs
    public final void setMutuallyExclusiveGestures(Set<Integer>... exclusiveGestures) {
        detection.setMutuallyExclusiveGestures(exclusiveGestures);
    }

    public void setStandardGestureListener(StandardGestureDetector.StandardOnGestureListener listener) {
        // No adapter is made here; the listener is handed to the library as it is.
        detection.setStandardGestureListener(listener);
    }

    public void setMoveGestureListener(final MoveGestureDetector.OnMoveGestureListener listener) {
        // The adapter swaps the library's detector argument for this package's wrapper; the
        // distances and velocities pass unchanged.
        detection.setMoveGestureListener(new com.mapbox.android.gestures.MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(com.mapbox.android.gestures.MoveGestureDetector detector) {
                return listener.onMoveBegin(moveGestureDetector);
            }

            @Override
            public boolean onMove(com.mapbox.android.gestures.MoveGestureDetector detector, float distanceX, float distanceY) {
                return listener.onMove(moveGestureDetector, distanceX, distanceY);
            }

            @Override
            public void onMoveEnd(com.mapbox.android.gestures.MoveGestureDetector detector, float velocityX, float velocityY) {
                listener.onMoveEnd(moveGestureDetector, velocityX, velocityY);
            }
        });
    }

    public void setRotateGestureListener(final RotateGestureDetector.OnRotateGestureListener listener) {
        detection.setRotateGestureListener(new com.mapbox.android.gestures.RotateGestureDetector.OnRotateGestureListener() {
            @Override
            public boolean onRotateBegin(com.mapbox.android.gestures.RotateGestureDetector detector) {
                return listener.onRotateBegin(rotateGestureDetector);
            }

            @Override
            public boolean onRotate(com.mapbox.android.gestures.RotateGestureDetector detector,
                                    float rotationDegreesSinceLast, float rotationDegreesSinceFirst) {
                // rotationDegreesSinceFirst is dropped; the listener gets only the change since
                // the last callback.
                return listener.onRotate(rotateGestureDetector, rotationDegreesSinceLast);
            }

            @Override
            public void onRotateEnd(com.mapbox.android.gestures.RotateGestureDetector detector,
                                    float velocityX, float velocityY, float angularVelocity) {
                listener.onRotateEnd(rotateGestureDetector, velocityX, velocityY, angularVelocity);
            }
        });
    }

    public void setStandardScaleGestureListener(final StandardScaleGestureDetector.StandardOnScaleGestureListener listener) {
        detection.setStandardScaleGestureListener(new com.mapbox.android.gestures.StandardScaleGestureDetector.StandardOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(com.mapbox.android.gestures.StandardScaleGestureDetector detector) {
                // Cleared at the start so a new gesture does not begin with the previous gesture's
                // last step.
                standardScaleGestureDetector.spanDeltaSinceLast = 0;
                return listener.onScaleBegin(standardScaleGestureDetector);
            }

            @Override
            public boolean onScale(com.mapbox.android.gestures.StandardScaleGestureDetector detector) {
                // The absolute size of the latest step, set before the listener runs so it can
                // read it from the wrapper. Example: spans of 300 then 280 pixels give 20, the
                // same as 280 then 300.
                standardScaleGestureDetector.spanDeltaSinceLast = Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan());
                return listener.onScale(standardScaleGestureDetector);
            }

            @Override
            public void onScaleEnd(com.mapbox.android.gestures.StandardScaleGestureDetector detector, float velocityX, float velocityY) {
                listener.onScaleEnd(standardScaleGestureDetector, velocityX, velocityY);
            }
        });
    }

    public void setShoveGestureListener(final ShoveGestureDetector.OnShoveGestureListener listener) {
        detection.setShoveGestureListener(new com.mapbox.android.gestures.ShoveGestureDetector.OnShoveGestureListener() {
            @Override
            public boolean onShoveBegin(com.mapbox.android.gestures.ShoveGestureDetector detector) {
                return listener.onShoveBegin(shoveGestureDetector);
            }

            @Override
            public boolean onShove(com.mapbox.android.gestures.ShoveGestureDetector detector,
                                   float deltaPixelsSinceLast, float deltaPixelsSinceStart) {
                return listener.onShove(shoveGestureDetector, deltaPixelsSinceLast, deltaPixelsSinceStart);
            }

            @Override
            public void onShoveEnd(com.mapbox.android.gestures.ShoveGestureDetector detector, float velocityX, float velocityY) {
                listener.onShoveEnd(shoveGestureDetector, velocityX, velocityY);
            }
        });
    }

    public void setMultiFingerTapGestureListener(final MultiFingerTapGestureDetector.OnMultiFingerTapGestureListener listener) {
        // Also kept so onTouchEvent can send pointer down and up reports to the same listener.
        multiFingerTapGestureListener = listener;
        // The tap's finger count comes from the library unchanged; only the detector argument is
        // swapped.
        detection.setMultiFingerTapGestureListener(
                (detector, pointersCount) -> listener.onMultiFingerTap(multiFingerTapGestureDetector, pointersCount));
    }

    /**
     * The getters return the same wrappers the listeners receive, for example to call
     * MoveGestureDetector.setEnabled.
     */
    public MoveGestureDetector getMoveGestureDetector() {
        return moveGestureDetector;
    }

    public RotateGestureDetector getRotateGestureDetector() {
        return rotateGestureDetector;
    }

    public StandardScaleGestureDetector getStandardScaleGestureDetector() {
        return standardScaleGestureDetector;
    }
}
