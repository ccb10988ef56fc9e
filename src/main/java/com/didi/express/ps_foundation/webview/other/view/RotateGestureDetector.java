/*
 * Turns two-finger touch events into rotation callbacks. It tracks the slope of the line between
 * pointers 0 and 1, and on each move it reports the angle change since the last event together
 * with the midpoint of the two fingers. A pointer going down or up while exactly two pointers are
 * present resets the baseline slope.
 */
package com.didi.express.ps_foundation.webview.other.view;

import android.view.MotionEvent;

public class RotateGestureDetector {

    public OnRotateListener listener;
    public float previousSlope, currentSlope;
    public float firstX, firstY, secondX, secondY;

    /**
     * 允许的最大旋转角度，超过则忽略本次事件
     */
    public static final int MAX_ROTATION_DEGREES = 120;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    public final float computeSlope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        // A vertical line gives Infinity, whose atan is 90°. Identical points give NaN, which
        // fails the threshold check, so no callback fires.
        return (secondY - firstY) / (secondX - firstX);
    }


    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() != 2) { // 仅处理两只手指
                    return;
                }
                previousSlope = computeSlope(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() <= 1) { // 至少两只手指
                    return;
                }
                currentSlope = computeSlope(event);
                double diff = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                // Because atan spans -90° to 90°, a line turning past vertical jumps by nearly
                // 180°, for example 89° to -89°, and such jumps are dropped here.
                if (Math.abs(diff) <= MAX_ROTATION_DEGREES) { // 小于阈值时回调
                    listener.onRotate((float) diff, (secondX + firstX) / 2, (secondY + firstY) / 2);
                }
                previousSlope = currentSlope;
                break;
        }
    }
}
