/*
 * Declares what a locator implementation provides: creating the Locator from a LocatorControl,
 * setting its icons, compass, anchor, alpha, rotation and position, and reading its bounds, scale
 * and visibility. Movement runs through startAnimation, animateTo, updatePosition and moveTo,
 * while setMode, getMode and setAnimationMode hold the mode settings those calls work with.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.model.BitmapDescriptor;
import com.didi.map.outer.model.CompassDescriptor;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Locator;

import java.util.List;

public interface ILocatorDelegate {

    /**
     * The caller passes the attached bitmap's width, so the returned rectangle depends on it.
     */
    RectF getDisplayRect(final float attachedBitmapWidth);

    Locator createLocator(final LocatorControl locatorControl);

    boolean isAnimating();

    void setRotation(final float rotation);

    Rect getBound();

    Rect getScreenBound();

    void setClickable(final boolean clickable);

    void setFocused(final boolean focused);

    boolean isVisible();

    void setDraggable(final boolean draggable);

    void setIcon(final BitmapDescriptor bitmapDescriptor);

    void setFocusedIcon(final BitmapDescriptor bitmapDescriptor);

    void setCompass(CompassDescriptor compassDescriptor);

    void setAnchor(final float x, final float y, final float z);

    float getScale();

    LatLng getPosition();

    void setAlpha(final float alpha);

    void setPosition(final LatLng latLng);

    /**
     * Sets position and rotation together instead of through separate setPosition and setRotation
     * calls.
     */
    void setPositionWithRotation(final LatLng latLng, float rotation);

    void setMode(final int mode);

    boolean startAnimation(final boolean drawn, final LatLng start, final float dx,
            final float dy, final int flag, int moveMode, final boolean arc, final long delay, final long duration);

    /**
     * Unlike startAnimation, takes a list of points and a destination, with zoom and duration as
     * ints rather than longs.
     */
    void animateTo(final boolean lock, final float orientation, final float rotation, final float fromX, final float toX, final float fromY, final List<LatLng> points, final int zoom, final int duration, final LatLng to);

    void setAnimationMode(final boolean enable, final int mode);

    void updatePosition(final boolean lock, final LatLng latLng, final float orientation, final float x, final float y, final float rotation);

    void setAnimationEnabled(final boolean enabled);

    /**
     * Takes a screen Y position along with the target, which setPosition does not.
     */
    void moveTo(final boolean lock, final LatLng latLng, final float screenPositionY);

    void reset();

    int getMode();
}
