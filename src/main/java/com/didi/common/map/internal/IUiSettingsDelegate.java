/*
 * Declares the gesture switches, on-screen controls, and the logo and scale layout that a map
 * facade hands to its engine. Gesture and control calls may throw MapNotExistApiException, while
 * the logo and scale layout calls declare no exception.
 */
package com.didi.common.map.internal;

import android.widget.RelativeLayout;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Map controls and gestures of one engine map.
 */
public interface IUiSettingsDelegate {
    void setZoomGesturesEnabled(boolean enabled) throws MapNotExistApiException;

    /**
     * Takes a gravity plus four margins, left, top, right and bottom in that order.
     * setScaleGravityWithMargin takes the same arguments for the scale view.
     */
    void setLogoGravityWithMargin(int gravity, int left, int top, int right, int bottom);

    /**
     * Unlike the other gesture getters, this declares no exception.
     */
    boolean isScrollGesturesEnabled();

    void setScaleVisible(boolean visible);

    void setIndoorLevelPickerEnabled(boolean enabled) throws MapNotExistApiException;

    void setLogoLayoutParams(RelativeLayout.LayoutParams layoutParams);

    void setLogoGravity(int gravity);

    void setMapToolbarEnabled(boolean enabled) throws MapNotExistApiException;

    void setScaleGravity(int gravity);

    boolean isRotateGesturesEnabled() throws MapNotExistApiException;

    boolean isZoomControlsEnabled() throws MapNotExistApiException;

    void setLogoLeftMargin(int margin);

    void setTiltGesturesEnabled(boolean enabled) throws MapNotExistApiException;

    boolean isTiltGesturesEnabled() throws MapNotExistApiException;

    void setLogoBottomMargin(int margin);

    boolean isZoomEnabled() throws MapNotExistApiException;

    boolean isTouchEnabled() throws MapNotExistApiException;

    void setScrollGesturesEnabled(boolean enabled) throws MapNotExistApiException;

    void setZoomControlsGravity(int gravity);

    void setScaleGravityWithMargin(int gravity, int left, int top, int right, int bottom);

    void setCompassExtraPadding(int paddingX, int paddingY) throws MapNotExistApiException;

    /**
     * Switches all gestures at once, alongside the separate per-gesture setters.
     */
    void setAllGesturesEnabled(boolean enabled) throws MapNotExistApiException;

    void setCompassEnabled(boolean enabled) throws MapNotExistApiException;

    void setMyLocationButtonEnabled(boolean enabled) throws MapNotExistApiException;

    void setRotateGesturesEnabled(boolean enabled) throws MapNotExistApiException;

    /**
     * Takes a single int mode for the scale and logo together. Its values are defined by each
     * engine.
     */
    void setScaleAndLogoMode(int mode);

    void setScaleViewBottom(int bottom);

    void setScaleViewLeft(int left);

    void setZoomControlsEnabled(boolean enabled) throws MapNotExistApiException;

    void setScaleControlsEnabled(boolean enabled) throws MapNotExistApiException;
}
