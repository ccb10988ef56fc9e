/*
 * Holds one saved address as Gson maps it from the common-address JSON, with names, address lines,
 * city and country ids, a coordinate pair and its coordinate type, and the search tags that came
 * with it. Being Serializable, it can be passed whole between screens. The transient isLocal flag
 * is skipped by Java serialization and by Gson's default rules, so it never reaches or comes back
 * from the server.
 */
package com.sdk.poibase.model.common;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A common (home / company / favourite) address as the common-address service stores it. */
public class RpcCommonPoi implements Serializable {
    @SerializedName("poi_id")
    public String poi_id;
    @SerializedName("name")
    public String name;

    public String displayName;
    @SerializedName("address")
    public String address;
    @SerializedName("address_detail")
    public String addressDetail;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("city_name")
    public String cityName;
    @SerializedName("country_id")
    public int countryID;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("coordinate_type")
    public String coordinate_type;
    /**
     * Read together with coordinate_type above; the numbers alone do not say which coordinate
     * system they are in.
     */
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("srctag")
    public String srcTag;
    @SerializedName("special_poi_tag")
    public String specialPoiTag;
    @SerializedName("lang")
    public String lang;
    @SerializedName("type")
    public int type;
    @SerializedName("enable_enter_confirm_drop_off_page")
    public boolean enableEnterConfirmDropOffPage;
    /** Set on the device only: kept locally, not synced yet. */
    public transient boolean isLocal;
}
