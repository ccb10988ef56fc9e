/*
 * Gson model of one place photo: its uri and the poi_id it belongs to.
 */
package com.sdk.poibase.model.scene;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A photo of a place. */
public class PicsInfo implements Serializable {
    @SerializedName("uri")
    public String uri;
    @SerializedName("poi_id")
    public String poiId;
}
