/*
 * Builds the request parameters for a destination lookup. buildParamMap starts from the inherited
 * common parameters, always adds the version, accuracy, time, location type and jw_req_type, and
 * adds most other keys only when their strings are non-empty. getPreChoosePoints is a separate map
 * that turns already chosen start and destination points into JSON strings. Android's
 * TextUtils.isEmpty treats null and "" alike, so a field left null is simply not sent.
 */
package com.sdk.poibase.model.endInfor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.util.GlobalUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationPointParam extends CommonParam{
    public static final String keyN = "n";
    public static final String keyO = "o";
    public static final String hacMapEnd = "hac_map_end";
    public String userLocProvider;
    public float userLocAccuracy;
    public String networkyType;
    public String passengerId;
    public String channel;
    public String requestSourceType;
    public String mode;
    public String requestScene;
    public String globalToken;
    public String globalUserId;
    public int jwReqType = 0;
    public RpcPoiBaseInfo preChooseStartPoi;
    public RpcPoiBaseInfo preChooseDestationPoi;
    public boolean is_transnational;
    public int departureTime;
    public long localTime;

    /**
     * Turns a point into a JSON string. A null point gives "{}", and a JSONException gives ""
     * rather than being thrown. With Android's org.json, a null field value removes that key, so
     * unset string fields are left out of the JSON.
     */
    @Nullable
    private String toPoiJson(RpcPoiBaseInfo poiInfo) {
        JSONObject object = new JSONObject();
        try {
            if(poiInfo != null){
                object.put("poi_id", poiInfo.poi_id);
                object.put("displayname", poiInfo.displayname);
                object.put("address", poiInfo.address);
                object.put("addressAll", poiInfo.addressAll);
                object.put("lat", poiInfo.lat);
                object.put("lng", poiInfo.lng);
                object.put("city_id", poiInfo.city_id);
                object.put("city_name", poiInfo.city_name);
                object.put("srctag", poiInfo.srctag);
                object.put("coordinate_type", poiInfo.coordinate_type);
                object.put("req_search_id ", poiInfo.searchId);
                object.put("walk_distance", poiInfo.walkDistance);
                object.put("walk_time", poiInfo.walkTime);
                object.put("confirm_pop_reason", poiInfo.confirmPopReason);
                object.put("confirm_pop", poiInfo.confirmPop);
                object.put("text_type", poiInfo.textType);
                object.put("req_search_id", poiInfo.searchId);
                object.put("count_down_time", poiInfo.countDownTime);
                object.put("special_poi_tag", poiInfo.specialPoiTag);
            }

            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Each key is present only when its point is non-null, so the map can be empty. Because of
     * that check, toPoiJson never sees null here.
     */
    public HashMap<String, Object> getPreChoosePoints() {
        HashMap<String, Object> params = new HashMap<>();
        if (preChooseStartPoi != null) {
            params.put("pre_choose_start_point", toPoiJson(preChooseStartPoi));
        }
        if (preChooseDestationPoi != null) {
            params.put("pre_choose_destination_point", toPoiJson(preChooseDestationPoi));
        }
        return params;
    }

    /**
     * getCommonParams provides the map, and the lines below add to it or overwrite its keys.
     */
    public Map<String, Object> buildParamMap(Context context) {
        Map<String, Object> params = getCommonParams(context);

        params.put("api_version", "1.0.3");
        //user loc accuracy
        params.put("user_loc_accuracy", userLocAccuracy);

        if (!TextUtils.isEmpty(userLocProvider)) {
            params.put("user_loc_provider", userLocProvider);
        }

        //networky_type
        if(!TextUtils.isEmpty(networkyType)) {
            params.put("networky_type", networkyType);
        }

        //passenger id
        if(!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id",passengerId);
        }

        //user id
        if(!TextUtils.isEmpty(userId)) {
            // user_id comes from the inherited userId when it is set; otherwise it falls back to
            // passengerId. When both are empty, no user_id is added here.
            params.put("user_id",userId);
        } else if(!TextUtils.isEmpty(passengerId)) {
            params.put("user_id",passengerId);
        }

        //channel
        String channel = SystemUtil.getChannelId();
        // The channel comes from SystemUtil.getChannelId() each time this runs and is left out
        // when that returns empty.
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        //time
        params.put("local_time", System.currentTimeMillis());

        //source type
        if(!TextUtils.isEmpty(requestSourceType)) {
            params.put("request_source_type", requestSourceType);
        }

        //mode
        if(!TextUtils.isEmpty(mode)) {
            params.put("mode", mode);
        }

        //map type
        if (TextUtils.isEmpty(mapType)) {
            // "dmap" is put only when the inherited mapType is empty; this method adds no map_type
            // when mapType is set.
            params.put("map_type", "dmap");
        }

        if(!TextUtils.isEmpty(requestScene)) {
            params.put("request_scene", requestScene);
        }

        //user_loc_type
        params.put("user_loc_type", GlobalUtils.isLocationInGlobal(context) ? 1 : 0);
        // Sent even at its default 0. The line above sends user_loc_type as 1 when GlobalUtils
        // reports the location as global, else 0.
        params.put("jw_req_type", jwReqType);

        //global token
        if(!TextUtils.isEmpty(globalToken)) {
            params.put("global_token", globalToken);
        }

        //global user id
        if(!TextUtils.isEmpty(globalUserId)) {
            params.put("global_user_id", globalUserId);
        }

        // Runs last, so it sees every key added above. Its returned map replaces params.
        params = addCoordinateType(params);

        return params;
    }
}
