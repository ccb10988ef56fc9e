/*
 * Builds the request parameters for an end-point lookup. buildParamMap adds user, channel, time
 * and source keys to the inherited common parameters. buildPoiInfoMap separately turns destPoint
 * into a JSON string under poi_info. fenceId goes only into that JSON, not into the top-level map.
 */
package com.sdk.poibase.model.endpoint;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EndPointParam extends CommonParam {

    public RpcPoiBaseInfo destPoint;
    public long departureTime;
    public float userLocAccuracy;
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public RpcPoiBaseInfo startPoint;
    public String fromSrcTag;
    public String fenceId;
    public String requestSourceType;



    /**
     * When destPoint is null, poi_info becomes "{}". On a JSONException it becomes "".
     */
    public HashMap<String, Object> buildPoiInfoMap() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("poi_info", toPoiJson(destPoint));
        return params;
    }

    public Map<String, Object> buildParamMap(Context context) {

        // Keys added below overwrite any of the same name from getCommonParams.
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
            params.put("user_id",userId);
        } else if(!TextUtils.isEmpty(passengerId)) {
            params.put("user_id",passengerId);
        }

        //channel
        String channel = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        //time
        params.put("departure_time", departureTime);
        params.put("local_time", System.currentTimeMillis());
        //source type
        if(!TextUtils.isEmpty(requestSourceType)) {
            // request_source_type is added only when non-empty. departure_time, put above, is
            // always sent and is 0 unless the caller set it.
            params.put("request_source_type", requestSourceType);
        }

        // Put even when fromSrcTag is null; HashMap keeps the key with a null value.
        params.put("from_srctag", fromSrcTag);

        return params;
    }

    /**
     * Gives "{}" for a null point and "" when org.json throws. Android's org.json drops a key
     * whose value is null, so unset string fields are left out of the JSON.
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
                object.put("req_search_id", poiInfo.searchId);
                // fence_id is added only when fenceId is non-empty, and only if a point was given.
                if(!TextUtils.isEmpty(fenceId)){
                    object.put("fence_id", fenceId);
                }
            }

            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
