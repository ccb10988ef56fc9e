/*
 * Answers a web page's location query by reading longitude, latitude, city id and city name from
 * the shared PSLocationService instance and returning them together as one JSON object.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import android.content.Context;

import com.didi.express.ps_foundation.location.PSLocationService;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncGetLocationInfo extends JavascriptBridge.Function {
    public final static String KEY_CITY_ID = "city_id";
    public final static String KEY_LNG = "lng";
    public final static String KEY_LAT = "lat";
    public final static String KEY_AREA = "area";

    public Context context;

    public FuncGetLocationInfo(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject handle(JSONObject params) {
        JSONObject data = new JSONObject();
        try {
            // Concatenating with an empty string turns the numeric longitude, latitude and city id
            // into text, so the page receives strings, not JSON numbers.
            String lng = "" + PSLocationService.getInstance().getLongitude();
            String lat = "" + PSLocationService.getInstance().getLatitude();
            String cityId = "" + PSLocationService.getInstance().getCityId();
            String area = PSLocationService.getInstance().getCityName();

            data.put(KEY_LNG, lng);
            data.put(KEY_LAT, lat);
            data.put(KEY_CITY_ID, cityId);
            // If getCityName returns null, Android's JSONObject.put removes the area key instead
            // of storing a null value.
            data.put(KEY_AREA, area);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException partway through leaves only the keys written before it, and that partial
        // object is still returned.
        return data;

    }
}
