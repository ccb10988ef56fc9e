/*
 * One polygon vertex, built by Gson from JSON or directly through the two-argument constructor.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One vertex of a fence polygon. */
public class FenceLatLng implements Serializable {
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;

    /**
     * Gson can build through this no-arg constructor; lat and lng start at 0 until filled.
     */
    public FenceLatLng() {
    }

    public FenceLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
