/*
 * Builds analytics parameter maps for the address-selection screens and sends each one through
 * Omega.trackEvent as a named event. Every method is a static, standalone entry point; most read
 * entrancePageId, callerId, addressType, is_transnational and enter_dchn from a PoiSelectParam,
 * and return early without sending anything when that param is null. addressType usually decides
 * both the page_id value and the event name, and values a switch doesn't handle send nothing. The
 * two poi-selection methods share poi field extraction through trackDestConfirmRecommendClick and
 * fillPoiTrackParams, which write into a map the caller already built instead of making their own.
 * No state is kept between calls.
 */
package com.sdk.address.util;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.address.bottom.type.PoiSelectType;
import com.sdk.address.address.bottom.util.BlockUtils;
import com.sdk.address.address.transnational.TransnationalUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.HashMap;
import java.util.Map;

/**
 * 选址页埋点
 */
public class PoiSelectorAddressTrack {
    public static final String TAG = "PoiSelectorAddressTrack";

    /**
     * 点击“更多”：点击内容，以及是否已填写地址
     */
    public static void trackHomeCompanyMoreButtonClick(PoiSelectParam param, RpcCommonPoi rpcCommonPoi) {
        // A null param drops the event entirely, because the passenger id and click_type both come
        // from it.
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // passenger_id is added only when a user-info callback is set, so the event can arrive
        // without that key.
        if(param.getUserInfoCallback != null){
            map.put("passenger_id",param.getUserInfoCallback.getUid());
        }
        // click_type is 0 only when addressType is 3 and 1 for every other value; for example,
        // addressType 4 gives 1.
        map.put("click_type",param.addressType == 3 ? 0 : 1);
        // With a common poi, its searchId is sent and is_already_set is 0; with null, searchid is
        // the empty string and is_already_set is 1.
        if(rpcCommonPoi != null) {
            map.put("searchid",rpcCommonPoi.searchId);
            map.put("is_already_set",0);
        }else{
            map.put("searchid","");
            map.put("is_already_set",1);
        }

        Omega.trackEvent("map_rec_home_company_more_button_ck", map);
    }

    /**
     * 工作地，家toast曝光
     */
    public static void trackHomeCompanyEditToast(PoiSelectParam param,String searchId,int eventContent){
        if (param == null) {
            return;
        }

        // Same layout as the "more" click event: an optional passenger_id, then searchid, with a
        // null id turned into the empty string so the key is always present.
        Map<String, Object> map = new HashMap<String, Object>();
        if(param.getUserInfoCallback != null){
            map.put("passenger_id",param.getUserInfoCallback.getUid());
        }
        if(searchId != null){
            map.put("searchid", searchId);
        }else{
            map.put("searchid", "");
        }
        // toast_type follows the same rule as click_type in the "more" event, 0 only for
        // addressType 3 and 1 otherwise; eventContent is passed through unchanged as
        // toast_content.
        map.put("toast_type", param.addressType == 3 ? 0 : 1);
        map.put("toast_content", eventContent);

        Omega.trackEvent("map_rec_home_company_edit_toast_sw",map);
    }

    /**
     * 推荐页/sug页，点击更多结果
     */
    public static void trackMoreResultsClick(PoiSelectParam param,String searchId,boolean isRecommend){
        if (param == null) {
            return;
        }

        // The payload is the same for both event names below; only isRecommend differs.
        Map<String, Object> map = new HashMap<String, Object>();
        if(param.getUserInfoCallback != null){
            map.put("passenger_id",param.getUserInfoCallback.getUid());
        }
        if(searchId != null){
            map.put("searchid", searchId);
        }else{
            map.put("searchid", "");
        }

        // true picks the recommendation-list event name, false picks the suggestion-list one.
        if(isRecommend){
            Omega.trackEvent("map_rec_more_results_ck", map);
        }else{
            Omega.trackEvent("map_sug_more_results_ck", map);
        }
    }

