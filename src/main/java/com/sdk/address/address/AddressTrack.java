/*
 * Builds and sends analytics events for address selection, search suggestions, recommendation
 * lists, favourites, waypoints, drop-off confirmation and POI reporting. Most methods turn their
 * arguments, and often an AddressParam or PoiSelectParam, into a string-keyed map and pass it with
 * a fixed event id to trackEvent, which forwards it to Omega.trackEvent. The helpers
 * addressTypeName, buildBaseParams and buildCommonPoiParams supply keys that many events share. An
 * addressType of 1 or 2 often chooses between an origin and a destination event id. The class
 * keeps no mutable state, so calls can come in any order and from any caller.
 */
package com.sdk.address.address;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didi.common.map.model.LatLng;
import com.didichuxing.omega.sdk.Omega;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;

import java.util.HashMap;
import java.util.Map;

public class AddressTrack {
    /**
     * Constants shared with callers. In this class, emptyValue replaces null IDs in the POI-report
     * methods, and pageRec and pageSug are the two values written to type_page.
     */
    public static final String emptyValue = "";
    public static final String minusOne = "-1";
    public static final String networkError = "networkerror";
    public static final String noInfo = "noinfo";
    public static final String noLogin = "nologin";
    public static final String other = "other";
    /**
     * These hold the same numbers, 1 and 2, that the methods below compare against
     * param.addressType as literals.
     */
    public static final int typeFrom = 1;
    public static final int typeTo = 2;
    public static final String pageRec = "rec";
    public static final String pageSug = "sug";

    /**
     * trackErrorEvent sends the constant's name through toString as type_error, so renaming a
     * constant changes the reported value.
     */
    public enum ErrorType {
        no_result,
        network_abnormal,
        service_abnormal
    }

    public static void trackSwitchCityFromPage(AddressParam param, String query) {
        // Each method that checks AddressParam for null at its start drops the event entirely when
        // it is null. Nothing is sent.
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", addressTypeName(param.addressType));
        // TextUtils.isEmpty treats null and "" alike. A blank query reports rec and any typed text
        // reports sug; for example, query "ab" gives sug.
        params.put("type_page", TextUtils.isEmpty(query) ? pageRec : pageSug);
        trackEvent("tone_p_x_adrs_swtcity_ck", params);
    }

    public static void trackSwitchCityDefault() {
        // This sends the same event id as trackSwitchCityFromPage, but type_od is fixed to
        // first_page, so callers with no AddressParam can still report the tap.
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", "first_page");
        params.put("type_page", TextUtils.isEmpty(emptyValue) ? pageRec : pageSug);
        trackEvent("tone_p_x_adrs_swtcity_ck", params);
    }

    public static void trackCityListClick(AddressParam param, RpcCity city, String query, String serviceQuery) {
        if (param == null) {
            return;
        }
        // The serviceQuery argument decides which of two event ids is used. The query argument
        // only decides type_page.
        Map<String, Object> params = new HashMap<>();

        params.put("productid", param.productid);

        params.put("type_od", addressTypeName(param.addressType));
        params.put("type_page", TextUtils.isEmpty(query) ? pageRec : pageSug);

        // If city is null, content and city_id are left out and the event is still sent.
        if (city != null) {
            params.put("content", city.name);
            params.put("city_id", city.cityId);
        }

        // A null or empty serviceQuery sends the recommended-list event with no query key.
        // Otherwise the suggested-list event is sent and carries the query.
        if (TextUtils.isEmpty(serviceQuery)) {
            trackEvent("tone_p_x_adrs_cityreclst_ck", params);
        } else {
            params.put("query", serviceQuery);
            trackEvent("tone_p_x_adrs_citysuglst_ck", params);
        }
    }

