package com.didi.common.map.model;

/**
 * Where the camera of a map looks: target, zoom level, tilt and bearing (degrees).
 */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;
    public final float tilt;
    public final float bearing;
    /**
     * Extra engine option handed on with the position when a map is created from it.
     */
    public int mapOption;

    public CameraPosition(LatLng target, double zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /**
     * Set when this is the position a new map view opens at, before the map exists.
     */
    public boolean initial;

    public void setInitial(boolean initial) {
        this.initial = initial;
    }

    public int getMapOption() {
        return mapOption;
    }

    public void setMapOption(int mapOption) {
        this.mapOption = mapOption;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
