/*
 * A mutable latitude and longitude pair with public fields, written by Java serialization;
 * toString prints latitude first.
 */
package com.didi.map.sdk.assistant.orange;

import java.io.Serializable;

/**
 * A point in degrees.
 */
public class Latlng implements Serializable {

    public double lat;

    public double lng;

    public Latlng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "Latlng{" + lat + "," + lng + "}";
    }
}
