/*
 * Reports taps and page views on the pickup-confirm and individual-pickup pages as analytics
 * events through Omega.trackEvent. Each method builds a fresh attribute map and sends one event.
 * Most methods return without sending anything when their PoiSelectParam is null, and copy
 * entrancePageId and callerId from it. Point coordinates and names are added only when the point
 * exists and isBaseInfoValid() holds. Where these conditions fail, the key is absent rather than
 * set to a placeholder.
 */
package com.sdk.address.util;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.HashMap;
import java.util.Map;

public class DepartureConfirmTrack {

    public static final String TRACK_TAG = "PoiSelectorAddressTrack";

    /**
     * A null or empty query is sent as "", so the key is always present.
     */
    public static void trackIndvPickupClear(PoiSelectParam paramNew, String query) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        maps.put("page_id", "indvpickup");
        maps.put("query", TextUtils.isEmpty(query) ? "" : query);

        Omega.trackEvent("didisix_indvpickup_fromclear_ck", maps);
    }

    /**
     * is_oversea is added as "1" only for transnational requests. Otherwise the key is missing,
     * not "0".
     */
    public static void trackPickupConfirmInput(boolean isMap, PoiSelectParam paramNew, RpcPoi mStartPoi) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "pickupconfirm");
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        maps.put("page_type", isMap ? "map" : "list");
        if (paramNew.is_transnational) {
            maps.put("is_oversea", "1");
        }
        Omega.trackEvent("didisix_pickupconfirm_input_ck", maps);
    }

    /**
     * query and searchId go into the map as given, including null, which HashMap accepts.
     */
    public static void trackIndvPickupQueryInput(PoiSelectParam poiSelectParam, String query, String searchId) {
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "indvpickup");
        maps.put("query", query);
        maps.put("searchid", searchId);
        maps.put("entrance_page_id", poiSelectParam.entrancePageId);
        maps.put("caller_id", poiSelectParam.callerId);
        if (poiSelectParam.is_transnational) {
            maps.put("is_oversea", "1");
        }

        Omega.trackEvent("didisix_indvpickup_fromqryinput_ck", maps);
    }

    /**
     * Carries the map or list page type, without the is_oversea key.
     */
    public static void trackPickupConfirmBack(boolean isMap, PoiSelectParam mPoiSelectParam) {
        if (mPoiSelectParam == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "pickupconfirm");
        maps.put("entrance_page_id", mPoiSelectParam.entrancePageId);
        maps.put("caller_id", mPoiSelectParam.callerId);
        maps.put("page_type", isMap ? "map" : "list");
        Omega.trackEvent("didisix_pickupconfirm_back_ck", maps);

    }

    /**
     * Sends only the page, entrance and caller attributes.
     */
    public static void trackPickupConfirmCancel(PoiSelectParam mPoiSelectParamNew) {
        if (null == mPoiSelectParamNew) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("page_id", "pickupconfirm");
        map.put("entrance_page_id", mPoiSelectParamNew.entrancePageId);
        map.put("caller_id", mPoiSelectParamNew.callerId);

        Omega.trackEvent("didisix_pickupconfirm_fromcancel_ck", map);
    }

    /**
     * city_id and city_name are added only when a city is given.
     */
    public static void trackPickupConfirmSwitchCity(boolean isList, PoiSelectParam mPoiSelectParamNew, RpcCity mOperationCity) {
        if (mPoiSelectParamNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        if (mOperationCity != null) {
            maps.put("city_id", mOperationCity.cityId);
            maps.put("city_name", mOperationCity.name);
        }
        maps.put("page_id", "pickupconfirm");
        maps.put("entrance_page_id", mPoiSelectParamNew.entrancePageId);
        maps.put("caller_id", mPoiSelectParamNew.callerId);
        maps.put("page_type", isList ? "map" : "list");
        Omega.trackEvent("didisix_pickupconfirm_swtcity_ck", maps);
    }

    public static void trackIndvPickupListCity(PoiSelectParam paramNew, String cityId, String cityName) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "indvpickup");
        maps.put("display_name", cityId);
        maps.put("query", cityName);
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);

        Omega.trackEvent("didisix_indvpickup_fromlistcity_ck", maps);
    }

    /**
     * The city name is sent under the query key.
     */
    public static void trackIndvPickupQueryCity(PoiSelectParam paramNew, String cityName) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "indvpickup");
        maps.put("query", cityName);
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);

        Omega.trackEvent("didisix_indvpickup_fromqrycity_ck", maps);
    }

    /**
     * A null or empty query is sent as "".
     */
    public static void trackPickupConfirmClear(PoiSelectParam paramNew, String query) {
        if (paramNew == null) {
            return;
        }

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "pickupconfirm");
        maps.put("query", TextUtils.isEmpty(query) ? "" : query);
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);

        Omega.trackEvent("didisix_pickupconfirm_fromclear_ck", maps);
    }

    /**
     * Sends an empty attribute map and needs no parameters.
     */
    public static void trackResetButtonTipCancel() {
        Map<String, Object> hashMap = new HashMap();
        Omega.trackEvent("map_resetbuttontip_cancle_click_ck", hashMap);
    }

    /**
     * Sends only the page, entrance and caller attributes.
     */
    public static void trackMapIndvPickupBack(PoiSelectParam paramNew) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "indvpickup");
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);

        Omega.trackEvent("map_indvpickup_back_ck", maps);
    }

    /**
     * Sends only the page, entrance and caller attributes.
     */
    public static void trackIndvPickupCancel(PoiSelectParam mPoiSelectParamNew) {
        if (mPoiSelectParamNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "indvpickup");
        maps.put("caller_id", mPoiSelectParamNew.callerId);
        maps.put("entrance_page_id", mPoiSelectParamNew.entrancePageId);

        Omega.trackEvent("didisix_indvpickup_fromcancel_ck", maps);
    }

    /**
     * reset_status is "1" when isReset is true and "0" otherwise.
     */
    public static void trackPickupConfirmMapReset(PoiSelectParam paramNew, boolean isReset) {
        if (paramNew == null) {
            return;
        }

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "pickupconfirm");
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        maps.put("reset_status", isReset ? "1" : "0");

        Omega.trackEvent("didisix_pickupconfirm_map_reset_ck", maps);
    }

    /**
     * Sends no page_id, only the entrance and caller ids.
     */
    public static void trackPickupConfirmSwitch(PoiSelectParam paramNew) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);

        Omega.trackEvent("didisix_pickupconfirm_sw", maps);
    }

    /**
     * Sends no page_id. The from and to coordinates are added separately, each only when its point
     * has valid base info, so the event can carry both pairs, one or none.
     */
    public static void trackPickupConfirmQuit(PoiSelectParam paramNew, RpcPoi mStartPoi, RpcPoi mEndPoi) {
        if (paramNew == null) {
            return;
        }

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        if (mStartPoi != null && mStartPoi.isBaseInfoValid()) {
            maps.put("from_lat", mStartPoi.base_info.lat);
            maps.put("from_lng", mStartPoi.base_info.lng);
        }
        if (mEndPoi != null && mEndPoi.isBaseInfoValid()) {
            maps.put("to_lat", mEndPoi.base_info.lat);
            maps.put("to_lng", mEndPoi.base_info.lng);
        }
        Omega.trackEvent("didisix_pickupconfirm_quit", maps);
    }

    /**
     * Sends nothing when the point is null or its base info is invalid. A null poi_id is sent as
     * "".
     */
    public static void trackPickupPointEvent(String event, RpcPoi poi) {
        if (poi != null && poi.isBaseInfoValid()) {
            HashMap<String, Object> maps = new HashMap<>();
            if (poi.base_info != null) {
                String pickUpPointId = poi.base_info.poi_id == null ? "" : poi.base_info.poi_id;
                maps.put("pickup_point_id", pickUpPointId);
            }
            Omega.trackEvent(event, maps);
        }
    }

    /**
     * Sends the guide card click event through trackPickupPointEvent.
     */
    public static void trackGuideCardClick(RpcPoi poi) {
        trackPickupPointEvent("map_mp_pt_pickupconfirm_guide_card_ck", poi);
    }

    /**
     * Sends the guide card show event through trackPickupPointEvent.
     */
    public static void trackGuideCardShow(RpcPoi poi) {
        trackPickupPointEvent("map_mp_pt_pickupconfirm_guide_card_sw", poi);
    }

    /**
     * City attributes are added only when a city is given.
     */
    public static void trackIndvPickupSwitchCity(PoiSelectParam paramNew, RpcCity mOperationCity) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        if (mOperationCity != null) {
            maps.put("city_id", mOperationCity.cityId);
            maps.put("city_name", mOperationCity.name);
        }
        maps.put("page_id", "indvpickup");

        Omega.trackEvent("didisix_indvpickup_fromswtcity_ck", maps);
    }

    /**
     * display_name is the fixed label "company". Address, id and coordinates are added only when
     * the common point is non-null.
     */
    public static void trackDestConfirmWorkAddress(PoiSelectParam paramNew, RpcCommonPoi mRpcWorkCommonPois) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        maps.put("display_name", "company");
        if (mRpcWorkCommonPois != null) {
            maps.put("display_address", mRpcWorkCommonPois.address);
            maps.put("poi_id", mRpcWorkCommonPois.poi_id);
            maps.put("poi_lng", mRpcWorkCommonPois.longitude);
            maps.put("poi_lat", mRpcWorkCommonPois.latitude);
        }
        maps.put("page_id", "indvpickup");
        Omega.trackEvent("didisix_destconfirm_towkaddr_ck", maps);
    }

    /**
     * Mirrors the company variant with display_name fixed to "home".
     */
    public static void trackDestConfirmHomeAddress(PoiSelectParam paramNew, RpcCommonPoi mRpcHomeCommonPoi) {
        if (paramNew == null) {
            return;
        }

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        maps.put("display_name", "home");
        if (mRpcHomeCommonPoi != null) {
            maps.put("display_address", mRpcHomeCommonPoi.address);
            maps.put("poi_id", mRpcHomeCommonPoi.poi_id);
            maps.put("poi_lng", mRpcHomeCommonPoi.longitude);
            maps.put("poi_lat", mRpcHomeCommonPoi.latitude);
        }
        maps.put("page_id", "indvpickup");
        Omega.trackEvent("didisix_destconfirm_tohmaddr_ck", maps);
    }

    /**
     * Gated on the point rather than the param. A null param still sends the event, just without
     * the page, entrance and caller keys. rank is always 0. label_content is added only when
     * startTagRecommendInfo has non-empty content.
     */
    public static void trackPickupConfirmRecommend(PoiSelectParam mPoiSelectParamNew, RpcPoi poi) {
        if (poi != null && poi.isBaseInfoValid()) {
            HashMap<String, Object> maps = new HashMap<>();
            if (mPoiSelectParamNew != null) {
                maps.put("page_id", "pickupconfirm");
                maps.put("entrance_page_id", mPoiSelectParamNew.entrancePageId);
                maps.put("caller_id", mPoiSelectParamNew.callerId);
            }

            maps.put("poi_id", poi.base_info.poi_id);
            maps.put("poi_name", poi.base_info.displayname);
            maps.put("poi_lat", poi.base_info.lat);
            maps.put("poi_lng", poi.base_info.lng);
            maps.put("rank", 0);
            maps.put("search_id", poi.searchId);
            if (poi.extend_info != null) {
                ContentAndColor contentAndLabel = poi.extend_info.startTagRecommendInfo;
                if (contentAndLabel != null && !TextUtils.isEmpty(contentAndLabel.content)) {
                    maps.put("label_content", poi.extend_info.startTagRecommendInfo.content);
                }
            }
            Omega.trackEvent("didisix_pickupconfirm_recom_ck", maps);
            StringBuilder sb = new StringBuilder();
            sb.append("埋点触发：didisix_pickupconfirm_recom_ck，");
            sb.append(maps.toString());

        }
    }

    /**
     * moveReason and adsorbType are passed through as given. The start point adds its name,
     * coordinates and srctag, and the end point adds its name and coordinates, each only when
     * valid.
     */
    public static void trackPickupConfirmSubmit(PoiSelectParam paramNew, RpcPoi mStartPoi, RpcPoi mEndPoi, String moveReason, String adsorbType) {
        if (paramNew == null) {
            return;
        }
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("page_id", "pickupconfirm");
        maps.put("entrance_page_id", paramNew.entrancePageId);
        maps.put("caller_id", paramNew.callerId);
        maps.put("move_reason", moveReason);
        maps.put("adsorb_type", adsorbType);
        if (mStartPoi != null && mStartPoi.isBaseInfoValid()) {
            maps.put("from_addr", mStartPoi.base_info.displayname);
            maps.put("from_lat", mStartPoi.base_info.lat);
            maps.put("from_lng", mStartPoi.base_info.lng);
            maps.put("choose_f_srctag", mStartPoi.base_info.srctag);

        }
        if (mEndPoi != null && mEndPoi.isBaseInfoValid()) {
            maps.put("to_addr", mEndPoi.base_info.displayname);
            maps.put("to_lat", mEndPoi.base_info.lat);
            maps.put("to_lng", mEndPoi.base_info.lng);
        }
        Omega.trackEvent("didisix_pickupconfirm_submit_ck", maps);
    }
}
