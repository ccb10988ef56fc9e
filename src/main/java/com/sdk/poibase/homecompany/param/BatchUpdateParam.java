/*
 * Collects the data for a batch address update and turns it into two maps: toRequestMap serializes
 * the home and company POIs, the grouped POI lists and the common addresses into JSON strings,
 * while toParamMap lays switches, times and the request scene over the map from getCommonParams.
 * The three serializers never throw; each swallows JSON or runtime errors and falls back to an
 * empty string or "[]". The nested BatchPoiInfoParam groups RpcPoi entries under one caller and
 * poi type, and each group becomes one element of the poi_info array.
 */
package com.sdk.poibase.homecompany.param;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量更新地址接口 入参对象
 */
public class BatchUpdateParam extends CommonParam implements Serializable {

    public static final String valueZero = "0";
    public static final String valueOne = "1";
    public static final String valueTwo = "2";

    public static final String searchHistoryScene = "search_history";
    public static final String homeCompanyScene = "home_company";

    public String requestScene; // home_company 或 search_history
    /**
     * Sent as home_company_switch, with updateTime as update_time and searchSwitch as
     * search_switch; all three go out even when zero.
     */
    public int switchStatus;
    public int updateTime;
    public int searchSwitch;
    /**
     * Each element becomes one object of the poi_info JSON array; an empty list serializes to
     * "[]".
     */
    public List<BatchPoiInfoParam> poi_info = new ArrayList<>();
    /**
     * Both are serialized by poiToJson; a null value yields an empty string rather than a missing
     * key.
     */
    public RpcPoi homeInfo;
    public RpcPoi companyInfo;
    /**
     * Added to the parameter map only when non-empty, as is commonPoiType.
     */
    public String hacUpdateType;
    public int addressType = 0;
    public String commonPoiType;

    /**
     * Sent as update_time_favorite only when nonzero, so 0 means the key is left out.
     */
    public long updateTimeFavorite;

    /**
     * Serialized by commonAddressToJson into common_addr_info.
     */
    public List<RpcPoi> commonAddressInfo = new ArrayList<>();

    @Nullable
    private String poiToJson(RpcPoi rpcPoi) {
        // Without a POI or its base_info the try block is skipped and the method returns ""; a
        // JSONException also ends in "". Unlike the list serializers, update_time here comes from
        // curTimeMills cast to int, and urbo carries the city id.
        JSONObject jsonObject = new JSONObject();
        if (rpcPoi != null && rpcPoi.base_info != null) {
            try {
                jsonObject.put("poi_id", rpcPoi.base_info.poi_id);
                jsonObject.put("displayname", rpcPoi.base_info.displayname);
                jsonObject.put("address", rpcPoi.base_info.address);
                jsonObject.put("lat", rpcPoi.base_info.lat);
                jsonObject.put("lng", rpcPoi.base_info.lng);
                jsonObject.put("update_time", (int) rpcPoi.curTimeMills);
                jsonObject.put("status", rpcPoi.status);
                jsonObject.put("urbo", rpcPoi.base_info.city_id);
                jsonObject.put("src_tag", rpcPoi.base_info.srctag);
                return jsonObject.toString();
            } catch (JSONException e) {
                //ignored
            }
        }
        return "";
    }

