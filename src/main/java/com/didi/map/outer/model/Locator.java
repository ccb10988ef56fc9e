/*
 * Exposes a map locator marker whose state lives in a LocatorControl, with nearly every getter and
 * setter forwarding straight to that control. The one piece of state held here is the info-window
 * adapter, which is set and read locally and never passed to the control. Angle arguments of
 * animateTo and updatePosition are mirrored before forwarding, while setAlpha, setAnchor and
 * setPositionWithRotation pass their values unchanged.
 */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.didi.map.alpha.maps.internal.LocatorControl;
import com.didi.map.outer.map.DidiMap;

import java.util.List;

public final class Locator implements IMapElement {
    /**
     * These values are not checked anywhere in this class; any int given as a mode is forwarded to
     * the control as is.
     */
    public static final int MODE_DEFAULT_ONE = 1;
    public static final int MODE_DEFAULT_TWO = 2;
    public static final int MODE_NONE = 0;
    @NonNull
    public final LocatorControl control;
    public DidiMap.MultiPositionInfoWindowLocatorAdapter adapter;

    public Locator(@NonNull LocatorControl control) {
        this.control = control;
    }

    public void setAnimationMode(boolean animationEnable, final int mode) {
        this.control.setAnimationMode(animationEnable, mode);
    }

    public void dismiss() {
        this.control.dismiss();
    }

    public float getAlpha() {
        return this.control.getAlpha();
    }

    public DidiMap.MultiPositionInfoWindowLocatorAdapter getAdapter() {
        return this.adapter;
    }

    public int getMode() {
        return this.control.getMode();
    }

    public RectF getPixelBound(float hegit) {
        return this.control.getPixelBound(hegit);
    }

    public LatLng getPosition() {
        return this.control.getPosition();
    }

    public Rect getDisplayRect() {
        return this.control.getDisplayRect();
    }

    public boolean isVisible() {
        return this.control.isVisible();
    }

    @Override
    public Rect getBound() {
        return this.control.getBound();
    }

    /**
     * Only the height reaches the control; bearing and scale are ignored, so this returns the same
     * rectangle as getPixelBound(hegit).
     */
    @Override
    public RectF getPixel20Bound(float hegit, float bearing, float scale) {
        return this.control.getPixelBound(hegit);
    }

    public boolean isEnabled() {
        return this.control.isEnabled();
    }

    /**
     * Both alpha and bearing are sent as 360 minus the given value, e.g. a bearing of 90 becomes
     * 270 and 0 becomes 360; intermediateBearing and intermediateRotation pass through unmirrored.
     */
    public void animateTo(boolean animate, float alpha, float bearing, float hegit, float intermediateBearing, float intermediateRotation, List<LatLng> paths, int durations, int mode, LatLng pos) {
        this.control.animateTo(animate, 360.0F - alpha, 360.0F - bearing, hegit, intermediateBearing, intermediateRotation, paths, durations, mode, pos);
    }

    public void moveTo(boolean ease, LatLng pos, float easeOffset) {
        this.control.moveTo(ease, pos, easeOffset);
    }

    /**
     * Applies the same 360-minus mirroring as animateTo to alpha and bearing, so an alpha of 30 is
     * sent as 330, while position, height and intermediate bearing are unchanged.
     */
    public void updatePosition(boolean ease, LatLng pos, float alpha, float bearing, float hegit, float intermediateBearing) {
        this.control.updatePosition(ease, pos, 360.0F - alpha, 360.0F - bearing, hegit, intermediateBearing);
    }

    /**
     * Returns whatever the control reports; every argument passes through unchanged.
     */
    public boolean startAnimation(boolean animate, LatLng endPosition, float duration, float intermediateBearing, int pathIndex, int paths, boolean flag, long startTime, long extraTime) {
        return this.control.startAnimation(animate, endPosition, duration, intermediateBearing, pathIndex, paths, flag, startTime, extraTime);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.control.setIcon(icon);
    }

    public void setFocusedIcon(BitmapDescriptor iconFocus) {
        this.control.setFocusedIcon(iconFocus);
    }

    public void setClickable(boolean clickable) {
        this.control.setClickable(clickable);
    }

    /**
     * Unlike animateTo and updatePosition, this value reaches the control without the 360-minus
     * mirroring.
     */
    public void setAlpha(float transparency) {
        this.control.setAlpha(transparency);
    }

    public void setCompass(CompassDescriptor compass) {
        this.control.setCompass(compass);
    }

    public void setRotateEnabled(boolean enable) {
        this.control.setRotateEnabled(enable);
    }

    public void setScale(float scale) {
        this.control.setScale(scale);
    }

    public void setPosition(LatLng latLng) {
        this.control.setPosition(latLng);
    }

    /**
     * Stored only on this wrapper; the control is not told about the adapter.
     */
    public void setAdapter(DidiMap.MultiPositionInfoWindowLocatorAdapter adapter) {
        this.adapter = adapter;
    }

    public void setVisible(boolean visible) {
        this.control.setVisible(visible);
    }

    public void setAnchor(float anchorU, float anchorV, float bearing) {
        this.control.setAnchor(anchorU, anchorV, bearing);
    }

    public void setZIndex(int zIndex) {
        this.control.setZIndex(zIndex);
    }

    public void setPositionWithRotation(LatLng position, float degree) {
        this.control.setPositionWithRotation(position, degree);
    }

    public void setDraggable(boolean draggable) {
        this.control.setDraggable(draggable);
    }
}
