/*
 * Stands between a Locator and the map's ILocatorDelegate. Movement, animation, icon, anchor and
 * click calls pass straight through, while visibility, alpha, scale, z-index and the rotate switch
 * are also, or only, kept here. isVisible needs both this object's flag and the delegate's, while
 * isEnabled reads only the local flag. dismiss resets the delegate and clears the flag, and after
 * that only setVisible(true) turns it back on.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.CompassDescriptor;
import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * The state behind a Locator: passes each call to the map's locator delegate and keeps what the
 * delegate has no member for (visibility, alpha, scale, z-index, rotate switch).
 */
public class LocatorControl {
    private final ILocatorDelegate delegate;
    /**
     * Starts true. setVisible does not reach the delegate, so it changes what isVisible and
     * isEnabled report but not the delegate's own state.
     */
    private boolean visible = true;
    private boolean rotateEnabled = true;
    /**
     * Mirrors the last alpha sent to the delegate, so getAlpha answers without asking it; starts
     * at 1, fully opaque.
     */
    private float alpha = 1.0f;
    private float scale = 1.0f;
    private int zIndex;

    public LocatorControl(ILocatorDelegate delegate) {
        this.delegate = delegate;
    }

    public void setAnimationMode(boolean enable, int mode) {
        delegate.setAnimationMode(enable, mode);
    }

    /** Stops the locator: resets its animation and hides it. */
    public void dismiss() {
        delegate.reset();
        visible = false;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        delegate.setAlpha(alpha);
    }

    public int getMode() {
        return delegate.getMode();
    }

    public RectF getPixelBound(float attachedBitmapWidth) {
        return delegate.getDisplayRect(attachedBitmapWidth);
    }

    public LatLng getPosition() {
        return delegate.getPosition();
    }

    public Rect getDisplayRect() {
        return delegate.getScreenBound();
    }

    public boolean isVisible() {
        // Both flags must hold, so a locator hidden here reports false even while the delegate
        // still reports itself visible.
        return visible && delegate.isVisible();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Rect getBound() {
        return delegate.getBound();
    }

    /** A locator is enabled while it has not been dismissed or hidden. */
    public boolean isEnabled() {
        return visible;
    }

    public void animateTo(boolean lock, float orientation, float rotation, float fromX, float toX, float fromY,
                          List<LatLng> points, int zoom, int duration, LatLng to) {
        delegate.animateTo(lock, orientation, rotation, fromX, toX, fromY, points, zoom, duration, to);
    }

    public void moveTo(boolean lock, LatLng latLng, float screenPositionY) {
        delegate.moveTo(lock, latLng, screenPositionY);
    }

    public void updatePosition(boolean lock, LatLng latLng, float orientation, float x, float y, float rotation) {
        delegate.updatePosition(lock, latLng, orientation, x, y, rotation);
    }

    public boolean startAnimation(boolean drawn, LatLng start, float dx, float dy, int flag, int moveMode,
                                  boolean arc, long delay, long duration) {
        return delegate.startAnimation(drawn, start, dx, dy, flag, moveMode, arc, delay, duration);
    }

    public void setIcon(BitmapDescriptor icon) {
        delegate.setIcon(icon);
    }

    public void setFocusedIcon(BitmapDescriptor icon) {
        delegate.setFocusedIcon(icon);
    }

    public void setClickable(boolean clickable) {
        delegate.setClickable(clickable);
    }

    public void setCompass(CompassDescriptor compass) {
        delegate.setCompass(compass);
    }

    /** With rotation off, the locator keeps its rotation when positions with rotation come in. */
    public void setRotateEnabled(boolean enable) {
        this.rotateEnabled = enable;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosition(LatLng latLng) {
        delegate.setPosition(latLng);
    }

    public void setAnchor(float x, float y, float z) {
        delegate.setAnchor(x, y, z);
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setPositionWithRotation(LatLng latLng, float rotation) {
        // With rotation off, the rotation argument is dropped and only the position is sent, so
        // the delegate keeps its current rotation.
        if (rotateEnabled) {
            delegate.setPositionWithRotation(latLng, rotation);
        } else {
            delegate.setPosition(latLng);
        }
    }

    public void setDraggable(boolean draggable) {
        delegate.setDraggable(draggable);
    }
}
