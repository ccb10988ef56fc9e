package com.sdk.poibase.model.scene;

import android.content.Context;

import com.sdk.poibase.CommonParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the scene-data call sends: the common request fields plus the scene asked for, the user's
 * location and the start point the scene is about.
 */
public class SceneInfoParam extends CommonParam {
    public String requestScene;
    public String passengerId;
    public String startPoiId;
    public double startPoiLat;
    public double startPoiLng;
    public double userLocLat;
    public double userLocLng;

    /** Query map: the common fields, the scene and the user's location. */
    public Map<String, Object> buildParamMap(Context context) {
        Map<String, Object> params = getCommonParams(context);
        params.put("request_scene", requestScene);
        params.put("passenger_id", passengerId);
        params.put("user_loc_lat", userLocLat);
        params.put("user_loc_lng", userLocLng);
        return addCoordinateType(params);
    }

    /** Body map: the start point as a poi_info JSON. */
    public Map<String, Object> buildPoiInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("poi_id", startPoiId);
            json.put("lat", startPoiLat);
            json.put("lng", startPoiLng);
        } catch (JSONException e) {
            // values are plain strings and numbers
        }
        map.put("poi_info", json.toString());
        return map;
    }
}
