/*
 * Gson data class for the server-resolved passenger address. toString prints all four fields.
 */
package com.didi.sdk.safety.onealarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where the passenger is, as the server resolved it; coordinates are strings.
 */
public class AddressInfo implements Serializable {
    @SerializedName("address") public String address;
    @SerializedName("city") public String city;
    /**
     * Latitude and longitude stay strings as received, so parse them before doing any arithmetic.
     */
    @SerializedName("latitude") public String latitude;
    @SerializedName("longitude") public String longitude;

    @Override
    public String toString() {
        return "AddressInfo{address='" + address + "', city='" + city + "', latitude='" + latitude
                + "', longitude='" + longitude + "'}";
    }
}
