package com.didi.common.map.model;

/**
 * A camera move built by CameraUpdateFactory. Only the fields its type needs are set.
 */
public final class CameraUpdate {
    public enum Type {
        NEW_LAT_LNG, NEW_LAT_LNG_ZOOM, ZOOM_TO, ZOOM_IN, ZOOM_OUT, ZOOM_BY, NEW_CAMERA_POSITION,
        NEW_LAT_LNG_BOUNDS, NEW_LAT_LNG_BOUNDS_RECT, SCROLL_BY, ROTATE_TO
    }

    public Type type;
    public LatLng latLng;
    public double zoom;
    public float amount;
    public float xPixel;
    public float yPixel;
    public float bearing;
    public float tilt;
    public CameraPosition cameraPosition;
    public LatLngBounds bounds;
    public int padding;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    /** Extra settings of a move: whether the map animates to it. */
    public static class Params {
        public boolean animate;
    }

    private final Params params = new Params();

    public CameraUpdate(Type type) {
        this.type = type;
    }

    public Params getParams() {
        return params;
    }
}
