/*
 * Serializable holder for the chosen city, carried back under the EXTRA_CITY_RESULE key.
 */
package com.didi.sdk.address.city;

import com.didi.sdk.address.city.entity.City;

import java.io.Serializable;

/**
 * CityResult
 */
public class CityResult implements Serializable {

    public City city;
    public static final String EXTRA_CITY_RESULE = "ExtraCityResult";

    @Override
    public String toString() {
        return "CityResult{" + "city=" + city + '}';
    }
}
