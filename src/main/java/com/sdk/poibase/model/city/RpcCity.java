package com.sdk.poibase.model.city;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** One city of the city list: id, names, point and its group letter. */
public class RpcCity implements Serializable {
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("name")
    public String name;
    @SerializedName("city_name_pinyin")
    public String cityNamePinyin;
    @SerializedName("group")
    public String group;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("tags")
    public String tags;
    @SerializedName("coordinate_type")
    public String coordinate_type;
    @SerializedName("country_name")
    public String country_name;
    @SerializedName("extra_city_name")
    public String extra_city_name;
    @SerializedName("extra_country_name")
    public String extra_country_name;
    /** Whether the city carries extra (country / alternative name) text to show. */
    public boolean hasExtraInfo() {
    return (extra_city_name != null && !extra_city_name.isEmpty()) || (extra_country_name != null && !extra_country_name.isEmpty());
    }
}