    public static void trackCityQueryInputClick(AddressParam param, String query, String serviceQuery) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", addressTypeName(param.addressType));
        // The query argument decides type_page, while serviceQuery is stored under query
        // unchanged, null included.
        params.put("type_page", TextUtils.isEmpty(query) ? pageRec : pageSug);
        params.put("query", serviceQuery);
        trackEvent("tone_p_x_adrs_cityqryinput_ck", params);
    }

    public static void trackClearQueryClick(AddressParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // This event carries only type_od, taken from addressTypeName.
        params.put("type_od", addressTypeName(param.addressType));
        trackEvent("tone_p_x_adrs_toclearquery_ck", params);
    }

    public static void trackAddrCancelClick(AddressParam param, String query) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Parameters are built before the type check. An addressType other than 1 or 2 (for
        // example 3) therefore sends nothing.
        params.put("productid", param.productid);

        // The event id is one of four. Origin or destination comes from addressType; the adrs
        // prefix is used when query is empty and the sug prefix when it has text.
        if (param.addressType == 1) {
            if (TextUtils.isEmpty(query)) {
                trackEvent("tone_p_x_adrs_fromaddrcancl_ck", params);
            } else {
                trackEvent("tone_p_x_sug_fromaddrcancl_ck", params);
            }
        } else if (param.addressType == 2) {
            if (TextUtils.isEmpty(query)) {
                trackEvent("tone_p_x_adrs_toaddrcancl_ck", params);
            } else {
                trackEvent("tone_p_x_sug_toaddrcancl_ck", params);
            }
        }
    }

    public static void trackQueryInputClick(AddressParam param, RpcRecSug recSug,
                                            String query, String respTime) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Only param is null-checked. recSug has its fields read directly, so callers must pass it
        // non-null.
        params.put("productid", param.productid);
        params.put("query", query);
        params.put("searchid", recSug.search_id);
        params.put("searchname", recSug.search_name);
        if (param.currentAddress != null) {
            // Current coordinates are sent as strings through String.valueOf, while several later
            // events send poi_lat and poi_lng as boxed doubles. Keep each event's value type
            // unchanged when editing.
            params.put("lng", String.valueOf(param.currentAddress.lng));
            params.put("lat", String.valueOf(param.currentAddress.lat));
        }
        params.put("resp_time", respTime);
        // Only addressType 1 or 2 fires an event. Every other value builds the map and discards
        // it.
        if (param.addressType == 1) { // 起点输入点击
            trackEvent("tone_p_x_adrs_fromqryinput_ck", params);
        } else if (param.addressType == 2) {// 终点输入点击
            trackEvent("tone_p_x_adrs_toqryinput_ck", params);
        }
    }

    // 收藏地址
    public static void trackHomeAddressClick(AddressParam param, RpcCommonPoi recCommonPoi) {
        if (param == null) {
            return;
        }
        // buildCommonPoiParams reads recCommonPoi's fields without a check, so recCommonPoi must
        // be non-null here. The map is built before addressType is checked.
        HashMap<String, Object> params = buildCommonPoiParams(recCommonPoi);
        if (param.addressType == 1) { //起点
            trackEvent("tone_p_x_adrs_fromhmaddr_ck", params);
        } else if (param.addressType == 2) { //终点
            trackEvent("tone_p_x_adrs_tohmaddr_ck", params);
        }
    }

    public static void trackWorkAddressClick(AddressParam param, RpcCommonPoi recCommonPoi) {
        if (param == null) {
            return;
        }
        // The keys are the same as for the home address. Only the two event ids differ.
        HashMap<String, Object> params = buildCommonPoiParams(recCommonPoi);
        if (param.addressType == 1) { //起点
            trackEvent("tone_p_x_adrs_fromwkaddr_ck", params);
        } else if (param.addressType == 2) { //终点
            trackEvent("tone_p_x_adrs_towkaddr_ck", params);
        }
    }

    public static void trackBusStopBoardClick(int styleType) {
        // Events without an AddressParam get only the keys passed in. style_type is sent as an
        // integer.
        Map<String, Object> params = new HashMap<>();
        params.put("style_type", styleType);
        trackEvent("map_bus_stop_board_ck", params);
    }

    public static void trackReclistPoiCardClick(String qid, String passengerId, int cityId) {
        Map<String, Object> params = new HashMap<>();
        // The qid argument is reported under the key source.
        params.put("source", qid);
        params.put("passenger_id", passengerId);
        params.put("city_id", cityId);
        trackEvent("map_reclist_poicard_ck", params);
    }

    public static void trackReclistPoiCardSwitch(String passengerId, int cityId) {
        // This matches the card-click event but has no source key.
        Map<String, Object> params = new HashMap<>();
        params.put("passenger_id", passengerId);
        params.put("city_id", cityId);
        trackEvent("map_reclist_poicard_sw", params);
    }

    public static void trackErrorEvent(AddressParam param, boolean isSug, ErrorType errorType) {
        if (param == null) {
            return;
        }
        // errorType must be non-null because toString is called on it. isSug then picks the sug or
        // the rec error event.
        Map<String, Object> params = new HashMap<>();
        params.put("type_od", addressTypeName(param.addressType));
        params.put("type_error", errorType.toString());

        if (isSug) {
            trackEvent("tone_p_sug_error", params);
        } else {
            trackEvent("tone_p_rec_error", params);
        }
    }

    public static void trackPopupDisappearClick(int reason) {
        Map<String, Object> params = new HashMap<>();
        // reason is sent as an int here. The drag-map variant below sends a String under the same
        // key name.
        params.put("reason", reason);
        trackEvent("map_pop_up_window_disappear_ck", params);
    }

    public static void trackPopupDragMapClick(String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", reason);
        trackEvent("map_pop_up_window_drag_map_ck", params);
    }

    public static void trackLcarAddrSwitch(String locStyleName, int style) {
        Map<String, Object> params = new HashMap<>();
        // locStyleName is sent as sw_type and style as style_type.
        params.put("sw_type", locStyleName);
        params.put("style_type", style);
        trackEvent("wyc_lcar_pas_addr_sw", params);
    }

    public static void trackLcarAddrClick(String swType, int styleType, int stationScene) {
        Map<String, Object> params = new HashMap<>();
        // This sends three plain values and no base parameters.
        params.put("sw_type", swType);
        params.put("style_type", styleType);
        params.put("station_scene", stationScene);
        trackEvent("wyc_lcar_pas_addr_ck", params);
    }

    public static void trackLcarAddrInfoSwitch(String swType, int stationScene, int style) {
        Map<String, Object> params = new HashMap<>();
        params.put("sw_type", swType);
        params.put("station_scene", stationScene);
        // The style argument is reported under the key is_first_status.
        params.put("is_first_status", style);
        trackEvent("wyc_lcar_pas_addr_info_sw", params);
    }

    public static void trackFixAddrSwitch() {
        Map<String, Object> params = new HashMap<>();
        // The event is sent with a null parameter map through trackSimpleEvent, so it carries no
        // keys.
        trackSimpleEvent("wyc_lcar_pas_fixaddr_sw");
    }

    public static void trackFixAddrClick(String ckOp) {
        Map<String, Object> params = new HashMap<>();
        // ck_op is the only key.
        params.put("ck_op", ckOp);
        trackEvent("wyc_lcar_pas_fixaddr_ck", params);
    }
    
    // 收藏地址
    public static void trackFavouriteAddClick(AddressParam param) {
        // The favourite events from here on mostly start from buildBaseParams. Each then carries
        // product_id, current_page_id, search_type, last_page_id and, when a user-info callback is
        // set, passager_id.
        if (param == null) {
            return;
        }
        trackEvent("pub_map_selfdriving_favourite_add_ck", buildBaseParams(param));
    }

    public static void trackFavouriteBackClick(AddressParam param) {
        if (param == null) {
            return;
        }
        trackEvent("pub_map_selfdriving_favourite_back_ck", buildBaseParams(param));
    }

    public static void trackFavouriteCommonAlterClick(AddressParam param, String commonRecType,
                                                      String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }
        // lat and lng are stored as boxed doubles. The alter, delete and rec events below use the
        // same five keys and differ only in event id.
        Map<String, Object> params = buildBaseParams(param);
        params.put("common_rec_type", commonRecType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);
        trackEvent("pub_map_selfdriving_favourite_common_alter_ck", params);
    }

    public static void trackFavouriteCommonDeleteClick(AddressParam param, String commonRecType,
                                                       String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }
        // The keys and values match the alter event.
        Map<String, Object> params = buildBaseParams(param);
        params.put("common_rec_type", commonRecType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);
        trackEvent("pub_map_selfdriving_favourite_common_delete_ck", params);
    }

    public static void trackFavouriteCommonRecClick(AddressParam param, String commonRecType,
                                                    String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }
        // The keys and values match the alter event.
        Map<String, Object> params = buildBaseParams(param);
        params.put("common_rec_type", commonRecType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);
        trackEvent("pub_map_selfdriving_favourite_common_rec_ck", params);
    }

    public static void trackFavouriteCommonRecSwitch(AddressParam param, int commonRecSw, String commonRecType) {
        if (param == null) {
            return;
        }
        // commonRecSw is sent as an integer next to the type string.
        Map<String, Object> params = buildBaseParams(param);
        params.put("common_rec_sw", commonRecSw);
        params.put("common_rec_type", commonRecType);
        trackEvent("pub_map_selfdriving_favourite_common_rec_sw", params);
    }

    public static void trackFavouriteFinishClick(AddressParam param) {
        if (param == null) {
            return;
        }
        // This sends only the base parameters.
        trackEvent("pub_map_selfdriving_favourite_finish_ck", buildBaseParams(param));
    }

    public static void trackFavouriteItemClick(AddressParam param, RpcPoi recPoi) {
        // There is no null check on param. buildBaseParams returns an empty map for null, so the
        // event still fires, holding only POI keys or no keys at all.
        Map<String, Object> params = buildBaseParams(param);
        // POI keys are added only when both recPoi and its base_info are present.
        if (recPoi != null && recPoi.base_info != null) {
            params.put("poi_id", recPoi.base_info.poi_id);
            params.put("poi_name", recPoi.base_info.displayname);
            params.put("poi_address", recPoi.base_info.address);
        }
        trackEvent("pub_map_selfdriving_favourite_item_ck", params);
    }

    public static void trackFavouriteItemCancelClick(AddressParam param, String poiId,
                                                     String poiName, String poiAddress,
                                                     int rank, String method) {
        if (param == null) {
            return;
        }
        // rank is an int and method a String. Both are added after the POI details.
        Map<String, Object> params = buildBaseParams(param);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        params.put("poi_address", poiAddress);
        params.put("rank", rank);
        params.put("method", method);
        trackEvent("pub_map_selfdriving_favourite_item_cancel_ck", params);
    }

    public static void trackFavouriteDeleteClick(AddressParam param) {
        if (param == null) {
            return;
        }
        // This sends only the base parameters.
        trackEvent("pub_map_selfdriving_favourite_del_ck", buildBaseParams(param));
    }

    public static void trackFavouriteListSwitch(AddressParam param, int favouriteSum) {
        if (param == null) {
            return;
        }
        // This map is built by hand rather than with buildBaseParams, so it carries only
        // product_id, passager_id and favourite_sum.
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", param.productid);
        if (param.getUserInfoCallback != null) {
            params.put("passager_id", param.getUserInfoCallback.getUid());
        }
        params.put("favourite_sum", favouriteSum);
        trackEvent("pub_map_selfdriving_favourite_list_sw", params);
    }

    public static void trackFavouritePreDeleteClick(AddressParam param, String poiId, String poiName,
                                                    String poiAddress, int rank) {
        if (param == null) {
            return;
        }
        // The keys match the cancel event except that method is absent.
        Map<String, Object> params = buildBaseParams(param);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        params.put("poi_address", poiAddress);
        params.put("rank", rank);
        trackEvent("pub_map_selfdriving_favourite_predel_ck", params);
    }

    public static void trackPoiLocationClick(AddressParam param) {
        if (param == null) {
            return;
        }
        // This sends only the base parameters.
        trackEvent("pub_map_selfdriving_poi_loc_ck", buildBaseParams(param));
    }

    public static void trackSearchCancelClick(AddressParam param, String page,
                                              int method) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        params.put("page", page);
        params.put("method", method);
        // cancel_query is read from param.query, not from an argument, so it reflects the query
        // held in the param at call time.
        params.put("cancel_query", param.query);
        trackEvent("pub_map_selfdriving_search_cancel_ck", params);
    }

    public static void trackSugClearClick(AddressParam param) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        // The query is read from param.query.
        params.put("query", param.query);
        trackEvent("pub_map_selfdriving_sug_clear_ck", params);
    }

    public static void trackSugFillClick(AddressParam param, String fillQuery) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        // query comes from param.query and fill_query from the argument. The switch event below
        // sends the same pair.
        params.put("query", param.query);
        params.put("fill_query", fillQuery);
        trackEvent("pub_map_selfdriving_sug_fill_ck", params);
    }

    public static void trackSugFillSwitch(AddressParam param, String fillQuery) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        // The keys match trackSugFillClick; only the event id differs.
        params.put("query", param.query);
        params.put("fill_query", fillQuery);
        trackEvent("pub_map_selfdriving_sug_fill_sw", params);
    }

    public static void trackSugItemClick(AddressParam param, RpcPoi recPoi, int rank,
                                         int rankSub, String traceId, String query) {
        // param is not null-checked here either. A null param yields a map without base keys and
        // the event is still sent.
        Map<String, Object> baseParams = buildBaseParams(param);
        // city_id and the POI fields are added only when recPoi and base_info are both non-null.
        if (recPoi != null && recPoi.base_info != null) {
            baseParams.put("city_id", recPoi.base_info.city_id);
            baseParams.put("poi_id", recPoi.base_info.poi_id);
            baseParams.put("poi_name", recPoi.base_info.displayname);
            baseParams.put("poi_address", recPoi.base_info.address);
            baseParams.put("poi_lat", recPoi.base_info.lat);
            baseParams.put("poi_lng", recPoi.base_info.lng);
            baseParams.put("srctag", recPoi.base_info.srctag);
        }
        // traceId is reported under choose_time. The query here comes from the argument, not from
        // param.query.
        baseParams.put("choose_time", traceId);
        baseParams.put("rank", rank);
        baseParams.put("rank_sub", rankSub);
        baseParams.put("query", query);
        trackEvent("pub_map_selfdriving_sug_item_ck", baseParams);
    }

    public static void trackSugListSwitch(AddressParam param, int sugSum, String requestTime,
                                          String errorType, String query, String traceId) {
        if (param == null) {
            return;
        }
        // All five extra values are stored as given, nulls included.
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("sug_sum", sugSum);
        baseParams.put("request_time", requestTime);
        baseParams.put("error_type", errorType);
        baseParams.put("query", query);
        baseParams.put("trace_id", traceId);
        trackEvent("pub_map_selfdriving_sug_list_sw", baseParams);
    }

    public static void trackRecoInputClick(AddressParam param, RpcRecSug recSug,
                                           String respTime) {
        // Only param is null-checked, so recSug must be non-null. Unlike trackQueryInputClick, no
        // productid or query is sent.
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("searchid", recSug.search_id);
        params.put("searchname", recSug.search_name);
        if (param.currentAddress != null) {
            params.put("lng", String.valueOf(param.currentAddress.lng));
            params.put("lat", String.valueOf(param.currentAddress.lat));
        }
        params.put("resp_time", respTime);
        // Only addressType 1 or 2 fires an event.
        if (param.addressType == 1) { // 起点输入点击
            trackEvent("tone_p_x_adrs_fromrecominput_ck", params);
        } else if (param.addressType == 2) {// 终点输入点击
            trackEvent("tone_p_x_adrs_torecominput_ck", params);
        }
    }

    public static void trackRecomListClick(AddressParam param, RpcPoiBaseInfo poiBaseInfo,
                                           String query, String rank, String rankSub,
                                           RpcRecSug.TrackParameterForChild trackInfo) {
        // The whole body needs both param and poiBaseInfo to be non-null. Otherwise nothing is
        // sent.
        if (param != null && poiBaseInfo != null) {
            Map<String, Object> params = new HashMap<>();

            params.put("productid", param.productid);
            // The key here is passenger_id, while buildBaseParams uses passager_id. The two
            // spellings reach different event keys.
            if (null != param.getUserInfoCallback) {
                params.put("passenger_id", param.getUserInfoCallback.getUid());
            }

            params.put("content", poiBaseInfo.displayname);
            // rank and rankSub arrive as Strings here, unlike the int rank used elsewhere.
            params.put("rank", rank);
            params.put("rank_sub", rankSub);

            params.put("uid", poiBaseInfo.poi_id);
            params.put("address", poiBaseInfo.address);
            params.put("poi_lng", poiBaseInfo.lng);
            params.put("poi_lat", poiBaseInfo.lat);
            if (param.currentAddress != null) {
                params.put("lng", String.valueOf(param.currentAddress.lng));
                params.put("lat", String.valueOf(param.currentAddress.lat));
            }
            params.put("srctag", poiBaseInfo.srctag);
            // searchid is added only when trackInfo is given.
            if (trackInfo != null) {
                params.put("searchid", trackInfo.search_id);
            }

            // There are four outcomes. An empty query gives the recomlst event for origin (1) or
            // destination (2). A non-empty query adds query and gives the suglst event. Any other
            // addressType sends nothing.
            if (param.addressType == 1) { // 起点输入点击
                if (TextUtils.isEmpty(query)) {
                    trackEvent("tone_p_x_adrs_fromrecomlst_ck", params);
                } else {
                    params.put("query", query);
                    trackEvent("tone_p_x_sug_fromsuglst_ck", params);
                }
            } else if (param.addressType == 2) {// 终点输入点击
                if (TextUtils.isEmpty(query)) {
                    trackEvent("tone_p_x_adrs_torecomlst_ck", params);
                } else {
                    params.put("query", query);
                    // Only destination suggestion clicks add tag_name. It comes from the first
                    // poi_tag entry, and only when the list is non-empty and that entry's name is
                    // non-empty; later tags are ignored.
                    if (!CollectionUtil.isEmpty(poiBaseInfo.poi_tag)) {
                        if (!TextUtils.isEmpty(poiBaseInfo.poi_tag.get(0).name)) {
                            params.put("tag_name", poiBaseInfo.poi_tag.get(0).name);
                        }

                    }
                    trackEvent("tone_p_x_sug_tosuglst_ck", params);
                }
            }
        }
    }

    public static void trackRecIconClick(AddressParam param, RpcPoi recPoi, int rank,
                                         String traceId) {
        if (param == null) {
            return;
        }
        // Unlike trackSugItemClick there is no rank_sub, and query comes from param.query.
        Map<String, Object> baseParams = buildBaseParams(param);
        // POI keys need both recPoi and base_info to be non-null.
        if (recPoi != null && recPoi.base_info != null) {
            baseParams.put("city_id", recPoi.base_info.city_id);
            baseParams.put("poi_id", recPoi.base_info.poi_id);
            baseParams.put("poi_name", recPoi.base_info.displayname);
            baseParams.put("poi_address", recPoi.base_info.address);
            baseParams.put("poi_lat", recPoi.base_info.lat);
            baseParams.put("poi_lng", recPoi.base_info.lng);
            baseParams.put("srctag", recPoi.base_info.srctag);
        }
        baseParams.put("choose_time", traceId);
        baseParams.put("rank", rank);
        baseParams.put("query", param.query);
        trackEvent("pub_map_selfdriving_rec_icon_ck", baseParams);
    }

    public static void trackRecDeleteClick(AddressParam param, String traceId) {
        if (param == null) {
            return;
        }
        Map<String, Object> baseParams = buildBaseParams(param);
        // The final-delete event below sends the same keys under another id.
        baseParams.put("trace_id", traceId);
        trackEvent("pub_map_selfdriving_rec_delete_ck", baseParams);
    }

    public static void trackRecFavouriteClick(AddressParam param) {
        if (param == null) {
            return;
        }
        // This sends only the base parameters.
        trackEvent("pub_map_selfdriving_rec_favourite_ck", buildBaseParams(param));
    }

    public static void trackRecFinallyDeleteClick(AddressParam param, String traceId) {
        if (param == null) {
            return;
        }
        Map<String, Object> baseParams = buildBaseParams(param);
        // The keys match trackRecDeleteClick.
        baseParams.put("trace_id", traceId);
        trackEvent("pub_map_selfdriving_rec_finallydelete_ck", baseParams);
    }

    public static void trackRecIconMoreClick(AddressParam param) {
        if (param == null) {
            return;
        }
        // This sends only the base parameters.
        trackEvent("pub_map_selfdriving_rec_item_more_ck", buildBaseParams(param));
    }

    public static void trackRecItemClick(AddressParam param, RpcPoi recPoi, int rank,
                                         String rankSub) {
        if (param == null) {
            return;
        }
        Map<String, Object> baseParams = buildBaseParams(param);
        // Unlike the icon click, city_id is not sent.
        if (recPoi != null && recPoi.base_info !=  null) {
            baseParams.put("poi_id", recPoi.base_info.poi_id);
            baseParams.put("poi_name", recPoi.base_info.displayname);
            baseParams.put("poi_address", recPoi.base_info.address);
            baseParams.put("poi_lat", recPoi.base_info.lat);
            baseParams.put("poi_lng", recPoi.base_info.lng);
            baseParams.put("srctag", recPoi.base_info.srctag);
        }
        // The rankSub argument is stored under choose_time.
        baseParams.put("choose_time", rankSub);
        baseParams.put("rank", rank);
        trackEvent("pub_map_selfdriving_rec_item_ck", baseParams);
    }

    public static void trackRecItemDeleteClick(AddressParam param,
                                               RpcPoiBaseInfo poiBaseInfo, String traceId,
                                               int rank, String rankSub) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        // When poiBaseInfo is null, the four POI keys are still sent with empty-string values, so
        // the event always has them.
        if (poiBaseInfo != null) {
            params.put("show_type", poiBaseInfo.showType);
            params.put("poi_id", poiBaseInfo.poi_id);
            params.put("poi_name", poiBaseInfo.displayname);
            params.put("poi_address", poiBaseInfo.address);
        } else {
            params.put("show_type", "");
            params.put("poi_id", "");
            params.put("poi_name", "");
            params.put("poi_address", "");
        }
        // The rankSub argument goes to trace_id and traceId goes to content. Keep this mapping in
        // mind when changing either side.
        params.put("trace_id", rankSub);
        params.put("content", traceId);
        params.put("rank", rank);
        trackEvent("pub_map_selfdriving_rec_item_delete_ck", params);
    }

    public static void trackRecItemWorkflowClick(AddressParam param,
                                                 RpcPoiBaseInfo poiBaseInfo, int workflowId) {
        if (param == null) {
            return;
        }
        // This uses the same event id as trackRecItemClick. The two can be told apart by
        // workflow_id and show_type instead of poi_id.
        Map<String, Object> params = buildBaseParams(param);
        if (poiBaseInfo != null) {
            params.put("show_type", poiBaseInfo.showType);
            params.put("content", poiBaseInfo.displayname);
        }
        params.put("workflow_id", workflowId);
        trackEvent("pub_map_selfdriving_rec_item_ck", params);
    }

    public static void trackRecSwitch(AddressParam param, int recListSum,
                                      String requestTime, String errorType,
                                      String traceId, int showRecTab,
                                      String showRecTabList, int showFavouriteTab,
                                      int showMyLocation, int showHistory,
                                      int showRecItemNum, int workflowId) {
        if (param == null) {
            return;
        }
        // There are many flags, all stored as given. showRecTabList is a String and the other show
        // values are ints.
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("reclist_sum", recListSum);
        baseParams.put("request_time", requestTime);
        baseParams.put("error_type", errorType);
        // buildBaseParams has already filled passager_id from the same callback, and this put
        // writes that key again.
        if (param.getUserInfoCallback != null) {
            baseParams.put("passager_id", param.getUserInfoCallback.getUid());
        }
        baseParams.put("trace_id", traceId);
        baseParams.put("show_rec_tab", showRecTab);
        baseParams.put("show_rec_tablist", showRecTabList);
        baseParams.put("show_favourite_tab", showFavouriteTab);
        baseParams.put("show_mylocation", showMyLocation);
        baseParams.put("show_history", showHistory);
        baseParams.put("show_rec_item_num", showRecItemNum);
        baseParams.put("workflow_id", workflowId);
        trackEvent("pub_map_selfdriving_rec_sw", baseParams);
    }

    public static void trackRecTabClick(AddressParam param, int rank, String rankSub) {
        if (param == null) {
            return;
        }
        // rankSub is stored as choose_time and query is read from param.query.
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("choose_time", rankSub);
        baseParams.put("rank", rank);
        baseParams.put("query", param.query);
        trackEvent("pub_map_selfdriving_rec_tab_ck", baseParams);
    }

    public static void trackSugRequestClick(AddressParam param, String traceId) {
        if (param == null) {
            return;
        }
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("trace_id", traceId);
        // Current coordinates and city_id are added only when currentAddress is set, even though
        // city_id is read from param itself.
        if (param.currentAddress != null) {
            baseParams.put("current_lat", param.currentAddress.lat);
            baseParams.put("current_lng", param.currentAddress.lng);
            baseParams.put("city_id", param.city_id);
        }
        baseParams.put("query", param.query);
        trackEvent("pub_map_selfdriving_sug_request_ck", baseParams);
    }

    public static void trackSugResultIconClick(AddressParam param, RpcPoi recPoi,
                                               int rank, String traceId) {
        if (param == null) {
            return;
        }
        Map<String, Object> baseParams = buildBaseParams(param);
        // POI keys need both recPoi and base_info to be non-null.
        if (recPoi != null && recPoi.base_info != null) {
            baseParams.put("city_id", recPoi.base_info.city_id);
            baseParams.put("poi_id", recPoi.base_info.poi_id);
            baseParams.put("poi_name", recPoi.base_info.displayname);
            baseParams.put("poi_address", recPoi.base_info.address);
            baseParams.put("poi_lat", recPoi.base_info.lat);
            baseParams.put("poi_lng", recPoi.base_info.lng);
            baseParams.put("srctag", recPoi.base_info.srctag);
        }
        // traceId is reported as choose_time, as in the other icon and item clicks.
        baseParams.put("choose_time", traceId);
        baseParams.put("rank", rank);
        baseParams.put("query", param.query);
        trackEvent("pub_map_selfdriving_sug_result_icon_ck", baseParams);
    }

    public static void trackSearchRecFavoritesAyerClick(PoiSelectParam param, int favoritesPosition) {
        if (param != null) {
            Map<String, Object> map = new HashMap<>();
            // address_type is 0 when addressType is 1 and 1 for any other value. For example, 2
            // gives 1, and so does 3.
            int addressType = param.addressType == 1 ? 0 : 1;
            map.put("address_type", addressType);
            map.put("rank", favoritesPosition);
            map.put("product_id", param.productid);
            trackEvent("map_search_rec_favorites_ayer_ck", map);
        }
    }

    public static void trackSearchRecFavoritesClick(PoiSelectParam param) {
        if (param != null) {
            Map<String, Object> map = new HashMap<>();
            // This uses the same 1-to-0, otherwise-1 mapping as above.
            int addressType = param.addressType == 1 ? 0 : 1;
            map.put("address_type", addressType);
            map.put("product_id", param.productid);
            trackEvent("map_search_rec_favorites_ck", map);
        }
    }

    public static void trackSearchRecFavoritesSwitch(PoiSelectParam param) {
        if (param != null) {
            Map<String, Object> map = new HashMap<>();
            // This uses the same 1-to-0, otherwise-1 mapping as above.
            int addressType = param.addressType == 1 ? 0 : 1;
            map.put("address_type", addressType);
            map.put("product_id", param.productid);
            trackEvent("map_search_rec_favorites_sw", map);
        }
    }

    public static void trackSearchFavoritesEntranceSwitch(PoiSelectParam param, boolean isHome, boolean isEmpty) {
        if (param != null) {
            Map<String, Object> map = new HashMap<>();
            int addressType = param.addressType == 1 ? 0 : 1;
            map.put("address_type", addressType);
            map.put("product_id", param.productid);
            // page_type is 0 on the home page and 1 elsewhere. entry_type is 1 when the entrance
            // is empty.
            map.put("page_type", isHome ? 0 : 1);
            map.put("entry_type", isEmpty ? 1 : 0);
            trackEvent("map_search_favorites_entrance_sw", map);
        }
    }

    public static void trackSearchFavoritesEntranceClick(PoiSelectParam param, boolean isHome, boolean isEmpty) {
        if (param != null) {
            Map<String, Object> map = new HashMap<>();
            // The keys and mappings match the entrance switch event.
            int addressType = param.addressType == 1 ? 0 : 1;
            map.put("address_type", addressType);
            map.put("product_id", param.productid);
            map.put("page_type", isHome ? 0 : 1);
            map.put("entry_type", isEmpty ? 1 : 0);
            trackEvent("map_search_favorites_entrance_ck", map);
        }
    }

    public static void trackFavoritePoiClick(PoiSelectParam param) {
        if (param != null) {
            Map<String, Object> map = new HashMap<>();
            // Unlike the methods above, only 1 maps to 0 and 2 maps to 1. Every other value stays
            // -1, and the result is sent under entrance.
            int addressType = -1;
            if (param.addressType == 1) {
                addressType = 0;
            } else if (param.addressType == 2) {
                addressType = 1;
            }
            map.put("product_id", param.productid);
            map.put("entrance", addressType);
            trackEvent("map_pt_sug_favoritepoi_ck", map);
        }
    }

    public static void trackInitialViewThreadError(String error) {
        Map<String, Object> params = new HashMap<>();
        // The error text is sent as is, null included.
        params.put("error_message", error);
        trackEvent("tech_initial_view_sub_thread_error_en", params);
    }

    public static void trackCommonSwitch(AddressParam param, int showHomeType, int showCompanyType) {
        if (param != null) {
            // The two display types are sent as ints on top of the base parameters.
            Map<String, Object> params = buildBaseParams(param);
            params.put("show_home_type", showHomeType);
            params.put("show_company_type", showCompanyType);
            trackEvent("pub_map_selfdriving_common_sw", params);
        }
    }

    public static void trackSelfDrivingCommonClick(AddressParam param, String type, String id, double lat, double lng, String name) {
        if (param != null) {
            // type, id and name are Strings, and the coordinates are boxed doubles.
            Map<String, Object> params = buildBaseParams(param);
            params.put("common_type", type);
            params.put("poi_id", id);
            params.put("poi_lat", lat);
            params.put("poi_lng", lng);
            params.put("name", name);
            trackEvent("pub_map_selfdriving_common_ck", params);
        }
    }

    public static void trackWaypointAddSwitch() {
        // Each of these waypoint events is sent with a null parameter map.
        trackSimpleEvent("gp_waypoint_add_sw");
    }

    public static void trackWaypointAddClick() {
        trackSimpleEvent("gp_waypoint_add_ck");
    }

    public static void trackWaypointDeleteClick() {
        trackSimpleEvent("gp_waypoint_delete_ck");
    }

    public static void trackWaypointSubmitClick() {
        trackSimpleEvent("gp_waypoint_submit_ck");
    }

    public static void trackSearchWaypointAddClick(AddressParam param, String type) {
        if (param == null) {
            return;
        }
        // The type String is sent as way_point_type.
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("way_point_type", type);
        trackEvent("pub_map_selfdriving_waypointsearch_add_ck", baseParams);
    }

    public static void trackSearchWaypointDeleteClick(AddressParam param, String type) {
        if (param == null) {
            return;
        }
        // This matches the waypoint add click except for the event id.
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("way_point_type", type);
        trackEvent("pub_map_selfdriving_waypointsearch_delete_ck", baseParams);
    }

    public static void trackSearchWaypointTranspositionClick(AddressParam param) {
        if (param == null) {
            return;
        }
        // This sends only the base parameters.
        Map<String, Object> baseParams = buildBaseParams(param);
        trackEvent("pub_map_selfdriving_waypointsearch_transposition_ck", baseParams);
    }

    public static void trackOperateRecordClick(AddressParam param, int operateName,int type,int result) {
        if (param == null) {
            return;
        }
        // All three operation values are ints.
        Map<String, Object> baseParams = buildBaseParams(param);
        baseParams.put("operate_object", operateName);
        baseParams.put("operate_type", type);
        baseParams.put("operate_result", result);
        trackEvent("pub_map_selfdriving_operate_record_ck", baseParams);
    }

    public static void trackDropoffUpSideSwitch(AddressParam param, String text) {
        if (param != null) {
            // This map holds only the passenger id and the description; no base parameters are
            // added.
            Map<String, Object> params = new HashMap<>();
            if (param.getUserInfoCallback != null) {
                params.put("passenger_id", param.getUserInfoCallback.getUid());
            }
            params.put("dropoff_up_side_desc", text);
            trackEvent("dropoff_up_side_sw", params);
        }
    }

    public static void trackDestinationSwitch(AddressParam param, boolean isShow) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (param.getUserInfoCallback != null) {
            params.put("passenger_id", param.getUserInfoCallback.getUid());
        }
        // query is attached only to the quit event, taken from param.query at that moment.
        if (!isShow) {
            params.put("query", param.query);
        }
        // isShow alone chooses between the show and quit event ids.
        String eventId = isShow ? "pas_destination_sw" : "pas_destination_quit";
        trackEvent(eventId, params);
    }

    public static void trackDropoffConfirmSwitch(AddressParam param, boolean isShow) {
        if (param != null) {
            Map<String, Object> params = new HashMap<>();
            if (param.getUserInfoCallback != null) {
                params.put("passenger_id", param.getUserInfoCallback.getUid());
            }
            // Both variants carry only passenger_id.
            String eventId = isShow ? "pas_dropoff_confirm_sw" : "pas_dropoff_confirm_quit";
            trackEvent(eventId, params);
        }
    }

    public static void trackDropoffConfirmBackClick(AddressParam param) {
        // There is no early return, so the event fires even for a null param, just without
        // passenger_id.
        Map<String, Object> params = new HashMap<>();
        if (param != null && param.getUserInfoCallback != null) {
            params.put("passenger_id", param.getUserInfoCallback.getUid());
        }
        trackEvent("dropoff_confirm_back_ck", params);
    }

    public static void trackDropoffConfirmButtonClick(AddressParam param, RpcPoi sugPoi, RpcPoi textPoi) {
        Map<String, Object> map = new HashMap<>();
        if (param != null && param.getUserInfoCallback != null) {
            map.put("passenger_id", param.getUserInfoCallback.getUid());
        }
        // The confirmed POI's id and display name are used only when isBaseInfoValid accepts
        // sugPoi.
        if (sugPoi != null && sugPoi.isBaseInfoValid()) {
            map.put("poiid_confirm", sugPoi.base_info.poi_id);
            map.put("poi_display_name_confirm", sugPoi.base_info.displayname);
        }
        // The card texts come from extend_info.dropOffCardInfo. Each level is null-checked, so any
        // missing part simply leaves its key out.
        if (sugPoi != null && sugPoi.extend_info != null) {
            StartBottomCardInfo StartBottomCardInfo = sugPoi.extend_info.dropOffCardInfo;
            if (StartBottomCardInfo != null) {
                ContentAndColor cardTop = StartBottomCardInfo.cardTop;
                if (cardTop != null) {
                    map.put("card_top_text", cardTop.content);
                }
                ContentAndColor cardBottom = StartBottomCardInfo.cardBottom;
                if (cardBottom != null) {
                    map.put("card_bottom_text", cardBottom.content);
                }
            }
        }
        // textPoi adds only its display name. The event is sent whatever the two POIs contain.
        if (textPoi != null && textPoi.isBaseInfoValid()) {
            map.put("poi_display_name", textPoi.base_info.displayname);
        }
        trackEvent("dropoff_confirm_button_ck", map);
    }

    public static void trackRegoFailed(AddressParam param, @Nullable LatLng latLng) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // passenger_id is added only when a user-info callback is set.
        if (param.getUserInfoCallback != null) {
            params.put("passenger_id", param.getUserInfoCallback.getUid());
        }
        // Coordinates are added only when a location is given. Otherwise the event carries at most
        // the passenger id.
        if (latLng != null) {
            params.put("rego_lat", latLng.latitude);
            params.put("rego_lng ", latLng.longitude);
            params.put("rego_lng", latLng.longitude);
        }
        trackEvent("drop_off_rego_failed", params);
    }

    public static String addressTypeName(int type) {
        // 1 maps to origin, 2 to dest, 3 to home and 4 to company. Any other value, such as 0 or
        // 5, maps to first_page.
        String result;
        if (type == 4) {
            result = "company";
        } else if (type == 3) {
            result = "home";
        } else if (type == 1) {
            result = "origin";
        } else if (type == 2) {
            result = "dest";
        } else {
            result = "first_page";
        }
        return result;
    }

    public static HashMap<String, Object> buildCommonPoiParams(RpcCommonPoi recCommonPoi) {
        // recCommonPoi must be non-null because its fields are read directly. A new HashMap is
        // returned on each call, so callers may add keys to it freely.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", recCommonPoi.poi_id);
        params.put("content", recCommonPoi.displayName);
        params.put("address", recCommonPoi.address);
        params.put("poi_lng", recCommonPoi.longitude);
        params.put("poi_lat", recCommonPoi.latitude);
        return params;
    }

    public static Map<String, Object> buildBaseParams(AddressParam param) {
        // A null param gives an empty map instead of an exception. This lets methods that skip the
        // null check still send their event with only their own keys.
        Map<String, Object> baseParams = new HashMap<>();
        if (param != null) {
            baseParams.put("product_id", param.productid);
            baseParams.put("current_page_id", param.currentPageId);
            baseParams.put("search_type", param.searchType);
            baseParams.put("last_page_id", param.lastPageId);
            if (param.getUserInfoCallback != null) {
                baseParams.put("passager_id", param.getUserInfoCallback.getUid());
            }
        }
        return baseParams;
    }

    public static void trackSimpleEvent(String eventName) {
        // A null map means the event carries no parameters.
        trackEvent(eventName, null);
    }

    public static void trackEvent(String eventName, Map<String, Object> params) {
        // Every event in this class passes through this one call to Omega.trackEvent.
        Omega.trackEvent(eventName, params);
    }

    public static void trackReportPoiChoose(String poiId) {
        // This shares the choose_report_poi event id with trackReportPoiPickup and sends only
        // poi_id.
        Map<String, Object> params = new HashMap<>();
        params.put("poi_id", poiId);
        trackEvent("choose_report_poi", params);
    }

    public static void trackReportPoiPickup(@Nullable LatLng latLng) {
        Map<String, Object> params = new HashMap<>();
        // page_id and entrance are fixed values. lng and lat are added as doubles only when a
        // location is given.
        params.put("page_id", "pickupconfirm");
        params.put("entrance", "homepage");
        if (latLng != null) {
            params.put("lng", latLng.longitude);
            params.put("lat", latLng.latitude);
        }
        trackEvent("choose_report_poi", params);
    }

    /**
     * A null uid or queryId is sent as an empty string, so both keys are always present.
     */
    public static void trackPoiReportPopClick(@Nullable String uid, @Nullable String queryId, int locationType) {
        String passengerId = uid == null ? emptyValue : uid;
        String searchId = queryId == null ? emptyValue : queryId;
        Map<String, Object> params = new HashMap<>();
        params.put("passenger_id", passengerId);
        params.put("search_id", searchId);
        params.put("click_type", locationType);
        trackEvent("map_poi_report_pop_ck", params);
    }

    public static void trackPoiReportEntranceClick(@Nullable String uid, @Nullable String queryId,
                                                   int locationType, int pageType) {
        // Nulls are replaced as in trackPoiReportPopClick. Here the int arguments go to
        // location_type and page_type instead of click_type.
        String passengerId = uid == null ? emptyValue : uid;
        String searchId = queryId == null ? emptyValue : queryId;
        Map<String, Object> params = new HashMap<>();
        params.put("passenger_id", passengerId);
        params.put("search_id", searchId);
        params.put("location_type", locationType);
        params.put("page_type", pageType);
        trackEvent("map_poi_report_entrance_ck", params);
    }

    public static void trackPoiReportEntranceSwitch(@Nullable String uid, @Nullable String queryId,
                                                    int locationType, int pageType) {
        // The keys are the same as in the entrance click; only the event id differs.
        String passengerId = uid == null ? emptyValue : uid;
        String searchId = queryId == null ? emptyValue : queryId;
        Map<String, Object> params = new HashMap<>();
        params.put("passenger_id", passengerId);
        params.put("search_id", searchId);
        params.put("location_type", locationType);
        params.put("page_type", pageType);
        trackEvent("map_poi_report_entrance_sw", params);
    }

}
