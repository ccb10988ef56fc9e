/*
 * Request parameters for fetching pickup-point supplementary information. getLocationParams starts
 * from the inherited common map and overwrites it with the device location fields and the request
 * type. buildExtraParams produces a separate map holding the selected POI serialized to JSON and,
 * depending on a remote switch, the recent location session list. buildPoiInfoJson performs that
 * serialization and signals a missing POI or a JSON failure with distinct strings.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上车点补充信息请求参数
 */
public class PickupAdditionParam extends CommonParam {

    public static final String KEY_PICKUP_AGAIN = "pickup_again";
    public static final String KEY_BUBBLE_PICKUP_TEXT = "bubble_pickup_text";
    public static final String KEY_CALL_BACK_ORDER = "call_back_order";
    /**
     * Raw device location values. getLocationParams sends these float values as user_loc_lat/lng,
     * replacing any values that getCommonParams took from currentAddress.
     */
    public float userLocLat;
    public float userLocLng;
    public float locAccuracy;
    public String locProvider;
    public String userLocTimestamp;
    /**
     * 当次选择的地址
     */
    public RpcPoi poiInfo;

    public String reqType;

    @Override
    public String toString() {
        return "PickupAdditionParam{" +
                "userLocLat=" + userLocLat +
                ", userLocLng=" + userLocLng +
                ", locAccuracy=" + locAccuracy +
                ", locProvider='" + locProvider + '\'' +
                ", userLocTimestamp=" + userLocTimestamp +
                ", poiInfo='" + poiInfo + '\'' +
                ", reqType='" + reqType + '\'' +
                '}';
    }

    /**
     * Returns the literal "NULL" when the POI or its base info is absent or invalid, and "" when a
     * JSONException occurs. Otherwise it returns the JSON text. With org.json, putting a null
     * value removes the key, so a null poi_id, for example, is simply left out of the output.
     */
    public final String buildPoiInfoJson(RpcPoi rpcPoiInfo) {
        JSONObject json = new JSONObject();
        try {
            if (rpcPoiInfo == null || !rpcPoiInfo.isBaseInfoValid()) {
                return "NULL";
            }
            json.put("poi_id", rpcPoiInfo.base_info.poi_id);
            json.put("displayname", rpcPoiInfo.base_info.displayname);
            json.put("address", rpcPoiInfo.base_info.address);
            json.put("addressAll", rpcPoiInfo.base_info.addressAll);
            json.put("lat", rpcPoiInfo.base_info.lat);
            json.put("lng", rpcPoiInfo.base_info.lng);
            json.put("city_id", rpcPoiInfo.base_info.city_id);
            json.put("city_name", rpcPoiInfo.base_info.city_name);
            json.put("srctag", rpcPoiInfo.base_info.srctag);
            json.put("coordinate_type", rpcPoiInfo.base_info.coordinate_type);
            json.put("req_search_id", rpcPoiInfo.base_info.searchId);
            json.put("walk_distance", rpcPoiInfo.base_info.walkDistance);
            json.put("walk_time", rpcPoiInfo.base_info.walkTime);
            json.put("confirm_pop_reason", rpcPoiInfo.base_info.confirmPopReason);
            json.put("confirm_pop", rpcPoiInfo.base_info.confirmPop);
            json.put("text_type", rpcPoiInfo.base_info.textType);
            json.put("count_down_time", rpcPoiInfo.base_info.countDownTime);
            // start_parking_property is always written, as "" when extend_info or the value is
            // missing.
            if (rpcPoiInfo.extend_info != null && !TextUtils.isEmpty(rpcPoiInfo.extend_info.start_parking_property)) {
                json.put("start_parking_property", rpcPoiInfo.extend_info.start_parking_property);
            } else {
                json.put("start_parking_property", "");
            }
            // A null extend_info leaves out start_bubble_info, status_type and desc_label_type
            // entirely.
            if (rpcPoiInfo.extend_info != null) {
                if (rpcPoiInfo.extend_info.startBubbleInfo != null) {
                    JSONObject jsonBbubble = new JSONObject();
                    // 气泡
                    jsonBbubble.put("bubble_icon", rpcPoiInfo.extend_info.startBubbleInfo.bubbleIcon);
                    // bubble_top and bubble_bottom are nested only when each is non-null.
                    // bubble_icon is written whenever the bubble exists.
                    if (rpcPoiInfo.extend_info.startBubbleInfo.bubbleTop != null) {
                        JSONObject jsonBubbleTop = new JSONObject();
                        jsonBubbleTop.put("content", rpcPoiInfo.extend_info.startBubbleInfo.bubbleTop.content);
                        jsonBubbleTop.put("content_color", rpcPoiInfo.extend_info.startBubbleInfo.bubbleTop.contentColor);
                        jsonBubbleTop.put("background_color", rpcPoiInfo.extend_info.startBubbleInfo.bubbleTop.backgroundColor);
                        jsonBbubble.put("bubble_top", jsonBubbleTop);
                    }
                    if (rpcPoiInfo.extend_info.startBubbleInfo.bubbleBottom != null) {
                        JSONObject jsonBubbleBottom = new JSONObject();
                        jsonBubbleBottom.put("content", rpcPoiInfo.extend_info.startBubbleInfo.bubbleBottom.content);
                        jsonBubbleBottom.put("content_color", rpcPoiInfo.extend_info.startBubbleInfo.bubbleBottom.contentColor);
                        jsonBubbleBottom.put("background_color", rpcPoiInfo.extend_info.startBubbleInfo.bubbleBottom.backgroundColor);
                        jsonBbubble.put("bubble_bottom", jsonBubbleBottom);
                    }
                    json.put("start_bubble_info", jsonBbubble);
                }
                json.put("status_type", rpcPoiInfo.extend_info.statusType);
                json.put("desc_label_type", rpcPoiInfo.extend_info.descLabelType);
            }
            return json.toString();
        } catch (JSONException e) {
            // JSONObject.put throws for values such as a NaN or infinite number. The method then
            // returns "" rather than partial JSON.
            return "";
        }
    }

    /**
     * poi_info is always present, holding either JSON, "NULL" or "". user_loc_session_list is
     * added only when PoiBaseLibApolloUtil.isPickUpSessionFront() returns true and the list JSON
     * is non-empty.
     */
    public HashMap<String, Object> buildExtraParams() {
        HashMap<String, Object> map = new HashMap<>();
        String pickupInfo = buildPoiInfoJson(this.poiInfo);
        map.put("poi_info", pickupInfo);
        String sessionList = PoiBaseLibCommonUtil.getRecentLocationsJson();
        if (PoiBaseLibApolloUtil.isPickUpSessionFront()) {
            if (!TextUtils.isEmpty(sessionList)) {
                map.put("user_loc_session_list", sessionList);
            }
        }
        return map;
    }

    /**
     * Overwrites entries from getCommonParams. For example, with currentAddress at 39.9 and
     * userLocLat 40.0 and no search target, user_loc_lat becomes 40.0 while select_lat stays 39.9.
     * loc_provider, user_loc_timestamp and req_type are put even when null.
     */
    public Map<String, Object> getLocationParams(Context c) {
        Map<String, Object> map = getCommonParams(c);
        map.put("api_version", Constant.apiVersion);
        // 位置信息
        map.put("user_loc_lat", userLocLat);
        map.put("user_loc_lng", userLocLng);
        map.put("loc_accuracy", locAccuracy);
        map.put("loc_provider", locProvider);
        map.put("user_loc_timestamp", userLocTimestamp);
        // 请求类型
        map.put("req_type", reqType);
        return map;
    }
}
