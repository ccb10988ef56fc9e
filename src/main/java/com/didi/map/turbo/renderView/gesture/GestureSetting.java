/*
 * Holds on/off switches for rotate, scroll, tilt and zoom gestures plus a master allEnabled flag.
 * By default scroll, zoom and the master flag are on, while rotate and tilt are off.
 * TouchDispatcher checks the master flag at the start of each touch event and the individual flags
 * when a detector begins or reports a gesture.
 */
package com.didi.map.turbo.renderView.gesture;

/**
 * settings for {@link TouchDispatcher}
 */
public class GestureSetting {
    public boolean rotateEnabled = false;
    public boolean scrollEnabled = true;
    public boolean tiltEnabled = false;
    public boolean zoomEnabled = true;
    public boolean allEnabled = true;

    public void copyFrom(GestureSetting anotherGestureSetting) {
        // Assigns allEnabled directly instead of calling setAllEnabled, so the four individual
        // flags are copied as they are rather than overwritten by the master value.
        allEnabled = anotherGestureSetting.allEnabled;
        setRotateEnabled(anotherGestureSetting.rotateEnabled);
        setZoomEnabled(anotherGestureSetting.zoomEnabled);
        setTiltEnabled(anotherGestureSetting.tiltEnabled);
        setScrollEnabled(anotherGestureSetting.scrollEnabled);
    }

    public boolean isAllEnabled() {
        return allEnabled;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public boolean isTiltEnabled() {
        return tiltEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setAllEnabled(boolean enable) {
        // Overwrites all four individual flags with the same value; for example,
        // setAllEnabled(true) turns on rotate and tilt even though both start off.
        allEnabled = enable;
        setRotateEnabled(enable);
        setZoomEnabled(enable);
        setTiltEnabled(enable);
        setScrollEnabled(enable);
    }

    public void setRotateEnabled(boolean rotateGesturesEnabled) {
        this.rotateEnabled = rotateGesturesEnabled;
    }

    public void setScrollEnabled(boolean boolScrollEnabled) {
        this.scrollEnabled = boolScrollEnabled;
    }

    public void setTiltEnabled(boolean tiltGesturesEnabled) {
        this.tiltEnabled = tiltGesturesEnabled;
    }

    public void setZoomEnabled(boolean zoomGesturesEnabled) {
        this.zoomEnabled = zoomGesturesEnabled;
    }

    @Override
    public String toString() {
        return "GestureSetting{"
                + "isRotateGesturesEnabled=" + rotateEnabled
                + ", isScrollGesturesEnabled=" + scrollEnabled
                + ", isTiltGesturesEnabled=" + tiltEnabled
                + ", isZoomGesturesEnabled=" + zoomEnabled
                + ", isAllGestureEnabled=" + allEnabled
                + '}';
    }
}
