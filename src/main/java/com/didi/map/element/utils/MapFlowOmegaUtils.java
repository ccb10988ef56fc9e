/*
 * Static helpers that report map-flow UI events through Omega.trackEvent, each building a fresh
 * HashMap. Function card and welcome card events take search, city and poi ids from a
 * MapStationTrackEntity and add a millisecond time_mark; communicate card events take search and
 * poi ids from the scene POI and the user location from the scene context; double roller events
 * send only two page ids. A null entity or scene leaves out the keys it would fill.
 */
package com.didi.map.element.utils;

import com.didi.common.map.model.LatLng;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.station.model.MapStationTrackEntity;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.model.RpcPoi;

import java.util.HashMap;
import java.util.Map;

public class MapFlowOmegaUtils {


    /**
     * Click event for the gray pickup point; click_type is fixed at "2", and pickup_point_id is
     * left out when the POI or its base info is null.
     */
    public static void trackPickupConfirmGrayPointCk(RpcPoi currentSelectPoi) {
        Map<String, Object> params = new HashMap<>();
        if (currentSelectPoi != null && currentSelectPoi.base_info != null) {
            params.put("pickup_point_id", currentSelectPoi.base_info.poi_id);
        }
        params.put("click_type", "2");
        Omega.trackEvent("map_mp_pt_pickupconfirm_gray_point_ck", params);
    }

    /**
     * Exposure event for the same point, carrying only pickup_point_id, with no click_type.
     */
    public static void trackPickupConfirmGrayPointSw(RpcPoi currentSelectPoi) {
        Map<String, Object> params = new HashMap<>();
        if (currentSelectPoi != null && currentSelectPoi.base_info != null) {
            params.put("pickup_point_id", currentSelectPoi.base_info.poi_id);
        }
        Omega.trackEvent("map_mp_pt_pickupconfirm_gray_point_sw", params);
    }

    //地点卡相关埋点
    public static void trackStationCard(String eventId, MapStationTrackEntity entity, int cardStyle) {
        // Shared builder for function card events: eventId passes through unchanged, and entity
        // fields are sent even when their values are null.
        Map<String, Object> params = new HashMap<>();

        if (entity != null) {
            params.put("search_id", entity.searchId);
            params.put("city_id", entity.cityId);
            params.put("poi_id", entity.poiId);
        }
        // Read per call, so time_mark is the wall-clock time in milliseconds at the moment of
        // reporting.
        long date = System.currentTimeMillis();
        params.put("time_mark", date);
        // card_style goes out as an Integer, while is_change and click_type in this class are
        // strings.
        params.put("card_style", cardStyle);
        Omega.trackEvent(eventId, params);
    }

    /**
     * Back, exit and exposure wrappers each fix one event id and delegate to trackStationCard.
     */
    public static void trackFunctionCardBack(MapStationTrackEntity entity, int cardStyle) {
        trackStationCard("map_function_card_back_ck", entity, cardStyle);
    }

    /**
     * Builds the same keys as trackStationCard itself, plus is_change sent as the string "1" or
     * "0".
     */
    public static void trackFunctionCardConfirm(MapStationTrackEntity entity, boolean isChange,
                                                int cardStyle) {
        Map<String, Object> params = new HashMap<>();
        if (entity != null) {
            params.put("search_id", entity.searchId);
            params.put("city_id", entity.cityId);
            params.put("poi_id", entity.poiId);
        }
        params.put("is_change", isChange ? "1" : "0");
        long date = System.currentTimeMillis();
        params.put("time_mark", date);
        params.put("card_style", cardStyle);
        Omega.trackEvent("map_function_card_confirm_ck", params);
    }

    public static void trackFunctionCardExit(MapStationTrackEntity entity, int cardStyle) {
        trackStationCard("map_function_card_exit_ck", entity, cardStyle);
    }

    public static void trackFunctionCardSw(MapStationTrackEntity entity, int cardStyle) {
        trackStationCard("map_function_card_sw", entity, cardStyle);
    }


