/*
 * Serializable set of options for a city selection screen, passed as one object under
 * EXTRA_CITY_PARAM.
 */
package com.didi.sdk.address.city;

import com.didi.sdk.address.city.entity.City;

import java.io.Serializable;
import java.util.ArrayList;

public class CityParam implements Serializable {
    @Deprecated
    private ArrayList<City> cities;
    /**
     * Stays -1 unless a caller sets a product.
     */
    public int productId = -1;

    
    public boolean isShowAllCity = false;
    
    public boolean isGatherCity = false;
    
    /**
     * May be null; toString prints it as null then.
     */
    public City currentCity;
    
    public static final String EXTRA_CITY_PARAM = "ExtraCityParam";

    @Deprecated
    public ArrayList<City> getCities() {
        return cities;
    }
    
    @Deprecated
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        return "CityParam{" +
                "productId=" + productId +
                ", isGatherCity=" + isGatherCity +
                ", isShowAllCity=" + isShowAllCity +
                ", currentCity=" + currentCity +
                ", cities=" + cities +
                '}';
    }
}
