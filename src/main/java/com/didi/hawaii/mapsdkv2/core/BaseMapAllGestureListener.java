/*
 * Declares one callback per gesture event of the base map, from single, double and two-finger taps
 * through presses, scrolls and flings to two-finger moves, rotations and lifts, plus a call once
 * the map is stable.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.PointF;

/** All gestures of the base map, in screen pixels; true means the gesture was handled. */
public interface BaseMapAllGestureListener {
    boolean onTwoFingerSingleTap(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onDoubleTap(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onFling(float x, float y);

    boolean onScroll(float x, float y);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    boolean onMove(float x, float y);

    /**
     * Spelled as it stands; implementers must override this exact name.
     */
    boolean onCancle(float x, float y);

    boolean onTwoFingerDown();

    boolean onTwoFingerMoveAgainst(PointF pivotP, PointF targetP, double scale, double angle);

    boolean onTwoFingerMoveHorizontal(float distance);

    boolean onTwoFingerMoveVertical(float distance);

    boolean onTwoFingerRotate(PointF pivotP, PointF targetP, float rotation);

    boolean onTwoFingerUp();

    boolean onDoubleTapUp(float x, float y);

    boolean onDoubleTapDown(float x, float y);

    boolean onDoubleTapMove(float x, float y);

    void onMapStable();
}
