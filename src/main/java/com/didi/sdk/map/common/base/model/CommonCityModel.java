package com.didi.sdk.map.common.base.model;

/** The city of the last address, to tell when the pin changes city. */
public class CommonCityModel {
    private final String cityName;
    private final int cityId;

    public CommonCityModel(String cityName, int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCityId() {
        return cityId;
    }
}
