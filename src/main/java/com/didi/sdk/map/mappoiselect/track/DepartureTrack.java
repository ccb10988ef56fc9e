/*
 * Builds event parameter maps from POIs, coordinates, map camera state, the last known device
 * location and page ids, and sends them as named events through Omega.trackEvent. Every method is
 * static and builds a new HashMap on each call. The only mutable shared state is
 * GET_DEPARTURE_FAIL_FLAG, which limits one event to a single send. Many methods return without
 * sending when a required input is null or its POI base info is invalid, and several pick a
 * different event id when the page id equals pickupconfirm in any letter case. getCommonParams and
 * addPublicParam supply key sets that several events share.
 */
package com.didi.sdk.map.mappoiselect.track;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.util.HashMap;
import java.util.Map;

public class DepartureTrack {
    /**
     * Keys of the map built by getCommonParams.
     */
    private static final String RECOMMEND_LOCATION = "recommend_location";
    private static final String RECOMMEND_LNG = "recommend_lng";
    private static final String RECOMMEND_LAT = "recommend_lat";
    private static final String SRCTAG = "srctag";
    /**
     * The event ids below are passed to Omega.trackEvent by the matching track methods; the four
     * MAP_RECOMMEND ids are sent with the getCommonParams map.
     */
    private static final String DEPARTUREMARKER_PRICK = "pin_move";
    private static final String MAP_RECOMMEND_DRAG = "map_recommend_drag";
    private static final String MAP_RECOMMEND_CK = "map_recommend_ck";
    private static final String MAP_RECOMMEND_SW = "map_recommend_sw";
    private static final String MAP_RECOMMEND_AUTOADSORB = "map_recommend_autoAdsorb";
    /**
     * Starts true and is cleared by the first map_wyc_pickup_fill_fill_failed_sw call, so that
     * event is sent at most once while this class stays loaded.
     */
    private static boolean GET_DEPARTURE_FAIL_FLAG = true;
    private static final String REGOTOP_FAIL = "com_map_regotop_fail";//回到我的定位显示失败
    private static final String MAP_STARTPOINT_LABEL_SHOW_SW = "map_startpoint_label_show_sw";
    private static final String MAP_STARTPOINT_LABEL_CLICK_CK = "map_startpoint_label_click_ck";

    public static final String ZOOM_IN = "in";
    public static final String ZOOM_OUT = "out";

    /**
     * 无推荐点
     */
    public static final int RECOMMOND_NONE = 0;

    /**
     * 有推荐点
     */
    public static final int RECOMMOND_NORMAL = 1;
    public static final String SOURCE_SCENE_INFO = "getsceneinfo";
    public static final String SOURCE_START_INFO = "startinfo";

    /**
     * 绿点神策埋点：时间回溯wyc
     */
    public static final String TIME_BACK_WYC = "sdk-app";

    /**
     * 绿点神策埋点：服务结束
     */
    public static final String TIME_SERVICE_FINISH = "rec-services";

    /**
     * 首页的页面名称
     */
    public static final String HOMEPAGE = "homepage";
    public static final String HOMEPAGE_V8 = "homepage_v8";


    /**
     * reportLatLng must be non-null, because it is read without a check.
     */
    public static void trackPoiinfoRequest(LatLng reportLatLng) {
        Map<String, Object> omegaParam = new HashMap<>();
        omegaParam.put("request_in_lat", reportLatLng.latitude);
        omegaParam.put("request_in_lng", reportLatLng.longitude);
        Omega.trackEvent("map_poiinfo_request_event", omegaParam);
    }

    /**
     * Sends the same coordinate keys as trackPoiinfoRequest plus errorCode under poiinfo_status;
     * reportLatLng must be non-null.
     */
    public static void trackPoiinfoResponse(LatLng reportLatLng, final int errorCode) {
        Map<String, Object> omegaParam = new HashMap<>();
        omegaParam.put("request_in_lat", reportLatLng.latitude);
        omegaParam.put("request_in_lng", reportLatLng.longitude);
        omegaParam.put("poiinfo_status", errorCode);
        Omega.trackEvent("map_poiinfo_response_event", omegaParam);
    }

    public static void trackDepartureFailReason(final String requestId, final LatLng center,
                                                final String failMsg, final String op) {
        // No event is sent without a center point.
        if (center == null) {
            return;
        }

        final Map<String, Object> map = new HashMap<>();

        // requestId is stored under the key reason.
        map.put("reason", requestId);
        map.put("lat", center.latitude);
        map.put("lng", center.longitude);

        // TextUtils.isEmpty is true for both null and an empty string, so op is left out in either
        // case.
        if (!TextUtils.isEmpty(op)) {
            map.put("op", op);//状态
        }

        Omega.trackEvent("map_departure_fail_reason", map);

    }

