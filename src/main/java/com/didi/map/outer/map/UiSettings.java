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
    public boolean c() {
        return rotateGesturesEnabled;
    }

    /** Scroll gestures enabled. */
    public boolean d() {
        return scrollGesturesEnabled;
    }

    /** Tilt gestures enabled. */
    public boolean e() {
        return tiltGesturesEnabled;
    }

    /** Touch enabled: any gesture enabled. */
    public boolean f() {
        return zoomGesturesEnabled || scrollGesturesEnabled || rotateGesturesEnabled || tiltGesturesEnabled;
    }

    /** Zoom controls enabled. */
    public boolean g() {
        return zoomControlsEnabled;
    }

    /** Zoom gestures enabled. */
    public boolean h() {
        return zoomGesturesEnabled;
    }

    /** All gestures on or off. */
    public void i(boolean enabled) {
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        tiltGesturesEnabled = enabled;
    }

    /** Compass on or off. */
    public void j(boolean enabled) {
        compassEnabled = enabled;
    }

    /** Logo bottom margin. */
    public void k(int margin) {
        logoBottomMargin = margin;
    }

    /** Logo left margin. */
    public void l(int margin) {
        logoLeftMargin = margin;
    }

    /** My-location button on or off. */
    public void n(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /** Rotate gestures on or off. */
    public void o(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    /** Scale view and logo mode. */
    public void p(int mode) {
        scaleAndLogoMode = mode;
    }

    /** Scale view bottom margin. */
    public void q(int bottom) {
        scaleViewBottom = bottom;
    }

    /** Scale view left margin. */
    public void r(int left) {
        scaleViewLeft = left;
    }

    /** Scroll gestures on or off. */
    public void s(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /** Tilt gestures on or off. */
    public void t(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    /** Zoom controls on or off. */
    public void u(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    /** Zoom gestures on or off. */
    public void v(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
