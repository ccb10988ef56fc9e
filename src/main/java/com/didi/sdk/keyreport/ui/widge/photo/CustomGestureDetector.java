/*
 * Each touch event goes first to a ScaleGestureDetector for pinches, then through a small state
 * machine that tracks one drag from down to up or cancel. A VelocityTracker lives from ACTION_DOWN
 * until the gesture ends and is used to detect flings. Through enableScaleChange the listener
 * decides whether pinches are delivered.
 */
package com.didi.sdk.keyreport.ui.widge.photo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/** Turns touch events into drags, flings and pinches for an {@link OnGestureListener}. */
public class CustomGestureDetector {
    private final OnGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minimumVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public CustomGestureDetector(Context context, OnGestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Returning false leaves the scale event unhandled, so the detector keeps adding
                // up the movement until an event is handled instead of losing it.
                if (Float.isNaN(factor) || Float.isInfinite(factor) || !CustomGestureDetector.this.listener.enableScaleChange()) {
                    return false;
                }
                CustomGestureDetector.this.listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = x;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last delivered position, which is the down point
                // until a drag starts, so the slop test covers the whole movement so far.
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                // No drag is delivered while a pinch runs or more than one finger is down, and the
                // reference point does not move then.
                if (dragging && !scaleDetector.isInProgress() && ev.getPointerCount() == 1) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Velocity is in pixels per second; a fling is reported only after a real drag
                    // and when either axis reaches the system minimum, and the velocities are
                    // passed negated.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Runs for both up and cancel, so the tracker is recycled whenever a gesture ends.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the reference point moves to another pointer (index 1 if
                // index 0 lifted, else index 0), so the next move does not jump by the distance
                // between the fingers.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(remaining);
                lastY = ev.getY(remaining);
                break;
            default:
                break;
        }
        // Always true so the view keeps getting the rest of the gesture.
        return true;
    }
}
