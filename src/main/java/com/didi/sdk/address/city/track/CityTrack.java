/*
 * Sends Omega analytics events for the city picker: one per edit of the search text and one per
 * city selection. Both events carry type_od "other".
 */
package com.didi.sdk.address.city.track;

import android.text.TextUtils;

import com.didi.sdk.address.city.entity.City;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class CityTrack {
    public static void trackQueryCity( String query) {
        Map<String, Object> data = new HashMap<>();
        data.put("type_od", "other");
        data.put("query", query);
        Omega.trackEvent("tone_p_x_adrs_cityqryinput_ck", data);
    }

    public static void trackSelectCity(City city, String query){
        Map<String, Object> data = new HashMap<>();
        data.put("type_od", "other");
        if(city != null){
            // A null city still sends a selection event, just without the content entry.
            data.put("content", city.name);
        }
        // Selections made with an empty search box and selections made while a query is typed are
        // reported under different event names.
        if(TextUtils.isEmpty(query)){
            Omega.trackEvent("tone_p_x_adrs_cityreclst_ck", data);
        }else{
            Omega.trackEvent("tone_p_x_adrs_citysuglst_ck", data);
        }
    }
}
