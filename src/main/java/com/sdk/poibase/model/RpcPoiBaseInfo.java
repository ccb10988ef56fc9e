/*
 * Holds the basic facts of a place as returned by the poi service. Gson fills each field from the
 * JSON key named in its annotation. The object is Serializable so that it can travel inside
 * intents and bundles. getCity derives a city from it, and clone makes a shallow copy. Two places
 * are equal when their non-empty ids match, or, when either id is empty, when their display names
 * and points match.
 */
package com.sdk.poibase.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The basic facts of a place: id, names, address, point, city and country. */
public class RpcPoiBaseInfo implements Serializable, Cloneable {
    /**
     * Keys absent from the JSON leave the Java defaults in place: null for strings and lists, 0
     * for numbers, and false for booleans.
     */
    @SerializedName("poi_id")
    public String poi_id;
    @SerializedName("displayname")
    public String displayname;
    @SerializedName("short_name")
    public String short_name;
    @SerializedName("fullname")
    public String fullname;
    @SerializedName("address")
    public String address;
    /**
     * The field name differs from its JSON key addr_all, so rename with care.
     */
    @SerializedName("addr_all")
    public String addressAll;
    /**
     * equals compares lat and lng with Double.compare, so 0.0 and -0.0 differ, while NaN equals
     * NaN.
     */
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("srctag")
    public String srctag;
    /**
     * A value of 0 means no city came back; PoiSelectUtils.toRpcCity and getTransnationalCity
     * return null in that case.
     */
    @SerializedName("city_id")
    public int city_id;
    @SerializedName("city_name")
    public String city_name;
    /** On a city row of the search list: the "more" text and the arrow icon link beside it. */
    @SerializedName("indicator_text")
    public String indicatorText;
    @SerializedName("indicator_icon")
    public String indicatorIcon;
    @SerializedName("province")
    public String province;
    @SerializedName("province_code")
    public String provinceCode;
    @SerializedName("country_id")
    public int countryId;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("canonical_country_code")
    public String canonicalCountryCode;
    @SerializedName("country_name")
    public String countryName;
    /**
     * The coordinate type is copied as-is into any city made from this place.
     */
    @SerializedName("coordinate_type")
    public String coordinate_type;
    @SerializedName("search_id")
    public String searchId;
    @SerializedName("type")
    public String type;
    @SerializedName("poi_type")
    public String poiType;
    @SerializedName("category")
    public String category;
    @SerializedName("category_code")
    public String categoryCode;
    @SerializedName("weight")
    public double weight;
    @SerializedName("is_recommend_absorb")
    public int is_recommend_absorb;
    /**
     * These tag lists stay null when the reply omits them.
     */
    @SerializedName("poi_tag")
    public ArrayList<RpcPoiBaseInfoTag> poi_tag;
    @SerializedName("poi_tag_select")
    public ArrayList<RpcPoiBaseInfoTag> poi_tag_select;
    @SerializedName("special_poi_tag")
    public String specialPoiTag;
    @SerializedName("record_type")
    public String recordType;
    @SerializedName("rec_id")
    public String recId;
    @SerializedName("poi_source")
    public String poi_source;
    @SerializedName("esw_id")
    public String esw_id;
    @SerializedName("from_business")
    public String fromBusiness;
    @SerializedName("address_type")
    public int addressType;
    @SerializedName("base_map")
    public String baseMap;
    @SerializedName("show_type")
    public int showType;
    @SerializedName("text_type")
    public String textType;
    @SerializedName("walk_time")
    public String walkTime;
    @SerializedName("walk_distance")
    public String walkDistance;
    @SerializedName("count_down_time")
    public String countDownTime;
    @SerializedName("confirm_pop")
    public String confirmPop;
    @SerializedName("confirm_pop_reason")
    public String confirmPopReason;
    @SerializedName("is_from_common")
    public int isFromCommon;
    @SerializedName("find_by_global")
    public boolean find_by_global;
    @SerializedName("clickable")
    public int clickable;

    /** The city this place lies in, as the city list names it (id, name and this place's coordinates). */
    public com.sdk.poibase.model.city.RpcCity getCity() {
        // Always builds a new city, even when city_id is 0 and the name is null.
        // PoiSelectUtils.toRpcCity returns null for such a place instead.
        com.sdk.poibase.model.city.RpcCity city = new com.sdk.poibase.model.city.RpcCity();
        city.cityId = city_id;
        city.name = city_name;
        city.lat = lat;
        city.lng = lng;
        city.coordinate_type = coordinate_type;
        return city;
    }

    @Override
    public RpcPoiBaseInfo clone() {
        try {
            // Object.clone copies fields one by one, so the clone and the original share the same
            // tag lists; changing a list through one changes it for both.
            return (RpcPoiBaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Same place: same id (when both have one), else same name and point. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RpcPoiBaseInfo)) {
            return false;
        }
        RpcPoiBaseInfo other = (RpcPoiBaseInfo) o;
        // The id decides only when both places have one. For example, ids "1" and "2" with the
        // same name and point are unequal, while ids "1" and "" with the same name and point are
        // equal.
        if (!TextUtils.isEmpty(poi_id) && !TextUtils.isEmpty(other.poi_id)) {
            return poi_id.equals(other.poi_id);
        }
        // TextUtils.equals treats two null display names as equal.
        return TextUtils.equals(displayname, other.displayname)
                && Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode() {
        // Two places may be equal by id alone or by name and point alone, so no field is shared
        // by every equal pair.
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the identifying fields; a null string field prints as null inside the
        // quotes.
        return "{poi_id='" + poi_id + "', displayname='" + displayname + "', address='" + address
                + "', lat=" + lat + ", lng=" + lng + ", city_id=" + city_id + ", city_name='" + city_name
                + "', srctag='" + srctag + "', coordinate_type='" + coordinate_type + "'}";
    }
}
