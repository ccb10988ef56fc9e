/*
 * Guidance for a special place, read by Gson as five strings; type is a string, not a number.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Boarding guidance for a special place (airport, station). */
public class SpecialPoiGuidance implements Serializable {
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("guidance")
    public String guidance;
    @SerializedName("icon")
    public String icon;
}
