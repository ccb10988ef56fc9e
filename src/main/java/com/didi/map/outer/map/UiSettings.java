package com.didi.map.outer.map;

/**
 * Map controls and gestures of the engine map.
 */
public class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean compassEnabled;
    private boolean myLocationButtonEnabled;
    private int scaleAndLogoMode;
    private int logoLeftMargin;
    private int logoBottomMargin;
    private int scaleViewLeft;
    private int scaleViewBottom;
    int logoAnchor;
    int scaleAnchor;
    int[] logoMargins;
    int[] scaleMargins;
    int[] compassPadding;

    /** Rotate gestures enabled. */
    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    /** Scroll gestures enabled. */
    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    /** Tilt gestures enabled. */
    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    /** Touch enabled: any gesture enabled. */
    public boolean isTouchEnabled() {
        return zoomGesturesEnabled || scrollGesturesEnabled || rotateGesturesEnabled || tiltGesturesEnabled;
    }

    /** Zoom controls enabled. */
    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    /** Zoom gestures enabled. */
    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    /** All gestures on or off. */
    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
    }

    /** Compass on or off. */
    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    /** Logo bottom margin. */
    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    /** Logo left margin. */
    public void setLogoLeftMargin(int margin) {
        logoLeftMargin = margin;
    }

    /** My-location button on or off. */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /** Rotate gestures on or off. */
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    /** Scale view and logo mode. */
    public void setScaleAndLogoMode(int mode) {
        scaleAndLogoMode = mode;
    }

    /** Scale view bottom margin. */
    public void setScaleViewBottom(int bottom) {
        scaleViewBottom = bottom;
    }

    /** Scale view left margin. */
    public void setScaleViewLeft(int left) {
        scaleViewLeft = left;
    }

    /** Scroll gestures on or off. */
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /** Tilt gestures on or off. */
    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /** Zoom controls on or off. */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    /** Zoom gestures on or off. */
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