    public static void map_mp_pt_pickupconfirm_gray_point_ck(RpcPoi addressPoi) {
        Map<String, Object> param = new HashMap<>();
        // The poi id is added only when both the POI and its base info exist; the event is still
        // sent without it.
        if (addressPoi != null && addressPoi.base_info != null) {
            param.put("pickup_point_id", addressPoi.base_info.poi_id);
        }
        // This click event always carries click_type "1".
        param.put("click_type", "1");
        Omega.trackEvent("map_mp_pt_pickupconfirm_gray_point_ck", param);
    }

    /**
     * Show event paired with the click event above; it uses the same poi id rule and has no
     * click_type.
     */
    public static void map_mp_pt_pickupconfirm_gray_point_sw(RpcPoi addressPoi) {
        Map<String, Object> param = new HashMap<>();
        if (addressPoi != null && addressPoi.base_info != null) {
            param.put("pickup_point_id", addressPoi.base_info.poi_id);
        }
        Omega.trackEvent("map_mp_pt_pickupconfirm_gray_point_sw", param);
    }

    public static void map_wyc_pickup_fill_fill_failed_sw(int type) {
        // Checks and clears the once-only flag, so later calls do nothing.
        if (GET_DEPARTURE_FAIL_FLAG) {
            GET_DEPARTURE_FAIL_FLAG = false;
            Map<String, Object> param = new HashMap<>();
            param.put("type", type);
            Omega.trackEvent("map_wyc_pickup_fill_fill_failed_sw", param);
        }
    }

    private static HashMap<String, Object> getCommonParams(com.sdk.poibase.model.RpcPoi rpcPoi) {
        // Returns null for a missing POI or invalid base info. The recommend track methods check
        // only for a null POI, so a POI with invalid base info reaches Omega.trackEvent with a
        // null map.
        if (rpcPoi == null || !rpcPoi.isBaseInfoValid()) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(RECOMMEND_LOCATION, rpcPoi.base_info.displayname);
        map.put(RECOMMEND_LNG, rpcPoi.base_info.lng);
        map.put(RECOMMEND_LAT, rpcPoi.base_info.lat);
        map.put(SRCTAG, rpcPoi.base_info.srctag);
        return map;
    }

    /**
     * 拖动上车点，移动热点时触发，在拖动操作中只触发一次
     */
    public static void trackRecommendDragAdsorb(com.sdk.poibase.model.RpcPoi rpcPoi) {
        // This method and the three below send their event with an empty string as the second
        // argument, followed by the getCommonParams map.
        if (rpcPoi == null) {
            return;
        }
        Omega.trackEvent(MAP_RECOMMEND_DRAG, "", getCommonParams(rpcPoi));
    }

    /**
     * 地图自动吸附到热点，程序自动吸附并移动到热点，一次松手只触发一次
     */
    public static void trackRecommendAutoAdsorb(com.sdk.poibase.model.RpcPoi rpcPoi) {
        if (rpcPoi == null) {
            return;
        }
        Omega.trackEvent(MAP_RECOMMEND_AUTOADSORB, "", getCommonParams(rpcPoi));
    }

    /**
     * 乘客点击热点，确认上车点，只触发一次
     */
    public static void trackRecommendClick(com.sdk.poibase.model.RpcPoi rpcPoi) {
        if (rpcPoi == null) {
            return;
        }
        Omega.trackEvent(MAP_RECOMMEND_CK, "", getCommonParams(rpcPoi));
    }

    /**
     * 展示一个热点的机会，只触发一次
     */
    public static void trackShowRecommend(com.sdk.poibase.model.RpcPoi rpcPoi) {
        if (rpcPoi == null) {
            return;
        }
        Omega.trackEvent(MAP_RECOMMEND_SW, "", getCommonParams(rpcPoi));
    }


