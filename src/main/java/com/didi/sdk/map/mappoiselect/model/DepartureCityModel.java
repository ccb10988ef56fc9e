package com.didi.sdk.map.mappoiselect.model;

/** The city of the last departure address, to tell when the departure changes city. */
public class DepartureCityModel {
    private final String cityName;
    private final int cityId;

    public DepartureCityModel(String cityName, int cityId) {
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
