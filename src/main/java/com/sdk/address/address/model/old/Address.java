package com.sdk.address.address.model.old;

import java.io.Serializable;

/**
 * The place of a DepartureAddress, as DepartureAddressConverter copies it out of the POI's
 * base_info. isRecommendTag is 1 for a recommended place.
 */
public class Address implements Serializable {

    public String uid;
    public String displayName;
    public String address;
    public String fullName;
    public double latitude;
    public double longitude;
    public String srcTag;
    public int isRecommendTag;
    public int cotype;
    public double weight;
    public int cityId;
    public String cityName;
    public String language;
    public String airportStr;
    public String searchId;
    public String category;
    public String categoryCode;
    public String rawtag;
    public int[] geofence;

    public int getIsRecommendTag() {
        return isRecommendTag;
    }
}