    public static void traceRegoTopFail(LatLng bubbleLatlng, LatLng nowLatlng,
                                        String logMsg,
                                        int errorCode,
                                        String errorMsg) {
        // Both positions are required; they are written with LatLng.toString().
        if (bubbleLatlng == null || nowLatlng == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_loc", bubbleLatlng.toString());
        map.put("pin_loc", nowLatlng.toString());
        map.put("errorcode", errorCode);
        map.put("errormessage", errorMsg);
        Omega.trackEvent(REGOTOP_FAIL, "", map);
    }

    public static void traceDragging(IDepartureParamModel iDepartureParamModel) {
        HashMap<String, Object> map = new HashMap<>();
        // With a null model, the event is sent with an empty map.
        addPublicParam(map, iDepartureParamModel);
        Omega.trackEvent("map_base_slide", map);
    }

    public static void traceDepartureMarkerPrick(DeparturePrickModel departurePrickModel) {
        if (departurePrickModel == null) {
            return;
        }

        // Values are copied from the model's fields as they are, with lng stored under the key
        // lon.
        HashMap<String, Object> map = new HashMap<>();
        map.put("lon", departurePrickModel.lng);
        map.put("lat", departurePrickModel.lat);
        map.put("type", departurePrickModel.type);
        map.put("method", departurePrickModel.method);
        map.put("if_first", departurePrickModel.if_first);

        Omega.trackEvent(DEPARTUREMARKER_PRICK, "", map);
    }

    private static void addPublicParam(HashMap<String, Object> map, IDepartureParamModel iDepartureParamModel) {
        // Leaves the map unchanged when either argument is null.
        if (iDepartureParamModel == null || map == null) {
            return;
        }

        map.put("passenger_id", iDepartureParamModel.getPassengerId());
        map.put("phone", iDepartureParamModel.getPhone());
        // The business id is sent under the key product.
        map.put("product", iDepartureParamModel.getBizId());

    }

    public static void trackDeparturePoiInfo(boolean isSuccess, boolean isShow, String operation,
                                             String fenceId,
                                             String searchId, RpcPoiBaseInfo rpcPoi) {
        Map<String, Object> map = new HashMap<>();
        // POI fields are added only when rpcPoi is non-null; the remaining keys are always
        // present, even when their values are null.
        if (rpcPoi != null) {
            map.put("poiid", rpcPoi.poi_id);
            map.put("lat", rpcPoi.lat);
            map.put("lng", rpcPoi.lng);
            map.put("srctag", rpcPoi.srctag);
            map.put("name", rpcPoi.displayname);
            map.put("coordinate", rpcPoi.coordinate_type);
            map.put("absorb", rpcPoi.is_recommend_absorb);
        }
        map.put("operation", operation);
        map.put("fenceid", fenceId);
        map.put("success", isSuccess);
        // byserver is always true here.
        map.put("byserver", true);
        map.put("recshow", isShow);
        map.put("searchid", searchId);
        Omega.trackEvent("android_departure_poi_info", map);
    }

    public static void traceFirstLocation4Departure(Double pinLng, Double pinLat, Double headLng, Double headLat, Long headLocTime,
                                                    Double zoomLevel, Boolean processHasUserLocation, IDepartureParamModel iDepartureParamModel) {
        HashMap<String, Object> map = new HashMap<>();
        // Pin coordinates are put even when null, while the head location fields are added only
        // when non-null.
        map.put("pin_lng", pinLng);
        map.put("pin_lat", pinLat);
        if (headLng != null) {
            map.put("head_lng", headLng);
        }
        if (headLat != null) {
            map.put("head_lat", headLat);
        }
        if (headLocTime != null) {
            map.put("head_loc_time", headLocTime);
        }
        // processHasUserLocation must be non-null, because the conditional unboxes it; true gives
        // 1 and false gives 0.
        map.put("is_follow", processHasUserLocation ? 1 : 0);
        map.put("scale", zoomLevel);

        addPublicParam(map, iDepartureParamModel);

        Omega.trackEvent("map_fist_pin_show", map);
    }

    /**
     * Sends the zoom level together with the passenger fields from addPublicParam.
     */
    public static void traceZoom(double zoomLevel, IDepartureParamModel iDepartureParamModel) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("scale", zoomLevel);
        addPublicParam(map, iDepartureParamModel);
        Omega.trackEvent("map_base_zoom", map);
    }

    /**
     * recommendMarker must be non-null. poiid falls back to an empty string when its base info is
     * missing, and the other values are put as given.
     */
    public static void trackMapWycPoiRecBt(RpcPoi recommendMarker, String pageId, String searchId,
                                           String source, String time) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_id", pageId);
        map.put("searchid", searchId);
        map.put("source", source);
        map.put("poiid", recommendMarker.base_info != null ? recommendMarker.base_info.poi_id : "");
        map.put("time", time);

