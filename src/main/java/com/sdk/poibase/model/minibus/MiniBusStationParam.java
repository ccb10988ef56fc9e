/*
 * Holds the request state for minibus station lookups and turns it into two parameter maps.
 * getMinibusParams extends the CommonParam base map with scene, requester type and page type, and
 * getPoiParams builds the map-side payload of start and end points. Both add the station token
 * only when requestScene is all_info and a token is set. buildPoiJson serializes one point plus
 * its optional token and is reused for both the start and the end point.
 */
package com.sdk.poibase.model.minibus;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniBusStationParam extends CommonParam {

    /**
     * 当前请求场景
     * 固定入参: all_info 拿完整站点信息
     */
    public String requestScene;

    /**
     * 打车端本次获取站点点位来源
     */
    public int pageType;

    /**
     * 请求类型, 默认 "1"
     */
    public String requesterType = "1";

    /**
     * Allowed values for requestScene; only REQUEST_SCENE_ALL_INFO lets either map carry
     * minibus_station_token.
     */
    public static final String REQUEST_SCENE_ALL_INFO_BY_SINGLE_TOKEN = "all_info_by_single_token";
    public static final String REQUEST_SCENE_ALL_INFO = "all_info";
    public static final String REQUEST_SCENE_SEND_PASSENGER_IN_DRIVING = "send_passenger_in_driving";

    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;

    public String stationToken;//起点POI站点Token
    public String startToken;//起点引导位置的状态信息
    public String endToken;//终点引导位置的状态信息
    public int endPoiStrategy;
    public int busRadius;
    public RpcPoi startPoi;
    public RpcPoi endPoi;
    public boolean isShowMinibusStation;//是否进站判断

    /**
     * 构建地图传递参数 start_poi
     *
     * @param rpcPoi             推荐引导位置
     * @param minibusStationToken 站点id
     */
    @NonNull
    public final String buildPoiJson(@Nullable RpcPoi rpcPoi, @Nullable String minibusStationToken) {
        // Point fields are copied only when both rpcPoi and its base_info are non-null, so
        // buildPoiJson(null, "t1") yields {"minibus_station_token":"t1"} and buildPoiJson(null,
        // null) yields {}.
        JSONObject poiJson = new JSONObject();
        try {
            if (rpcPoi != null) {
                RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                if (baseInfo != null) {
                    poiJson.put("poi_id", baseInfo.poi_id);
                    poiJson.put("lng", baseInfo.lng);
                    poiJson.put("lat", baseInfo.lat);
                    poiJson.put("displayname", baseInfo.displayname);
                    poiJson.put("address", baseInfo.address);
                }
            }
            if (!TextUtils.isEmpty(minibusStationToken)) {
                poiJson.put("minibus_station_token", minibusStationToken);
            }
            return poiJson.toString();
        } catch (JSONException ignored) {
        }

        // Reached only when a put throws JSONException; the caller then gets an empty string
        // instead of partly filled JSON, never null.
        return "";
    }

    /**
     * 地图需要传的新引导点参数
     */
    public Map<String, Object> getPoiParams() {
        Map<String, Object> params = new HashMap<>();
        if (MiniBusStationParam.REQUEST_SCENE_ALL_INFO.equals(requestScene) && !TextUtils.isEmpty(stationToken)) {
            params.put("minibus_station_token", stationToken);
        }

        // start_poi and end_poi are always present, as {} when neither the point nor its token is
        // set.
        params.put("start_poi", buildPoiJson(startPoi, startToken));

        params.put("end_poi", buildPoiJson(endPoi, endToken));

        return params;
    }

    /**
     * 小巴站点请求参数
     */
    public Map<String, Object> getMinibusParams(Context appContext) {
        // Starts from the shared CommonParam map, so the keys put below overwrite any same-named
        // keys it already holds.
        Map<String, Object> params = getCommonParams(appContext);
        params.put("request_scene", requestScene);
        params.put("requester_type", requesterType);
        params.put("page_type", pageType);

        if (MiniBusStationParam.REQUEST_SCENE_ALL_INFO.equals(requestScene) && !TextUtils.isEmpty(stationToken)) {
            params.put("minibus_station_token", stationToken);
        }
        return params;
    }
}
