/*
 * Builds the request parameters for a POI detail lookup. fromPoiSelectParam copies the caller,
 * auth, map and language settings from a PoiSelectParam into a new instance. buildParams adds a
 * fixed API version and request scene to the inherited common parameters. buildPoiInfoParams puts
 * the poiInfo base fields, as one JSON string, under a single key.
 */
package com.sdk.poibase.poidetail;

import android.content.Context;

import com.sdk.poibase.CommonParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiDetailParam extends CommonParam{
    public String requestScene;
    public RpcPoi poiInfo;

    /**
     * Returns an empty instance instead of null when poiParam is null, so callers always get an
     * object to build from. Only the inherited fields listed below are copied, so requestScene and
     * poiInfo stay unset on the result.
     */
    public static PoiDetailParam fromPoiSelectParam(PoiSelectParam poiParam){
        PoiDetailParam poiDetailParam = new PoiDetailParam();
        if(poiParam == null){
            return poiDetailParam;
        }
        poiDetailParam.callerId = poiParam.callerId;
        poiDetailParam.productid = poiParam.productid;
        poiDetailParam.accKey = poiParam.accKey;
        poiDetailParam.mapType = poiParam.mapType;
        poiDetailParam.coordinateType = poiParam.coordinateType;
        poiDetailParam.requesterType = poiParam.requesterType;
        poiDetailParam.phoneNum = poiParam.phoneNum;
        poiDetailParam.token = poiParam.token;
        poiDetailParam.passengerType = poiParam.passengerType;
        poiDetailParam.lang = poiParam.lang;
        poiDetailParam.userId = poiParam.userId;
        poiDetailParam.accessKeyId = poiParam.accessKeyId;
        poiDetailParam.isGlobalRequest = poiParam.isGlobalRequest;
        return poiDetailParam;
    }

    /**
     * Emits poi_id, lat, lng and coordinate_type only when base_info is present; otherwise the
     * result is the empty object "{}". A JSONException yields an empty string instead of
     * propagating.
     */
    private String poiInfoToJson(RpcPoi poiInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (poiInfo.base_info != null) {
                jsonObject.put("poi_id", poiInfo.base_info.poi_id);
                jsonObject.put("lat", poiInfo.base_info.lat);
                jsonObject.put("lng", poiInfo.base_info.lng);
                jsonObject.put("coordinate_type", poiInfo.base_info.coordinate_type);
            }
            return jsonObject.toString();
        } catch (JSONException e){
            return "";
        }
    }

    /**
     * 构造poi信息请求参数，目前只构造poi_info
     * */
    public HashMap<String, Object> buildPoiInfoParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("poi_info", poiInfoToJson(poiInfo));
        return params;
    }

    /**
     * 构造请求参数
     */
    public Map<String, Object> buildParams(Context context) {
        Map<String, Object> params = getCommonParams(context);
        params.put("api_version", "1.0.3");
        params.put("request_scene", "rec_local_point");
        // The final map comes from the inherited addCoordinateType. It receives the common
        // parameters plus the two fixed entries, and its result is what the caller gets.
        return addCoordinateType(params);
    }

}
