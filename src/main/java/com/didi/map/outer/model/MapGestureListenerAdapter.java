/*
 * Implements MapGestureListener with do-nothing callbacks: each boolean callback returns false and
 * onMapStable does nothing, so a subclass overrides only the callbacks it needs.
 */
package com.didi.map.outer.model;

import androidx.annotation.Keep;

@Keep
public class MapGestureListenerAdapter implements MapGestureListener {
    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public void onMapStable() {
    }

    @Override
    public boolean onUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    /**
     * Velocities and scroll distances are ignored too; the result is always false.
     */
    @Override
    public boolean onFling(float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        return false;
    }


}
