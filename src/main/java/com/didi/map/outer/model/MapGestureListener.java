/*
 * Callback interface for basic map gestures; fling and scroll take velocity or distance values
 * rather than a screen point.
 */
package com.didi.map.outer.model;

/**
 * Gestures on the map, in screen pixels.
 */
public interface MapGestureListener {
    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onDoubleTap(float x, float y);

    boolean onFling(float velocityX, float velocityY);

    boolean onScroll(float distanceX, float distanceY);

    boolean onLongPress(float x, float y);

    void onMapStable();
}
