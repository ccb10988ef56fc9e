package com.didi.dimina.container.service;

/**
 * Supplies the current city name; no null rule is declared for the result.
 */
public interface CityDataService {
    /**
     * 获取城市 Name
     *
     * @return String
     */
    String getCityName();
}
