package com.didi.sdk.address.address.entity;

import com.didi.sdk.address.city.entity.City;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place as the address pages show and return it. A coordinate of Double.MIN_VALUE (and an
 * accuracy of Float.MIN_VALUE) means "not set".
 */
public class Address implements Serializable, Cloneable {

    /** The place's id on the POI server. */
    @SerializedName("poi_id")
    public String uid;

    @SerializedName("displayname")
    public String displayName;

    /** The longer name, returned in place of displayName when set. */
    @SerializedName("fullname")
    public String fullName;

    @SerializedName("address")
    public String address;

    @SerializedName("lat")
    public double latitude = Double.MIN_VALUE;

    @SerializedName("lng")
    public double longitude = Double.MIN_VALUE;

    @SerializedName("city_id")
    public int cityId;

    @SerializedName("city_name")
    public String cityName;

    /** Where the server found the place (search, recommend, ...). */
    @SerializedName("srctag")
    public String srcTag;

    /** The coordinate system of the place. */
    @SerializedName("cotype")
    public int cotype;

    /** Location provider and accuracy of a device location. */
    public String provider;
    public float accuracy = Float.MIN_VALUE;

    public String searchId;
    public String language;

    /** The places inside this one (gates, terminals...), shown under it. */
    @SerializedName("sub_poi_list")
    public ArrayList<Address> subPoiList;

    /** Whether the place may be taken as a departure. */
    private boolean isSuggestDeparture;

    public Address() {
    }

    /** The place a saved home or company address stands for. */
    public Address(CommonAddress commonAddress) {
        if (commonAddress == null) {
            return;
        }
        uid = commonAddress.uid;
        displayName = commonAddress.displayName;
        address = commonAddress.address;
        latitude = commonAddress.latitude;
        longitude = commonAddress.longitude;
        cityId = commonAddress.cityId;
        cityName = commonAddress.cityName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isSuggestDeparture() {
        return isSuggestDeparture;
    }

    public void setSuggestDeparture(boolean suggestDeparture) {
        isSuggestDeparture = suggestDeparture;
    }

    /** The city the place lies in. */
    public City getCity() {
        City city = new City();
        city.cityId = cityId;
        city.name = cityName;
        return city;
    }

    public boolean isSameCity(Address other) {
        return other != null && other.cityId == cityId;
    }

    @Override
    public Address clone() {
        try {
            return (Address) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "Address{" + "uid='" + uid + '\'' + ", displayName='" + displayName + '\''
                + ", address='" + address + '\'' + ", latitude=" + latitude + ", longitude=" + longitude
                + ", cityId=" + cityId + ", cityName='" + cityName + '\'' + '}';
    }
}
