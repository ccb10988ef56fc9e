/*
 * A label for a poi's business district, with its text colour and background colour, both kept as
 * strings as sent.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The business district label of a poi. */
public class BusinessDistrictAttribute implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("background_color")
    public String backgroundColor;
}
