package com.didi.sdk.address.address;

import android.content.Context;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.city.entity.City;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a caller hands to the address pages and requests: who asks (uid, token, phone), for which
 * product and map, where the user is (currentAddress) and which city the search is about
 * (targetAddress), and which address is picked (addressType: 1 start, 2 destination, 3 home,
 * 4 company).
 */
public class AddressParam implements Serializable, Cloneable {

    public Address currentAddress;
    public Address targetAddress;

    public String uid;
    public String token;
    public String phoneNumber;

    public int productid;
    public String accKey;
    public String mapType;
    public String sdkMapType;

    public int addressType = 1;

    /** The text the search box starts with. */
    public String queryMessage;

    public boolean canSelectCity = true;
    public boolean showAllCity = false;
    /** Whether the trip may leave the city: the page then opens with the city search. */
    public boolean isCrossCity = false;
    public boolean hideHomeCompany = false;

    /** The cities the city list offers instead of the server's list. */
    private ArrayList<City> cities;

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    /** The query type the server knows the address type by. */
    public int getQueryType() {
        return addressType;
    }

    /** A start address begins with the places around the user; others with recommendations. */
    public boolean isGetPoi() {
        return addressType == 1;
    }

    /** The search box's hint for the address type. */
    public String getAddressTypeDescribe(Context context) {
        switch (addressType) {
            case 1:
                return context.getString(R.string.one_address_hint_start);
            case 3:
                return context.getString(R.string.one_address_set_home);
            case 4:
                return context.getString(R.string.one_address_set_company);
            default:
                return context.getString(R.string.one_address_hint_end);
        }
    }

    @Override
    public AddressParam clone() {
        try {
            return (AddressParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "AddressParam{" + "addressType=" + addressType + ", productid=" + productid
                + ", mapType='" + mapType + '\'' + ", sdkMapType='" + sdkMapType + '\''
                + ", currentAddress=" + currentAddress + ", targetAddress=" + targetAddress + '}';
    }
}
