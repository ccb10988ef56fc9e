package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The geofences a point lies in. */
public class GeoFence implements Serializable {
    @SerializedName("id")
    public int[] id;
}
