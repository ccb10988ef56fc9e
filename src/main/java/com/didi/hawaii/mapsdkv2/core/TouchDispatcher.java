/*
 * Translates single-pointer touch events into calls on the base map view's gesture listener, which
 * is looked up again on every event and may be null. A down records the start and last positions.
 * Each move updates the last position and, once the finger has passed the slop, reports the travel
 * since the previous event. An up reports a tap only when no move passed the slop. The fields hold
 * one gesture's state, so events must arrive in order, starting with a down.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Turns touch events into base-map gestures: down, move (scroll by the finger's travel), up, and a
 * tap when the finger lifts near where it went down.
 */
public class TouchDispatcher {
    /**
     * Distance in event coordinates that either axis must exceed, measured from the down point,
     * before the gesture stops counting as a tap.
     */
    private static final float TAP_SLOP = 16f;

    @NonNull
    private final GLViewManager viewManager;
    @NonNull
    private final MapEngine engine;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public TouchDispatcher(@NonNull GLViewManager viewManager, @NonNull MapEngine engine) {
        this.viewManager = viewManager;
        this.engine = engine;
    }

    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        BaseMapAllGestureListener listener = viewManager.getBaseMapView().allGestureListener;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                if (listener != null) {
                    listener.onDown(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, moved stays true until the next down, so coming back near the start
                // does not turn the gesture into a tap.
                if (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP) {
                    moved = true;
                }
                if (moved && listener != null) {
                    // Scroll is previous minus current, e.g. last x 120 and x 100 give
                    // onScroll(20, …); last is also updated during the slop phase, so the first
                    // scroll covers only the latest step.
                    listener.onScroll(lastX - x, lastY - y);
                    listener.onMove(x, y);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onUp(x, y);
                    if (!moved) {
                        listener.onSingleTap(x, y);
                    }
                    listener.onMapStable();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onCancle(x, y);
                }
                return true;
            // Other actions, such as extra pointers, are left unhandled.
            default:
                return false;
        }
    }
}