    /**
     * 目的地确认页，推荐列表tab点击埋点
     */
    public static void trackDestConfirmRecommendClick(Map<String, Object> map,RpcPoi rpcPoi){

        // This helper fills and sends the caller's map instead of making its own, so keys already
        // put there by trackPoiSelected (poi fields, ranks, searchid) go out with it, and the map
        // must be non-null. Tag and drop-off values are read only when isBaseInfoValid passes, and
        // only the first tag's name is used.
        if(rpcPoi != null && rpcPoi.isBaseInfoValid()){
            if(!CollectionUtil.isEmpty(rpcPoi.base_info.poi_tag)) {
                map.put("tag_name", rpcPoi.base_info.poi_tag.get(0).name);
            }
            if(rpcPoi.extend_info != null) {
                map.put("is_dropoff_confirm", rpcPoi.extend_info.enableEnterConfirmDropOffPage);
                // is_oversea is added only when extend_info exists and TransnationalUtil reports
                // the poi as WGS84; otherwise the key is absent rather than "0".
                if(TransnationalUtil.isWgs84(rpcPoi)){
                    map.put("is_oversea","1");
                }
            }
        }

        // page_id is always forced to "indvdestination" here, whichever selection type led to this
        // call.
        map.put("page_id", "indvdestination");
        Omega.trackEvent("didisix_destconfirm_torecomlst_ck", map);
    }

    /**
     * Adds poi-derived keys to the given map and returns that same map, so callers that reassign
     * the result keep every key they put earlier. click_type is 1 when BlockUtils classifies
     * base_info.type as a channel type and 0 otherwise, and channel_type carries the poi_id.
     */
    public static Map<String, Object> fillPoiTrackParams(Map<String, Object> map, RpcPoi rpcPoi, PoiSelectParam param){
        if(rpcPoi != null && rpcPoi.isBaseInfoValid()){
            if(!CollectionUtil.isEmpty(rpcPoi.base_info.poi_tag)) {
                map.put("tag_name", rpcPoi.base_info.poi_tag.get(0).name);
            }
            if(rpcPoi.extend_info != null) {
                map.put("is_dropoff_confirm", rpcPoi.extend_info.enableEnterConfirmDropOffPage);
            }
        }
        // These two keys depend only on rpcPoi being non-null, not on the isBaseInfoValid check
        // used for the tag and drop-off keys.
        if (rpcPoi != null) {
            map.put("click_type", BlockUtils.INSTANCE.isChannelType(rpcPoi.base_info.type) ? 1 : 0);
            map.put("channel_type", rpcPoi.base_info.poi_id);
        }
        // param is read without a null check here; each shown caller has already returned on a
        // null param. enter_dchn is copied only when it is non-empty.
        if (!TextUtils.isEmpty(param.enter_dchn)) {
            map.put("enter_dchn", param.enter_dchn);
        }

        return map;
    }

