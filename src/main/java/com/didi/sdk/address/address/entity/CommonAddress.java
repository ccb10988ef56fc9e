/*
 * Holds one saved address of the user, using the same JSON field names as Address. It can be built
 * from an Address, whose coordinates and city it copies.
 */
package com.didi.sdk.address.address.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved address (home, company) of the user; name tells which.
 */
public class CommonAddress implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("poi_id")
    public String uid;

    @SerializedName("displayname")
    public String displayName;

    @SerializedName("address")
    public String address;

    /** Address and display name together, "address|displayName". */
    @SerializedName("address_detail")
    public String addressDetail;

    /**
     * Double.MIN_VALUE is the smallest positive double, used as the "not set" mark just as in
     * Address.
     */
    @SerializedName("lat")
    public double latitude = Double.MIN_VALUE;

    @SerializedName("lng")
    public double longitude = Double.MIN_VALUE;

    @SerializedName("city_id")
    public int cityId;

    @SerializedName("city_name")
    public String cityName;

    public CommonAddress() {
    }

    /** The given place saved as a common address; the caller sets the name. */
    public CommonAddress(Address address) {
        // A null place leaves every field at its default.
        if (address == null) {
            return;
        }
        uid = address.uid;
        displayName = address.getDisplayName();
        this.address = address.getAddress();
        // Built from the two copied strings. For example, address "1 Main St" and displayName
        // "Home" give "1 Main St|Home", and a null part appears as the text "null".
        addressDetail = this.address + "|" + displayName;
        latitude = address.latitude;
        longitude = address.longitude;
        cityId = address.cityId;
        cityName = address.cityName;
    }

    @Override
    public String toString() {
        return "CommonAddress{" + "name='" + name + '\'' + ", displayName='" + displayName + '\''
                + ", address='" + address + '\'' + ", cityId=" + cityId + '}';
    }
}