    @Nullable
    public final String commonAddressToJson(List<RpcPoi> commonAddressList) {
        // Null or empty input returns "[]" at once; later, any exception from the loop also
        // returns "[]", dropping whatever was built.
        if (CollectionUtil.isEmpty(commonAddressList)) {
            return "[]";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (RpcPoi rpcPoi : commonAddressList) {
                // Null POIs and POIs without base_info are skipped, so a two-entry list with one
                // null gives a one-element array. Only five base fields plus saveTime as
                // update_time are written here.
                if (rpcPoi != null && rpcPoi.base_info != null) {
                    RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("poi_id", baseInfo.poi_id);
                    jsonObject.put("displayname", baseInfo.displayname);
                    jsonObject.put("address", baseInfo.address);
                    jsonObject.put("lat", baseInfo.lat);
                    jsonObject.put("lng", baseInfo.lng);
                    jsonObject.put("update_time", rpcPoi.saveTime);
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        } catch (Exception e) {
            // ignored
        }
        return "[]";
    }

    @Nullable
    public final String batchPoiInfoToJson(List<BatchPoiInfoParam> batchPoiInfoParams) {
        JSONArray outerArray = new JSONArray();
        // A null or empty list returns "[]" before any work.
        if (CollectionUtil.isEmpty(batchPoiInfoParams)) {
            return "[]";
        }
        try {
            // A null group, or a group whose pois list is null, throws inside the try, and the
            // catch then discards the whole array and returns "[]" instead of a partial result.
            for (BatchPoiInfoParam batchPoiInfoParam : batchPoiInfoParams) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("caller", batchPoiInfoParam.caller);
                jsonObject.put("poi_type", batchPoiInfoParam.poiType);
                JSONArray poisArray = new JSONArray();

                List<RpcPoi> rpcPois = batchPoiInfoParam.pois;
                for (RpcPoi rpcPoi : rpcPois) {
                    // Null POIs and ones without base_info are left out, so a group can end up
                    // with an empty pois array.
                    if (rpcPoi != null && rpcPoi.base_info != null) {
                        RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                        JSONObject jsonPoi = new JSONObject();

                        jsonPoi.put("poi_id", baseInfo.poi_id);
                        jsonPoi.put("displayname", baseInfo.displayname);
                        jsonPoi.put("address", baseInfo.address);
                        jsonPoi.put("lat", baseInfo.lat);
                        jsonPoi.put("lng", baseInfo.lng);
                        jsonPoi.put("update_time", rpcPoi.saveTime);
                        jsonPoi.put("status", rpcPoi.status);
                        jsonPoi.put("urbo", baseInfo.city_id);
                        jsonPoi.put("src_tag", baseInfo.srctag);
                        // record_type is written only when non-empty; the other fields are put
                        // unconditionally, and org.json drops a key whose value is null.
                        if (!TextUtils.isEmpty(baseInfo.recordType)) {
                            jsonPoi.put("record_type", baseInfo.recordType);
                        }
                        jsonPoi.put("coordinate_type", baseInfo.coordinate_type);
                        jsonPoi.put("canonical_country_code", baseInfo.canonicalCountryCode);

                        jsonPoi.put("country_name", baseInfo.countryName);
                        jsonPoi.put("city_name",baseInfo.city_name);
                        jsonPoi.put("country_id",baseInfo.countryId);

                        poisArray.put(jsonPoi);
                    }
                }

                jsonObject.put("pois", poisArray);
                outerArray.put(jsonObject);

            }
            return outerArray.toString();
        } catch (final Exception ignored) {
        }
        return "[]";
    }

    /**
     * Each value is a JSON string, not a nested object; for example, with no home POI and an empty
     * poi_info list, home_info is "" and poi_info is "[]". The common parameters are not included
     * here; toParamMap supplies those.
     */
    public HashMap<String, Object> toRequestMap() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("home_info", poiToJson(homeInfo));
        params.put("company_info", poiToJson(companyInfo));
        params.put("poi_info", batchPoiInfoToJson(poi_info));
        params.put("common_addr_info", commonAddressToJson(commonAddressInfo));

        return params;
    }

    /**
     * Starts from the map getCommonParams returns and adds this request's own values;
     * request_scene is put even when null, while the three optional keys appear only when set.
     */
    public Map<String, Object> toParamMap(Context context) {
        Map<String, Object> paramsMap = getCommonParams(context);
        paramsMap.put("home_company_switch", switchStatus);
        paramsMap.put("update_time", updateTime);

        paramsMap.put("request_scene", requestScene);

        paramsMap.put("search_switch", searchSwitch);

        if(!TextUtils.isEmpty(commonPoiType)){
            paramsMap.put("common_poi_type", commonPoiType);
        }

        if (updateTimeFavorite != 0) {
            paramsMap.put("update_time_favorite", updateTimeFavorite);
        }
        if (!TextUtils.isEmpty(hacUpdateType)) {
            paramsMap.put("hac_update_type", hacUpdateType);
        }
        return paramsMap;
    }

    @Override
    public String toString() {
        // Covers the inherited CommonParam fields and some of this class's own; hacUpdateType,
        // addressType, commonPoiType, updateTimeFavorite and commonAddressInfo are not printed.
        return "BatchUpdateParam{"
                + "productId=" + productid
                + ", accKey='" + accKey + '\''
                + ", mapType='" + mapType + '\''
                + ", coordinateType='" + coordinateType + '\''
                + ", requesterType='" + requesterType + '\''
                + ", searchTargetAddress=" + searchTargetAddress
                + ", currentAddress=" + currentAddress
                + ", phoneNum='" + phoneNum + '\''
                + ", token='" + token + '\''
                + ", callerId='" + callerId + '\''
                + ", passengerType='" + passengerType + '\''
                + ", extendParam='" + extendParam + '\''
                + ", isGlobalRequest=" + isGlobalRequest
                + ", lang='" + lang + '\''
                + ", userId='" + userId + '\''
                + ", accessKeyId='" + accessKeyId + '\''
                + ", switchStatus=" + switchStatus
                + ", updateTime=" + updateTime
                + ", requestScene='" + requestScene + '\''
                + ", homeInfo=" + homeInfo
                + ", companyInfo=" + companyInfo
                + ", searchSwitch=" + searchSwitch
                + ", poi_info=" + poi_info
                + '}';
    }

    /**
     * One caller and poi type with the POIs sent under them; batchPoiInfoToJson needs pois to be
     * non-null when it runs.
     */
    public static class BatchPoiInfoParam {
        public String caller;
        public int poiType;
        public List<RpcPoi> pois = new ArrayList<>();

        public void addPoi(RpcPoi rpcPoi) {
            // Recreates the list if it was set to null; null POIs are still added and are later
            // skipped during serialization.
            if (pois == null) {
                pois = new ArrayList<>();
            }
            pois.add(rpcPoi);
        }

        /**
         * Leaves caller null and poiType 0; batchPoiInfoToJson still emits such a group, with no
         * caller key.
         */
        public BatchPoiInfoParam() {
        }

        public BatchPoiInfoParam(String caller, int poiType) {
            this.caller = caller;
            this.poiType = poiType;
        }
    }


}
