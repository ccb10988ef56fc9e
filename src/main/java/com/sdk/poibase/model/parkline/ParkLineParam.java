/*
 * Carries the inputs of a parking-line request and builds its two parameter maps:
 * getParkLineParams adds request-wide entries on top of the map from getCommonParams, and
 * getPointParams turns the start point, and the end point when asked for, into JSON strings.
 * parkLineRequestType ties the two together, since it is sent as request_type and also decides
 * whether end_point is built.
 */
package com.sdk.poibase.model.parkline;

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

public class ParkLineParam extends CommonParam {

    /**
     * Sent as draw_type on every request; left at DRAW_TYPE_0 unless a caller sets DRAW_TYPE_1.
     */
    public int draw_type = DRAW_TYPE_0;

    public String channel;
    public String orderId;

    //requestType = "start"只需要返回开始点的座位线数据，
    //requestType = "end"时会查询终点附近停车线数据
    public String parkLineRequestType;

    public RpcPoiBaseInfo address;//开始点
    /**
     * Read only when parkLineRequestType matches POINT_TYPE_END; otherwise it never reaches the
     * request.
     */
    public RpcPoiBaseInfo endAddress;//终点

    public static final String POINT_TYPE_START = "start";//开始点
    public static final String POINT_TYPE_END = "end";//终点


    public float userLocAccuracy;
    public String userLocProvider;
    public String networkyType;
    public String passengerId;
    public long localTime;//定位时间
    public int departureTime;

    public static final int DRAW_TYPE_0 = 0;
    public static final int DRAW_TYPE_1 = 1;//停车线
    /**
     * With a null baseInfo the empty object still serialises, giving "{}"; only a JSONException
     * from put yields "", so callers never receive null despite the annotation.
     */
    @Nullable
    private String buildPointJson(RpcPoiBaseInfo baseInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (baseInfo != null) {
                jsonObject.put("poi_id", baseInfo.poi_id);
                jsonObject.put("lat", baseInfo.lat);
                jsonObject.put("lng", baseInfo.lng);
                jsonObject.put("city_id", baseInfo.city_id);
                jsonObject.put("srctag", baseInfo.srctag);
                jsonObject.put("coordinate_type", baseInfo.coordinate_type);
                jsonObject.put("search_id", baseInfo.searchId);
                // Both search_id and req_search_id carry the same searchId value.
                jsonObject.put("req_search_id", baseInfo.searchId);
                jsonObject.put("walk_distance", baseInfo.walkDistance);
                jsonObject.put("walk_time", baseInfo.walkTime);
                jsonObject.put("confirm_pop_reason", baseInfo.confirmPopReason);
                jsonObject.put("confirm_pop", baseInfo.confirmPop);
                jsonObject.put("text_type", baseInfo.textType);
                jsonObject.put("count_down_time", baseInfo.countDownTime);
                jsonObject.put("special_poi_tag", baseInfo.specialPoiTag);

            }
            return jsonObject.toString();
        } catch (JSONException ignored) {
            return "";
        }
    }

    /**
     * start_point is always present; end_point is added only when the type equals "end" ignoring
     * case, so "END" adds it while "start", null or any other value leaves the map with one entry.
     */
    public HashMap<String, Object> getPointParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start_point", buildPointJson(address));
        if (POINT_TYPE_END.equalsIgnoreCase(parkLineRequestType)) {
            params.put("end_point", buildPointJson(endAddress));
        }
        return params;
    }

    /**
     * Mutates and returns the map from getCommonParams, so its entries are kept unless a put here
     * uses the same key.
     */
    public Map<String, Object> getParkLineParams(Context appContext) {
        final Map<String, Object> params = getCommonParams(appContext);
        params.put("api_version", "1.0.3");

        // Always sent, as 0.0 when no accuracy was set.
        params.put("user_loc_accuracy", userLocAccuracy);
        if (!TextUtils.isEmpty(userLocProvider)) {
            params.put("user_loc_provider", userLocProvider);
        }
        if (!TextUtils.isEmpty(networkyType)) {
            params.put("networky_type", networkyType);
        }
        if (!TextUtils.isEmpty(passengerId)) {
            params.put("passenger_id", passengerId);
        }
        params.put("draw_type", draw_type);
        // user_id prefers the inherited userId and falls back to passengerId; with both empty the
        // key is left out.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            if (!TextUtils.isEmpty(passengerId)) {
                params.put("user_id", passengerId);
            }
        }
        // The channel value comes from SystemUtil.getChannelId(), not from this object's channel
        // field.
        String channelId = SystemUtil.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel", channelId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }

        if (!TextUtils.isEmpty(parkLineRequestType)) {
            params.put("request_type", parkLineRequestType);
        }

        // Milliseconds from the system clock at the moment the map is built, not the localTime
        // field.
        params.put("local_time", System.currentTimeMillis());

        return params;
    }


}