    //---------------------------------------------------------------------------------------------
    //欢迎卡相关埋点
    public static void trackWelcomeCard(String eventId, MapStationTrackEntity entity) {
        // Welcome card builder: same keys as trackStationCard except card_style.
        Map<String, Object> params = new HashMap<>();
        if (entity != null) {
            params.put("search_id", entity.searchId);
            params.put("city_id", entity.cityId);
            params.put("poi_id", entity.poiId);
        }
        long date = System.currentTimeMillis();
        params.put("time_mark", date);
        Omega.trackEvent(eventId, params);
    }

    /**
     * Confirm, exit and exposure wrappers differ only in the event id given to trackWelcomeCard.
     */
    public static void trackWelcomeCardConfirm(MapStationTrackEntity trackEntity) {
        trackWelcomeCard("map_welcome_card_confirm_ck", trackEntity);
    }

    public static void trackWelcomeCardExit(MapStationTrackEntity trackEntity) {
        trackWelcomeCard("map_welcome_card_exit_ck", trackEntity);
    }

    public static void trackWelcomeCardSw(MapStationTrackEntity trackEntity) {
        trackWelcomeCard("map_welcome_card_sw", trackEntity);
    }

    //---------------------------------------------------------------------------------------------
    //沟通卡相关埋点
    public static void trackCommunicateCardSw(String poiName, int style, MapFlowSceneParam mapFlowSceneParam) {
        // Communicate card exposure. The same parameter build is repeated in the exit, passive
        // close and confirm events, so a change to the keys must be made in all four.
        Map<String, Object> params = new HashMap<>();
        if (mapFlowSceneParam != null && mapFlowSceneParam.sceneInfo != null && mapFlowSceneParam.sceneInfo.getRpcPoi() != null) {
            // search_id is put whenever the scene POI exists, even if its value is null; poi_id
            // also needs isBaseInfoValid to pass.
            params.put("search_id", mapFlowSceneParam.sceneInfo.getRpcPoi().searchId);
            if (mapFlowSceneParam.sceneInfo.getRpcPoi().isBaseInfoValid()) {
                params.put("poi_id", mapFlowSceneParam.sceneInfo.getRpcPoi().base_info.poi_id);
            }
        }
        if (mapFlowSceneParam != null && mapFlowSceneParam.context != null) {
            // Location is read from the scene context at report time; when it returns null,
            // user_lat and user_lng are left out.
            LatLng pointCenter = CommonPoiSelectUtil.getLocationLatLng(mapFlowSceneParam.context);
            if (pointCenter != null) {
                params.put("user_lat", pointCenter.latitude);
                params.put("user_lng", pointCenter.longitude);
            }
        }
        // content is poiName as given, null included, and card_style the style int.
        params.put("content", poiName);
        params.put("card_style", style);
        Omega.trackEvent("map_communicate_card_sw", params);
    }

    /**
     * Exit click; parameters match trackCommunicateCardSw, only the event id differs.
     */
    public static void trackCommunicateCardExit(String poiName, int style, MapFlowSceneParam mapFlowSceneParam) {
        Map<String, Object> params = new HashMap<>();
        if (mapFlowSceneParam != null && mapFlowSceneParam.sceneInfo != null && mapFlowSceneParam.sceneInfo.getRpcPoi() != null) {
            params.put("search_id", mapFlowSceneParam.sceneInfo.getRpcPoi().searchId);
            if (mapFlowSceneParam.sceneInfo.getRpcPoi().isBaseInfoValid()) {
                params.put("poi_id", mapFlowSceneParam.sceneInfo.getRpcPoi().base_info.poi_id);
            }
        }
        if (mapFlowSceneParam != null && mapFlowSceneParam.context != null) {
            LatLng pointCenter = CommonPoiSelectUtil.getLocationLatLng(mapFlowSceneParam.context);
            if (pointCenter != null) {
                params.put("user_lat", pointCenter.latitude);
                params.put("user_lng", pointCenter.longitude);
            }
        }
        params.put("content", poiName);
        params.put("card_style", style);
        Omega.trackEvent("map_communicate_card_exit_ck", params);
    }

