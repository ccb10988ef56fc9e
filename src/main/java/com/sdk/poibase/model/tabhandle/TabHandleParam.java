/*
 * Carries the state of a tab switch or point change and turns it into two request maps.
 * buildParams adds tab, location and channel fields to the common parameters. buildPoiParams
 * encodes the start, via and end points as JSON strings. Both builders read the public fields at
 * call time, so callers fill the fields first and may call the builders in either order; neither
 * builder changes the object.
 */
package com.sdk.poibase.model.tabhandle;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHandleParam extends CommonParam implements Serializable {

    // 页面切换
    public static final String SWITCH_TAB = "switch_tab";
    // 首尾点交换
    public static final String START_END_POINT_REPLACE = "start_end_point_replace";
    // 订单回调
    public static final String CALL_BACK_ORDER = "call_back_order";

    /**
     * The three point fields feed only buildPoiParams; the scalar fields below feed buildParams
     * and toString.
     */
    public RpcPoiBaseInfo startPoi;
    public RpcPoiBaseInfo endPoi;
    public List<RpcPoiBaseInfo> passWayPoiList;
    public int fromTab;
    public int toTab;
    public String requestScene;
    public float userLocAccuracy;
    public String userLocProvider;
    public double userLocTimestamp;
    public String channel;

    /**
     * Encodes one point as a JSON array holding a single object, so a point becomes "[{...}]". A
     * null point gives "[{}]", and a JSONException gives an empty string. An empty coordinate_type
     * is sent as "gcj02".
     */
    private String poiToJson(RpcPoiBaseInfo poi){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {

            if(poi != null){
                jsonObject.put("poi_id", poi.poi_id);
                jsonObject.put("lat", poi.lat);
                jsonObject.put("lng", poi.lng);
                jsonObject.put("displayname", poi.displayname);
                jsonObject.put("coordinate_type", !TextUtils.isEmpty(poi.coordinate_type) ? poi.coordinate_type : "gcj02");

                jsonObject.put("address", poi.address);
                jsonObject.put("addressAll", poi.addressAll);
                jsonObject.put("req_search_id", poi.searchId);
                jsonObject.put("srctag", poi.srctag);

                jsonObject.put("city_id", poi.city_id);
                jsonObject.put("city_name", poi.city_name);
                jsonObject.put("from_business", poi.fromBusiness);
                jsonObject.put("poi_type", poi.poiType);
                jsonObject.put("address_type", poi.addressType);
            }
            jsonArray.put(jsonObject);

            return jsonArray.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Builds an outer array with one inner array per list entry, each holding one point object. A
     * null entry, or one whose fields throw a JSONException, leaves its inner array empty. For
     * example, two via points with the second null give "[[{...}],[]]". The list itself must not
     * be null, which buildPoiParams checks before calling.
     */
    public final String passWayPoisToJson(List<RpcPoiBaseInfo> passWayPoiList){
        JSONArray jsonArray = new JSONArray();
        for(RpcPoiBaseInfo poi : passWayPoiList) {
            JSONArray jsonArrayPass = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            if(poi != null) {
                try {
                    jsonObject.put("poi_id", poi.poi_id);
                    jsonObject.put("lat", poi.lat);
                    jsonObject.put("lng", poi.lng);
                    jsonObject.put("displayname", poi.displayname);
                    jsonObject.put("coordinate_type", !TextUtils.isEmpty(poi.coordinate_type) ? poi.coordinate_type : "gcj02");

                    jsonObject.put("address", poi.address);
                    jsonObject.put("addressAll", poi.addressAll);
                    jsonObject.put("req_search_id", poi.searchId);
                    jsonObject.put("srctag", poi.srctag);


                    jsonObject.put("city_id", poi.city_id);
                    jsonObject.put("city_name", poi.city_name);
                    jsonObject.put("from_business", poi.fromBusiness);
                    jsonObject.put("poi_type", poi.poiType);
                    jsonObject.put("address_type", poi.addressType);
                    jsonArrayPass.put(jsonObject);
                } catch (JSONException e){
                }
            }
            jsonArray.put(jsonArrayPass);
        }
        return jsonArray.toString();
    }

    /**
     * 构造请求参数
     */
    public Map<String, Object> buildPoiParams() {
        // Each key is added only when its source is set, so a null or empty via list leaves out
        // passby_poi rather than sending an empty array.
        Map<String, Object> params = new HashMap<>();
        if(startPoi != null) {
            params.put("start_poi", poiToJson(startPoi));
        }
        if (passWayPoiList != null && !passWayPoiList.isEmpty()) {
            params.put("passby_poi", passWayPoisToJson(passWayPoiList));
        }
        if(endPoi != null) {
            params.put("end_poi", poiToJson(endPoi));
        }
        return params;
    }

    /**
     * 构造请求参数
     */
    public Map<String, Object> buildParams(Context context) {
        // The common parameters come first, so any same-named key set here replaces the one
        // getCommonParams put in.
        Map<String, Object> params = getCommonParams(context);
        params.put("from_tab", fromTab);
        params.put("tab", toTab);
        params.put("request_scene", requestScene);
        params.put("user_loc_accuracy", userLocAccuracy);
        params.put("user_loc_provider", userLocProvider);
        params.put("user_loc_timestamp", userLocTimestamp);
        params.put("channel", channel);
        return params;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins the fields with underscore-prefixed labels; for example, fromTab 1 and toTab 2
        // start the text as "{from_tab:1_tab:2_request_scene:...". Null strings print as "null".
        return "{" +
                "from_tab:" + fromTab +
                "_tab:" + toTab +
                "_request_scene:" + requestScene +
                "_user_loc_accuracy:" + userLocAccuracy +
                "_user_loc_provider:" + userLocProvider +
                "_user_loc_timestamp:" + userLocTimestamp +
                "_channel:" + channel +
                "}";
    }
}