    /**
     * 出发地/目的地确认页，点击清空按钮的埋点
     */
    public static void trackClearQueryClick(PoiSelectParam param, String query) {
        if (param == null) {
            return;
        }

        // Only addressType 1 and 2 send an event; for any other value the map is built and then
        // dropped.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        switch (param.addressType) {
            case 1:
                map.put("page_id", "indvpickup");
                // query is attached only on the pickup page, with null or empty turned into "" so
                // the key is always present.
                map.put("query", TextUtils.isEmpty(query) ? "" : query);
                Omega.trackEvent("didisix_indvpickup_fromclear_ck", map);
                break;
            case 2:
                map.put("page_id", "indvdestination");
                Omega.trackEvent("didisix_destconfirm_toclear_ck", map);
                break;
            default:
                break;
        }
    }

    /**
     * 出发地/目的地城市列表点击埋点
     */
    public static void trackListCityClick(PoiSelectParam param, String city, String query) {
        if (param == null) {
            return;
        }

        // Unlike the clear event, display_name and query go to both page types; city is passed as
        // given and may be null.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        map.put("display_name", city);
        map.put("query", TextUtils.isEmpty(query) ? "" : query);
        switch (param.addressType) {
            case 1:
                map.put("page_id", "indvpickup");
                Omega.trackEvent("didisix_indvpickup_fromlistcity_ck", map);
                break;
            case 2:
                map.put("page_id", "indvdestination");
                Omega.trackEvent("didisix_destconfirm_tolistcity_ck", map);
                break;
            default:
                break;
        }
    }

    /**
     * 粘贴按钮点击
     */
    public static void trackPasteClick() {
        // Paste events carry no parameters; an empty map is still passed to trackEvent.
        Map<String, Object> map = new HashMap<String, Object>();
        Omega.trackEvent("map_rec_paste_ck",map);
    }

    /**
     * 粘贴按钮曝光
     */
    public static void trackPasteShow() {
        Map<String, Object> map = new HashMap<String, Object>();
        Omega.trackEvent("map_rec_paste_sw",map);
    }

    /**
     * suggestion入口曝光
     */
    public static void trackEntranceShow(int place_type){
        // place_type is passed through unchanged from the caller.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("place_type", place_type);
        Omega.trackEvent("map_sug_entrance_sw",map);
    }

    /**
     * 推荐列表poi选择点击
     */
    public static void trackPoiSelected(PoiSelectParam param, int splitBlock, int splitSize, int cityId,
                                      int cityRank, int poiRank, long time, RpcPoi rpcPoi,
                                      PoiSelectType type, int rank){

        if (param == null) {
            return;
        }

        // The shared selection payload is built first; the PoiSelectType switch below then decides
        // which page fields and which event name are added.
        Map<String, Object> map = new HashMap<String, Object>();
        if(param.getUserInfoCallback != null){
            map.put("passenger_id",param.getUserInfoCallback.getUid());
        }
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // Name, address, id, coordinates and srctag are included only when the poi passes
        // isBaseInfoValid; the rank and timing numbers are always sent.
        if (rpcPoi != null && rpcPoi.isBaseInfoValid()) {
            map.put("display_name", rpcPoi.base_info.displayname);
            map.put("display_address", rpcPoi.base_info.address);
            map.put("poi_id", rpcPoi.base_info.poi_id);
            map.put("poi_lat", rpcPoi.base_info.lat);
            map.put("poi_lng", rpcPoi.base_info.lng);
            map.put("srctag", rpcPoi.base_info.srctag);
        }
        map.put("split_block", splitBlock);
        map.put("ck_city_id", cityId);
        map.put("city_rank", cityRank);
        map.put("poi_rank", poiRank);
        map.put("rank", rank);
        map.put("choose_time", time);

        // searchid is left out entirely when the poi has none, rather than sent as "" as in the
        // toast and "more" events.
        if (rpcPoi != null && !TextUtils.isEmpty(rpcPoi.searchId)) {
            map.put("searchid", rpcPoi.searchId);
        }
        // type must be non-null, since switching on a null enum throws NullPointerException.
        switch (type) {
            case POI_SELECT:
            case REPORT_POI:
                // For POI_SELECT and REPORT_POI, addressType 1 sends the pickup recommendation
                // event here, 2 hands the map to trackDestConfirmRecommendClick, and any other
                // value sends nothing.
                switch (param.addressType) {// 只统计出发地/目的地确认页推荐列表的点击
                    case 1:
                        map.put("page_id", "indvpickup");
                        if(param.is_transnational){
                            map.put("is_oversea","1");
                        }
                        Omega.trackEvent("didisix_indvpickup_fromrecomlst_ck", map);
                        break;
                    case 2:
                        trackDestConfirmRecommendClick(map, rpcPoi);
                        break;
                }
                break;
            // DESTINATION_CONFIRM skips the addressType check and always goes through the
            // destination helper, which adds the tag, drop-off and oversea keys from the poi.
            case DESTINATION_CONFIRM:
                trackDestConfirmRecommendClick(map, rpcPoi);
                break;
            // Same result as addressType 1 above; here is_oversea follows param.is_transnational,
            // while the destination helper uses the poi's coordinate system.
            case DEPARTURE_CONFIRM:
                map.put("page_id", "indvpickup");
                if(param.is_transnational){
                    map.put("is_oversea","1");
                }
                Omega.trackEvent("didisix_indvpickup_fromrecomlst_ck", map);
                break;
            // WAY_POINT repeats the helper's tag and drop-off logic inline but sets page_id
            // "waypoint" and location_type (0 for addressType 2, 1 otherwise), then sends under
            // the destination recommendation event name.
            case WAY_POINT:
                if(rpcPoi != null && rpcPoi.isBaseInfoValid()){
                    if(!CollectionUtil.isEmpty(rpcPoi.base_info.poi_tag)) {
                        map.put("tag_name", rpcPoi.base_info.poi_tag.get(0).name);
                    }
                    if(rpcPoi.extend_info != null) {
                        map.put("is_dropoff_confirm", rpcPoi.extend_info.enableEnterConfirmDropOffPage);
                    }
                }
                map.put("page_id", "waypoint");
                map.put("location_type", param.addressType == 2 ? 0 : 1);
                if(param.is_transnational){
                    map.put("is_oversea","1");
                }
                Omega.trackEvent("didisix_destconfirm_torecomlst_ck", map);
                break;
            default:
                break;
        }
    }

    /**
     * 记录使用本地缓存查询poi的结果
     */
    public static void trackLocalCacheUse(int cacheCityId, String query, boolean isReply, boolean isSuccess, int errorNo) {
        // isReply picks the recommendation event pair over the suggestion pair, and isSuccess
        // picks the plain name over the _failed one; for example, isReply false and isSuccess
        // false sends tech_map_sug_use_local_cache_failed with cache_city_id, error_code and
        // query.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cache_city_id", cacheCityId);
        map.put("error_code", errorNo);
        if (isReply) {
            if (isSuccess) {
                Omega.trackEvent("tech_map_rec_use_local_cache", map);
            } else {
                Omega.trackEvent("tech_map_rec_use_local_cache_failed", map);
            }
        } else {
            // query is added only for the suggestion pair; error_code goes out in all four cases.
            map.put("query", query);
            if (isSuccess) {
                Omega.trackEvent("tech_map_sug_use_local_cache", map);
            } else {
                Omega.trackEvent("tech_map_sug_use_local_cache_failed", map);
            }
        }
    }

    /**
     * 点击导航栏返回按钮
     */
    public static void trackBackClick(PoiSelectParam param) {

        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("caller_id", param.callerId);
        map.put("entrance_page_id", param.entrancePageId);
        // 1 maps to the pickup page and 2 to the destination page; 3 and 4 share one event name
        // and differ only in page_id, "home" or "company".
        switch (param.addressType) {
            case 1:
                map.put("page_id", "indvpickup");
                Omega.trackEvent("map_indvpickup_back_ck", map);
                break;
            case 2:
                map.put("page_id", "indvdestination");
                Omega.trackEvent("map_destconfirm_back_ck", map);
                break;
            case 3:
                map.put("page_id", "home");
                Omega.trackEvent("map_homecompany_setting_back_ck", map);
                break;
            case 4:
                map.put("page_id", "company");
                Omega.trackEvent("map_homecompany_setting_back_ck", map);
                break;
            default:
                break;
        }
    }

    /**
     * 点击取消按钮
     */
    public static void trackCancelClick(PoiSelectParam param) {

        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // Same four-way mapping as the back click, with each page's own cancel event name.
        switch (param.addressType) {
            case 1:
                map.put("page_id", "indvpickup");
                Omega.trackEvent("didisix_indvpickup_fromcancel_ck", map);
                break;
            case 2:
                map.put("page_id", "indvdestination");
                Omega.trackEvent("didisix_destconfirm_toback_ck", map);
                break;
            case 3:
                map.put("page_id", "home");
                Omega.trackEvent("map_homecompany_setting_cancel_ck", map);
                break;
            case 4:
                map.put("page_id", "company");
                Omega.trackEvent("map_homecompany_setting_cancel_ck", map);
                break;
            default:
                break;
        }
    }

    /**
     * 点击切换城市按钮
     */
    public static void trackSwitchCity(PoiSelectParam param, RpcCity rpcCity) {
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // city_id and city_name are omitted when rpcCity is null; the event still fires.
        if (rpcCity != null) {
            map.put("city_id", rpcCity.cityId);
            map.put("city_name", rpcCity.name);
        }
        switch (param.addressType) {
            case 1:
                map.put("page_id", "indvpickup");
                Omega.trackEvent("didisix_indvpickup_fromswtcity_ck", map);
                break;
            case 2:
                map.put("page_id", "indvdestination");
                Omega.trackEvent("didisix_destconfirm_toswtcity_ck", map);
                break;
            default:
                break;
        }
    }

    /**
     * 点击城市输入框时
     */
    public static void trackQueryCityClick(PoiSelectParam param, String query) {
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        map.put("query", TextUtils.isEmpty(query) ? "" : query);
        // The event fires only while PoiPageId reports page id 102; on any other page nothing is
        // sent, even for addressType 1 or 2.
        if (PoiPageId.getPageId() == 102) {
            switch (param.addressType) {
                case 1:
                    map.put("page_id", "indvpickup");
                    Omega.trackEvent("didisix_indvpickup_fromqrycity_ck", map);
                    break;
                case 2:
                    map.put("page_id", "indvdestination");
                    Omega.trackEvent("didisix_destconfirm_toqrycity_ck", map);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 点击公司地址
     */
    public static void trackCompanyAddressClick(PoiSelectParam param, RpcCommonPoi rpcCommonPoi) {
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // display_name is the fixed literal "company", not a poi name; address, id and coordinates
        // come from the common poi only when one is given.
        map.put("display_name", "company");// 公司
        if (rpcCommonPoi != null) {
            map.put("display_address", rpcCommonPoi.address);
            map.put("poi_id", rpcCommonPoi.poi_id);
            map.put("poi_lng", rpcCommonPoi.longitude);
            map.put("poi_lat", rpcCommonPoi.latitude);
        }
        // page_id is "indvpickup" only for addressType 1; every other value, 3 and 4 included,
        // reports "indvdestination". The event name is the same either way.
        map.put("page_id", param.addressType == 1 ? "indvpickup" : "indvdestination");
        Omega.trackEvent("didisix_destconfirm_towkaddr_ck", map);

    }

    /**
     * 点击家地址
     */
    public static void trackHomeAddressClick(PoiSelectParam param, RpcCommonPoi rpcCommonPoi) {
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // Same layout as the company click, with the literal "home" as display_name and its own
        // event name.
        map.put("display_name", "home");// 家
        if (rpcCommonPoi != null) {
            map.put("display_address", rpcCommonPoi.address);
            map.put("poi_id", rpcCommonPoi.poi_id);
            map.put("poi_lng", rpcCommonPoi.longitude);
            map.put("poi_lat", rpcCommonPoi.latitude);
        }
        map.put("page_id", param.addressType == 1 ? "indvpickup" : "indvdestination");
        Omega.trackEvent("didisix_destconfirm_tohmaddr_ck", map);
    }

    /**
     * 用户进入页面
     */
    public static void trackSwitchShow(PoiSelectParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // is_oversea is added only when param.is_transnational is true, never as "0".
        if (param.is_transnational) {
            map.put("is_oversea", "1");
        }

        if (!TextUtils.isEmpty(param.enter_dchn)) {
            map.put("enter_dchn", param.enter_dchn);
        }
        // This event has no page_id key; the event name alone tells the pickup and destination
        // pages apart.
        switch (param.addressType) {
            case 1:
                Omega.trackEvent("didisix_indvpickup_sw", map);
                break;
            case 2:
                // Only the destination page adds product_id and user_id.
                map.put("product_id", param.productid);
                map.put("user_id", param.getUserId());
                Omega.trackEvent("didisix_destconfirm_sw", map);
                break;
            default:
                break;
        }
    }

    /**
     * 用户退出
     */
    public static void trackQuit(PoiSelectParam param, RpcPoi dep_poi, RpcPoi dst_poi) {
        if (param == null) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        // Each endpoint's coordinates are added only when that poi passes isBaseInfoValid, so
        // quitting without a valid destination sends only the from_ pair.
        if (dep_poi != null && dep_poi.isBaseInfoValid()) {
            map.put("from_lat", dep_poi.base_info.lat);
            map.put("from_lng", dep_poi.base_info.lng);
        }
        if (dst_poi != null && dst_poi.isBaseInfoValid()) {
            map.put("to_lat", dst_poi.base_info.lat);
            map.put("to_lng", dst_poi.base_info.lng);
        }
        switch (param.addressType) {
            case 1:
                Omega.trackEvent("didisix_indvpickup_quit", map);
                break;
            case 2:
                // query comes from param.query rather than an argument, and only on the
                // destination page.
                map.put("query", param.query);
                Omega.trackEvent("didisix_destconfirm_quit", map);
                break;
            default:
                break;
        }
    }

    /**
     * sug类型下点击submit
     */
    public static void trackSubmitClick(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        // place_type is passed through unchanged.
        map.put("place_type", type);
        Omega.trackEvent("map_sug_submit_ck",map);
    }

    /**
     * suggestion列表poi选择点击
     */
    public static void trackSuggestionPoiSelected(PoiSelectParam param, int splitBlock, int splitSize, int cityId,
                                                 int cityRank, int poiRank, int innerRank, long time, String query,
                                                 RpcPoi rpcPoi, PoiSelectType type, int rank){

        if (param == null) {
            return;
        }

        // Same base payload as trackPoiSelected, plus query, rank_sub and a fixed srctag; here
        // searchid is added only together with the valid base-info fields.
        Map<String, Object> map = new HashMap<String, Object>();
        if(param.getUserInfoCallback != null){
            map.put("passenger_id",param.getUserInfoCallback.getUid());
        }
        map.put("entrance_page_id", param.entrancePageId);
        map.put("caller_id", param.callerId);
        if (rpcPoi != null && rpcPoi.isBaseInfoValid()) {
            map.put("display_name", rpcPoi.base_info.displayname);
            map.put("display_address", rpcPoi.base_info.address);
            map.put("poi_id", rpcPoi.base_info.poi_id);
            map.put("poi_lat", rpcPoi.base_info.lat);
            map.put("poi_lng", rpcPoi.base_info.lng);
            map.put("searchid", rpcPoi.searchId);
        }

        map.put("query", TextUtils.isEmpty(query) ? "" : query);
        map.put("split_block", splitBlock);
        map.put("ck_city_id", cityId);
        map.put("city_rank", cityRank);
        map.put("poi_rank", poiRank);
        map.put("rank", rank);

        // rpcPoi and its base_info must be non-null, since they are read here directly. innerRank
        // is sent as rank_sub unless base_info.type equals "channel"; a null type counts as
        // different, so it still gets rank_sub.
        if(!TextUtils.equals("channel",rpcPoi.base_info.type)){
            map.put("rank_sub", innerRank);
        }
        // srctag is always "autocomplete" here, while trackPoiSelected copies the poi's own
        // srctag.
        map.put("srctag", "autocomplete");
        map.put("choose_time", time);

        // type must be non-null for this switch. Branches that call fillPoiTrackParams reassign
        // map to the same instance, so the base keys above stay in the map.
        switch (type) {
            case POI_SELECT:
            case REPORT_POI: {
                // As in the recommendation version, only addressType 1 and 2 send for POI_SELECT
                // and REPORT_POI; other values send nothing.
                switch (param.addressType) {// 只统计出发地/目的地确认页推荐列表的点击
                    case 1: {
                        map = fillPoiTrackParams(map,rpcPoi,param);
                        map.put("page_id", "indvpickup");
                        if(param.is_transnational){
                            map.put("is_oversea","1");
                        }
                        Omega.trackEvent("didisix_indvpickup_fromsuglst_ck", map);
                    }
                        break;
                    case 2:
                        map = fillPoiTrackParams(map,rpcPoi,param);
                        map.put("page_id", "indvdestination");
                        if(param.is_transnational){
                            map.put("is_oversea","1");
                        }
                        Omega.trackEvent("didisix_destconfirm_tosuglst_ck", map);
                        break;
                }
                break;
            }
            // WAY_POINT and DESTINATION_CONFIRM send the same destination suggestion event name
            // and differ only in page_id.
            case WAY_POINT: {
                map = fillPoiTrackParams(map,rpcPoi,param);
                new StringBuilder().append("didisix_destconfirm_tosuglst_ck: ").append(map.toString());
                map.put("page_id", "waypoint");
                if(param.is_transnational){
                    map.put("is_oversea","1");
                }
                Omega.trackEvent("didisix_destconfirm_tosuglst_ck", map);
            }
            break;
            // DEPARTURE_CONFIRM skips fillPoiTrackParams, so it lacks tag_name, click_type,
            // channel_type and enter_dchn, and it reports under the pickup recommendation event
            // name, not a suggestion one.
            case DEPARTURE_CONFIRM:
                map.put("page_id", "indvpickup");
                if(param.is_transnational){
                    map.put("is_oversea","1");
                }
                Omega.trackEvent("didisix_indvpickup_fromrecomlst_ck", map);
                break;
            case DESTINATION_CONFIRM: {
                map = fillPoiTrackParams(map,rpcPoi,param);
                map.put("page_id", "indvdestination");
                if(param.is_transnational){
                    map.put("is_oversea","1");
                }
                Omega.trackEvent("didisix_destconfirm_tosuglst_ck", map);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 用户输入
     */
    public static void trackQueryInput(PoiSelectParam param,String query,String searchId) {

        if (param == null) {
            return;
        }

        // searchid and query are stored exactly as given, null included, which HashMap allows; no
        // "" substitution is done here.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entrance_page_id", param.entrancePageId);
        map.put("searchid", searchId);
        map.put("caller_id", param.callerId);
        map.put("query", query);
        if(param.is_transnational){
            map.put("is_oversea","1");
        }

        // Only addressType 1 and 2 emit; the oversea flag above is set before the page is known,
        // so both pages can carry it.
        switch (param.addressType) {
            case 1:
                map.put("page_id","indvpickup");
                Omega.trackEvent("didisix_indvpickup_fromqryinput_ck",map);
                break;
            case 2:
                map.put("page_id","indvdestination");
                Omega.trackEvent("didisix_destconfirm_toqryinput_ck",map);
                break;
            default:
                break;
        }
    }

    /**
     * suggestion页面反馈入口曝光
     */
    public static void trackFeedbackShow(int type) {
        // The three feedback events each send only place_type, under their own event names.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("place_type",type);
        Omega.trackEvent("map_sug_feedback_sw",map);
    }

    /**
     * suggestion页面反馈入口点击
     */
    public static void trackFeedbackClick(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("place_type",type);
        Omega.trackEvent("map_sug_feedback_ck",map);
    }

    /**
     * 反馈弹窗提交点击
     */
    public static void trackFeedbackSubmitClick(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("place_type",type);
        Omega.trackEvent("map_sug_feedback_submit_ck",map);
    }

    /**
     * 推荐结果返回
     */
    public static void trackRecResult(int count, String searchId, boolean fromCache, boolean hasHistory, int errno) {
        // The booleans are sent as 1 or 0; for example, fromCache true and hasHistory false give
        // from_cache 1 and has_history 0. The key is search_id, not the searchid used by the page
        // events.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("count", count);
        map.put("search_id", searchId);
        map.put("from_cache", fromCache ? 1 : 0);
        map.put("has_history", hasHistory ? 1 : 0);
        map.put("errno", errno);
        Omega.trackEvent("map_poi_rec_result", map);
    }

    /**
     * 常用地址操作结果; type 0 选中, 1 设置, 2 修改, 3 删除
     */
    public static void trackCommonAddressResult(PoiSelectParam param, String searchId, int type) {
        // A null param does not stop this event; entrance_page_id and poi_type are simply left
        // out. poi_type is the raw addressType number.
        Map<String, Object> map = new HashMap<String, Object>();
        if (param != null) {
            map.put("entrance_page_id", param.entrancePageId);
            map.put("poi_type", param.addressType);
        }
        map.put("search_id", searchId);
        map.put("type", type);
        Omega.trackEvent("map_poi_common_address_result", map);
    }

    /**
     * sug结果返回
     */
    public static void trackSuggestResult(PoiSelectParam param, String query, String searchId) {
        // Same null handling as the common-address result: the event always fires, with query and
        // search_id passed as given.
        Map<String, Object> map = new HashMap<String, Object>();
        if (param != null) {
            map.put("entrance_page_id", param.entrancePageId);
            map.put("poi_type", param.addressType);
        }
        map.put("query", query);
        map.put("search_id", searchId);
        Omega.trackEvent("map_poi_sug_result", map);
    }
}