    /**
     * Same parameters as the other communicate card events, under the passive close event id.
     */
    public static void trackCommunicateCardPassiveClose(String poiName, int style, MapFlowSceneParam mapFlowSceneParam) {
        Map<String, Object> params = new HashMap<>();
        if (mapFlowSceneParam != null && mapFlowSceneParam.sceneInfo != null && mapFlowSceneParam.sceneInfo.getRpcPoi() != null) {
            params.put("search_id", mapFlowSceneParam.sceneInfo.getRpcPoi().searchId);
            if (mapFlowSceneParam.sceneInfo.getRpcPoi().isBaseInfoValid()) {
                params.put("poi_id", mapFlowSceneParam.sceneInfo.getRpcPoi().base_info.poi_id);
            }
        }
        if (mapFlowSceneParam != null && mapFlowSceneParam.context != null) {
            LatLng pointCenter = CommonPoiSelectUtil.getLocationLatLng(mapFlowSceneParam.context);
            if (pointCenter != null) {
                params.put("user_lat", pointCenter.latitude);
                params.put("user_lng", pointCenter.longitude);
            }
        }
        params.put("content", poiName);
        params.put("card_style", style);
        Omega.trackEvent("map_communicate_card_passive_close", params);
    }

    /**
     * Confirm click; same parameters as the exposure event.
     */
    public static void trackCommunicateCardConfirm(String poiName, int style, MapFlowSceneParam mapFlowSceneParam) {
        Map<String, Object> params = new HashMap<>();

        if (mapFlowSceneParam != null && mapFlowSceneParam.sceneInfo != null && mapFlowSceneParam.sceneInfo.getRpcPoi() != null) {
            params.put("search_id", mapFlowSceneParam.sceneInfo.getRpcPoi().searchId);
            if (mapFlowSceneParam.sceneInfo.getRpcPoi().isBaseInfoValid()) {
                params.put("poi_id", mapFlowSceneParam.sceneInfo.getRpcPoi().base_info.poi_id);
            }
        }
        if (mapFlowSceneParam != null && mapFlowSceneParam.context != null) {
            LatLng pointCenter = CommonPoiSelectUtil.getLocationLatLng(mapFlowSceneParam.context);
            if (pointCenter != null) {
                params.put("user_lat", pointCenter.latitude);
                params.put("user_lng", pointCenter.longitude);
            }
        }
        params.put("content", poiName);
        params.put("card_style", style);
        Omega.trackEvent("map_communicate_card_confirm_ck", params);
    }

    //Sixfive double roller item


    public static void trackDoubleRollerSw(String entrancePageId,String pageId) {
        // Double roller events send only the two page ids. The exposure id contains double_roller,
        // while confirm, cancel and not-in-area ids contain doubleroller, so a search for one
        // spelling misses the others.
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", entrancePageId);
        params.put("page_id", pageId);
        Omega.trackEvent("map_didisix_double_roller_sw", params);
    }

    /**
     * Confirm, cancel and not-in-area clicks share this two-key map and differ only by event id.
     */
    public static void trackDoubleRollerConfirm(String entrancePageId,String pageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", entrancePageId);
        params.put("page_id", pageId);
        Omega.trackEvent("map_didisix_doubleroller_confirm_ck", params);
    }

    public static void trackDoubleRollerCancel(String entrancePageId,String pageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", entrancePageId);
        params.put("page_id", pageId);
        Omega.trackEvent("map_didisix_doubleroller_cancel_ck", params);
    }
    public static void trackDoubleRollerNotInArea(String entrancePageId,String pageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", entrancePageId);
        params.put("page_id", pageId);
        Omega.trackEvent("map_didisix_doubleroller_notinthisarea_ck", params);
    }

}
