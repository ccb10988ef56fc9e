package com.sdk.address.city.track;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class CityTrack {
    /** The city picker opens, with the address type of the page it opens for. */
    public static void trackCityPageEnter(int addressType) {
        Map<String, Object> data = new HashMap<>();
        data.put("addresstype", addressType);
        Omega.trackEvent("poi_city_page_enter", data);
    }
}