        Omega.trackEvent("map_wyc_poi_rec_bt", map);
    }

    public static void trackRecommend60Clicked(IConfigInfoProvider provider, RpcPoi recommendPoi) {
        // No event for a missing POI or invalid base info, or when the provider's page id is
        // pickupconfirm in any letter case.
        if (recommendPoi == null || !recommendPoi.isBaseInfoValid()) {
            return;
        }
        if (provider != null && "pickupconfirm".equalsIgnoreCase(provider.getPageId())) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Provider fields are left out when provider is null; a null provider does not stop the
        // event.
        if (provider != null) {
            map.put("page_id", provider.getPageId());
            map.put("entrance_page_id", provider.getEntrancePageId());
            map.put("caller_id", provider.getCallerId());
        }
        map.put("poi_id", recommendPoi.base_info.poi_id);
        map.put("poi_name", recommendPoi.base_info.displayname);
        map.put("poi_lat", recommendPoi.base_info.lat);
        map.put("poi_lng", recommendPoi.base_info.lng);
        // rank is always 0.
        map.put("rank", 0);
        map.put("search_id", recommendPoi.searchId);
        RpcPoiExtendInfo extendInfo = recommendPoi.extend_info;
        if (extendInfo != null) {
            ContentAndColor startTagRecommendInfo = extendInfo.startTagRecommendInfo;
            // label_content is added only when the extend info and its recommend tag exist and the
            // tag text is non-empty.
            if (startTagRecommendInfo != null && !TextUtils.isEmpty(startTagRecommendInfo.content)) {
                map.put("label_content", recommendPoi.extend_info.startTagRecommendInfo.content);
            }
        }
        // Home click id by default, replaced by the pickupconfirm id when the provider's page id
        // equals pickupconfirm in any letter case.
        String eventId = "didisix_home_recom_ck";
        if (provider != null && "pickupconfirm".equalsIgnoreCase(provider.getPageId())) {
            eventId = "didisix_pickupconfirm_recom_ck";
        }
        Omega.trackEvent(eventId, map);
    }

    public static void trackRecommendPoiClick(com.sdk.poibase.model.RpcPoi recommendPoi,
                                              Context context, String searchId) {
        HashMap<String, Object> omegaParam = new HashMap<>();
        // search_id is taken from recommendPoi.searchId, and the POI fields are added only when
        // its base info is valid.
        if (recommendPoi != null && recommendPoi.isBaseInfoValid()) {
            omegaParam.put("search_id", recommendPoi.searchId);
            omegaParam.put("poi_id", recommendPoi.base_info.poi_id);
            omegaParam.put("poi_lat", recommendPoi.base_info.lat);
            omegaParam.put("poi_lng", recommendPoi.base_info.lng);
        }
        // The device position comes from DIDILocationManager's last known location; it is left out
        // when there is no context or no fix.
        if (context != null) {
            DIDILocationManager locManager
                    = DIDILocationManager.getInstance(context);
            DIDILocation didiLocation = locManager.getLastKnownLocation();
            if (didiLocation != null) {
                omegaParam.put("current_lat", didiLocation.getLatitude());
                omegaParam.put("current_lng", didiLocation.getLongitude());
            }
        }

        Omega.trackEvent("map_homepage_recommend_pickup_ck", omegaParam);
    }

    public static void trackMapHomePageDrag(RpcPoi recommendPoi, com.didi.common.map.Map map,
                                            boolean resultInsideFence, String searchId, String pageId) {
        HashMap<String, Object> omegaParam = new HashMap<>();
        // POI fields are sent only when the result is outside the fence.
        if (recommendPoi != null && recommendPoi.isBaseInfoValid() && !resultInsideFence) {
            omegaParam.put("search_id", recommendPoi.searchId);
            omegaParam.put("poi_id", recommendPoi.base_info.poi_id);
            omegaParam.put("poi_lat", recommendPoi.base_info.lat);
            omegaParam.put("poi_lng", recommendPoi.base_info.lng);
        }
        if (map != null) {
            // Zoom level and camera target are read only when a camera position exists; the last
            // known device location comes from the map's context.
            if (map.getCameraPosition() != null) {
                omegaParam.put("zoom_level", map.getCameraPosition().zoom);
            }
            DIDILocationManager locManager
                    = DIDILocationManager.getInstance(map.getContext());
            DIDILocation didiLocation = locManager.getLastKnownLocation();
            if (didiLocation != null) {
                omegaParam.put("current_lat", didiLocation.getLatitude());
                omegaParam.put("current_lng", didiLocation.getLongitude());
            }
            LatLng reportCenter = map.getCameraPosition() != null ? map.getCameraPosition().target : null;
            if (reportCenter != null) {
                omegaParam.put("lat", reportCenter.latitude);
                omegaParam.put("lng", reportCenter.longitude);
            }
        }

        // Inside the fence, absorb_type is the string "-1"; outside, it is
        // DepartureUtil.getNearestRate().
        if (resultInsideFence) {
            omegaParam.put("absorb_type", "-1");
        } else {
            omegaParam.put("absorb_type", DepartureUtil.getNearestRate());
        }

        int mapDragTimes = DepartureLocationStore.getInstance().getMapDragtimes();
        // Outside the fence, one drag is added to the stored count: with getMapDragtimes() at 2,
        // absorb_times is 2 inside the fence and 3 outside.
        omegaParam.put("absorb_times", resultInsideFence
                ? (mapDragTimes) : (mapDragTimes + 1));

        // page_id is left out when null or empty.
        if (!TextUtils.isEmpty(pageId)) {
            omegaParam.put("page_id", pageId);
        }

        Omega.trackEvent("map_homepage_map_drag", omegaParam);

    }

    public static void trackMapRecommendAdsorb(String pageId, String entrancePageId,
                                               String requestId,
                                               DepartureAddress departureAddress) {
        // No event unless the address, its POI and the POI's base info are all present and valid.
        if (departureAddress == null || departureAddress.getAddress() == null
                || !departureAddress.getAddress().isBaseInfoValid()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_id", pageId);
        map.put("entrance_page_id", entrancePageId);
        // requestId is sent under caller_id.
        map.put("caller_id", requestId);
        RpcPoiBaseInfo baseInfo = departureAddress.getAddress().base_info;
        map.put("poi_id", baseInfo.poi_id);
        map.put("poi_name", baseInfo.displayname);
        map.put("lat", baseInfo.lat);
        map.put("lng", baseInfo.lng);
        map.put("srctag", baseInfo.srctag);
        map.put("move_reason", departureAddress.getOperation());
        map.put("adsorb_type", departureAddress.getAbsorb());
        // Home event id unless pageId equals pickupconfirm in any letter case.
        String eventId = "didisix_home_map_drag_adsorb";
        if ("pickupconfirm".equalsIgnoreCase(pageId)) {
            eventId = "didisix_pickupconfirm_map_drag_adsorb";
        }
        Omega.trackEvent(eventId, map);
    }

    public static void trackDepartureReplace(int isReplace, String requestSourceType,
                                             double replaceDistance) {
        // Sends the replace flag, distance and request source type as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_replace", isReplace);
        map.put("replace_distance", replaceDistance);
        map.put("request_source_type", requestSourceType);
        Omega.trackEvent("map_pick_up_replace_sw", map);
    }

    public static void traceZoomChange(String pageId, String zoomType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("zoom_type", zoomType);
        params.put("page_id", pageId);
        Omega.trackEvent("homepage_map_zoom", params);
    }

    public static void trackBubble60Shown(String pageId, String contentTitle,
                                          String contentContent, LatLng latLng) {

        // Picks the pickupconfirm show event for that page id in any letter case, and the home
        // show event otherwise.
        if ("pickupconfirm".equalsIgnoreCase(pageId)) {
            trackBubble60ShownOrClicked(
                    "didisix_pickupconfirm_bub_show",
                    pageId,
                    contentTitle,
                    contentContent,
                    latLng
            );
            return;
        }
        trackBubble60ShownOrClicked(
                "didisix_home_origin_bub_show",
                pageId,
                contentTitle,
                contentContent,
                latLng
        );


    }

    public static void trackBubble60Clicked(String pageId, String contentTitle, String contentContent, LatLng latLng) {
        // Always uses the home click event id, whatever the page id.
        trackBubble60ShownOrClicked(
                "didisix_home_origin_bub_ck",
                pageId,
                contentTitle,
                contentContent,
                latLng
        );
    }

    private static void trackBubble60ShownOrClicked(String eventName, String pageId, String contentTitle, String contentContent, LatLng latLng) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_id", pageId);
        // Title and content go under content_top and content_bottom; the start point is added only
        // when latLng is non-null.
        params.put("content_top", contentTitle);
        params.put("content_bottom", contentContent);
        if (latLng != null) {
            params.put("from_lng", latLng.longitude);
            params.put("from_lat", latLng.latitude);
        }
        Omega.trackEvent(eventName, params);
    }

}
