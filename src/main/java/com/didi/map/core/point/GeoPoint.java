/*
 * Holds one coordinate as integer millionths of a degree, fixed at construction; for example,
 * 39.908823° is stored as 39908823.
 */
package com.didi.map.core.point;

/**
 * An engine point in micro degrees (degree * 1E6).
 */
public class GeoPoint {
    private int latitudeE6;
    private int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
