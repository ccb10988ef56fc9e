/*
 * Declares the callbacks for map touch input. One-finger events and the two-finger tap pass the
 * touch point, two-finger drags pass a delta, and pinch and rotate pass point pairs with distances
 * or an angle. onMapStable takes no arguments.
 */
package com.didi.map.outer.model;

import android.graphics.PointF;

/**
 * Every gesture on the map, one and two finger, in screen pixels.
 */
public interface MapAllGestureListener {
    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    boolean onScroll(float x, float y);

    boolean onMove(float x, float y);

    boolean onFling(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onDoubleTap(float x, float y);

    boolean onDoubleTapDown(float x, float y);

    boolean onDoubleTapMove(float x, float y);

    boolean onDoubleTapUp(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onTwoFingerDown();

    boolean onTwoFingerUp();

    /** Two-finger single tap. */
    boolean onTwoFingerSingleTap(float x, float y);

    boolean onTwoFingerMoveHorizontal(float delta);

    boolean onTwoFingerMoveVertical(float delta);

    /**
     * Both distances arrive together so a handler can compare them; for example, 300 against 200
     * is a ratio of 1.5.
     */
    boolean onTwoFingerMoveAgainst(PointF start, PointF end, double nowDistance, double preDistance);

    boolean onTwoFingerRotate(PointF start, PointF end, float angle);

    void onMapStable();
}
