package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A coloured span of a displayed name or address. */
public class AddressAttribute implements Serializable {
    @SerializedName("color")
    public String color;
    @SerializedName("location")
    public int location;
    @SerializedName("length")
    public int length;
    @SerializedName("font_type")
    public int font_type;
}
