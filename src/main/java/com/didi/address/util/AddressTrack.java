/*
 * Turns actions on the address search screens into analytics events. Each public tracking method
 * takes an AddressParam and values specific to the event, builds a key-value map, and passes it
 * with a fixed event name to trackOmegaEvent, which is the single call into Omega.trackEvent. Most
 * maps start from buildBaseParams, which copies product, page, search type and user id from the
 * AddressParam; a few events build their own map instead. Most methods send nothing when the
 * AddressParam is null, but some send anyway because buildBaseParams accepts null. The class keeps
 * no state; its one write is resetting AddressParam.openWay in trackSugListShow, and getCityIndex
 * only computes a number.
 */
package com.didi.address.util;

import android.text.TextUtils;

import com.didi.address.fastframe.CollectionUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 目的地搜索上报具体数据
 *
 */
public class AddressTrack {
    /**
     * Placeholder written into POI keys when the POI or its base info is missing, so those events
     * still carry every key; trackRecItemDelete, trackSugItemClick and trackItemSelect use it.
     */
    public static final String EMPTY_VALUE = "";
    public static final String DEFAULT_VALUE = "-1";

    public static final String ERROR_NETWORK = "networkerror";
    public static final String ERROR_NO_INFO = "noinfo";
    public static final String ERROR_OTHER = "other";
    public static final String ERROR_NO_LOGIN = "nologin";

    // value
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;

    public static final String TYPE_REC = "rec";
    public static final String TYPE_SUG = "sug";

    /**
     * 上报推荐tab点击时间
     */
    public static void trackRecTabClick(AddressParam param, int rank, String chooseTime) {
        // A null param ends the call before any map is built, so no event is sent at all; most
        // methods below open with the same guard.
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("choose_time", chooseTime);
        params.put("rank", rank);
        // query is read from the AddressParam rather than passed in, so it reflects whatever text
        // the param holds when this runs.
        params.put("query", param.query);

        // trackRecTabClickType sends this same event name with click_type instead of choose_time,
        // rank and query; the two are told apart only by their keys.
        trackOmegaEvent("pub_map_selfdriving_rec_tab_ck", params);
    }

    /**
     * 推荐：点击清除(删除所有)
     */
    public static void trackRecDeleteClick(AddressParam param, String baseinfo) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // The caller's baseinfo string is sent under trace_id as given; nothing checks it, so a
        // null value goes into the map as null.
        params.put("trace_id", baseinfo);
        trackOmegaEvent("pub_map_selfdriving_rec_delete_ck", params);
    }

    /**
     * 推荐：Item删除按钮点击
     */
    public static void trackRecItemDelete(AddressParam param, RpcPoiBaseInfo mRpcPoiBaseInfo,
                                          String workflow_key, int delRank, String baseinfo) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // With no base info the four POI keys still go in, holding EMPTY_VALUE, so this event
        // always has show_type, poi_id, poi_name and poi_address.
        if (mRpcPoiBaseInfo != null) {
            params.put("show_type", mRpcPoiBaseInfo.showType);
            params.put("poi_id", mRpcPoiBaseInfo.poi_id);
            params.put("poi_name", mRpcPoiBaseInfo.displayname);
            params.put("poi_address", mRpcPoiBaseInfo.address);
        } else {
            params.put("show_type", EMPTY_VALUE);
            params.put("poi_id", EMPTY_VALUE);
            params.put("poi_name", EMPTY_VALUE);
            params.put("poi_address", EMPTY_VALUE);
        }
        params.put("trace_id", baseinfo);
        // workflow_key is reported as content and delRank as rank, next to the trace_id taken from
        // baseinfo.
        params.put("content", workflow_key);
        params.put("rank", delRank);

        trackOmegaEvent("pub_map_selfdriving_rec_item_delete_ck", params);
    }

    /**
     * 推荐：更多点击
     */
    public static void trackRecItemMore(AddressParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        trackOmegaEvent("pub_map_selfdriving_rec_item_more_ck", params);
    }

    /**
     * 推荐：最终删除按钮点击
     */
    public static void trackRecFinallyDeleteClick(AddressParam param, String baseinfo) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("trace_id", baseinfo);
        trackOmegaEvent("pub_map_selfdriving_rec_finallydelete_ck", params);
    }

    /**
     * 推荐：收藏点击
     */
    public static void trackRecFavouriteClick(AddressParam param) {
        if (param == null) {
            return;
        }

        // Only the base keys are sent; a favourite click carries no extra values.
        trackOmegaEvent("pub_map_selfdriving_rec_favourite_ck", buildBaseParams(param));
    }

    /**
     * 推荐：点击某条快捷工作流
     */
    public static void trackRecItemWorkflowClick(AddressParam param, RpcPoiBaseInfo mpoiBaseInfo, int workflow_id) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // Unlike trackRecItemDelete, a null base info leaves show_type and content out of the map
        // instead of filling them with EMPTY_VALUE; content here is the POI display name.
        if (mpoiBaseInfo != null) {
            params.put("show_type", mpoiBaseInfo.showType);
            params.put("content", mpoiBaseInfo.displayname);
        }
        // workflow_id is put in even when the base info is null, so a workflow click always
        // reports which workflow was chosen.
        params.put("workflow_id", workflow_id);

        // trackRecItemClick sends this same event name; a workflow click is the one with
        // workflow_id and without poi_id.
        trackOmegaEvent("pub_map_selfdriving_rec_item_ck", params);
    }

    /**
     * 推荐：item点击
     */
    public static void trackRecItemClick(AddressParam param, RpcPoi mRpcPoi, int rank,
                                         String choosed_time) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // POI keys need both the RpcPoi and its base_info; if either is null the event goes out
        // with only the base keys, choose_time and rank.
        if (null != mRpcPoi && null != mRpcPoi.base_info) {
            params.put("poi_id", mRpcPoi.base_info.poi_id);
            params.put("poi_name", mRpcPoi.base_info.displayname);
            params.put("poi_address", mRpcPoi.base_info.address);
            params.put("poi_lat", mRpcPoi.base_info.lat);
            params.put("poi_lng", mRpcPoi.base_info.lng);
            params.put("srctag", mRpcPoi.base_info.srctag);
        }
        params.put("choose_time", choosed_time);
        params.put("rank", rank);

        trackOmegaEvent("pub_map_selfdriving_rec_item_ck", params);
    }

    /**
     * 推荐：item图标点击
     */
    public static void trackRecIconClick(AddressParam param, RpcPoi mRpcPoi, int rank, String chooseTime) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        if (null != mRpcPoi && null != mRpcPoi.base_info) {
            // Same POI keys as trackRecItemClick plus city_id, and query is added below, so icon
            // clicks carry more context than row clicks.
            params.put("city_id", mRpcPoi.base_info.city_id);
            params.put("poi_id", mRpcPoi.base_info.poi_id);
            params.put("poi_name", mRpcPoi.base_info.displayname);
            params.put("poi_address", mRpcPoi.base_info.address);
            params.put("poi_lat", mRpcPoi.base_info.lat);
            params.put("poi_lng", mRpcPoi.base_info.lng);
            params.put("srctag", mRpcPoi.base_info.srctag);
        }
        params.put("choose_time", chooseTime);
        params.put("rank", rank);
        params.put("query", param.query);

        trackOmegaEvent("pub_map_selfdriving_rec_icon_ck", params);
    }

    /**
     * 上报推荐列表之SIV
     */
    public static void trackRecShow(AddressParam param, int reclist_sum,
                                    String request_time, String error_type,
                                    String traceId, int isRecTab, String mRecTab,
                                    int is_favourite_tab, int is_mylocation,
                                    int is_history, int recItemNum,int first_workflow) {

        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("reclist_sum", reclist_sum);
        // request_time and error_type are sent as the caller's strings; no conversion or check
        // happens here.
        params.put("request_time", request_time);
        params.put("error_type", error_type);

        // This adds passager_id next to the passenger_id that buildBaseParams already put in, both
        // from getUid(); neither is set when the callback is null.
        if (param.getUserInfoCallback != null ) {
            params.put("passager_id", param.getUserInfoCallback.getUid());
        }
        params.put("trace_id", traceId);
        // The int show_* flags, the tab list string and first_workflow are sent unchanged; this
        // method does not range-check them.
        params.put("show_rec_tab", isRecTab);
        params.put("show_rec_tablist", mRecTab);
        params.put("show_favourite_tab", is_favourite_tab);
        params.put("show_mylocation", is_mylocation);
        params.put("show_history", is_history);
        params.put("show_rec_item_num", recItemNum);
        params.put("workflow_id",first_workflow);
        trackOmegaEvent("pub_map_selfdriving_rec_sw", params);
    }


    /**
     * sug为空兜底数据填充点击
     */
    public static void trackSugFillClick(AddressParam param, String result, int fill_query_rank) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("query", param.query);
        // result, the text filled in for an empty suggestion list, goes in as fill_query next to
        // the query read from the param.
        params.put("fill_query", result);
        params.put("fill_query_rank", fill_query_rank);

        trackOmegaEvent("pub_map_selfdriving_sug_fill_ck", params);
    }

    /**
     * sug为空兜底数据填充展现
     */
    public static void trackSugFillShow(AddressParam param, String result) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("query", param.query);
        params.put("fill_query", result);
        trackOmegaEvent("pub_map_selfdriving_sug_fill_sw", params);
    }

    /**
     * sug清空按钮点击
     */
    public static void trackSugClearClick(AddressParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("query", param.query);
        trackOmegaEvent("pub_map_selfdriving_sug_clear_ck", params);
    }

    /**
     * sug请求发起
     */
    public static void trackSugRequest(AddressParam param, String traceId) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("trace_id", traceId);
        // Coordinates and city_id are added only when currentAddress is set; city_id is taken from
        // the param itself, not from the address, yet it is still skipped when the address is
        // null.
        if (param.currentAddress != null) {
            params.put("current_lat", param.currentAddress.lat);
            params.put("current_lng", param.currentAddress.lng);
            params.put("city_id", param.city_id);
        }
        params.put("query", param.query);

        trackOmegaEvent("pub_map_selfdriving_sug_request_ck", params);
    }

    /**
     * 统计列表中直到目标城市为止出现的城市条目数，从-1开始计数
     */
    public static int getCityIndex(RpcPoiBaseInfo mRpcPoiBaseInfo, ArrayList<RpcPoi> mRpcPois) {
        // A list that CollectionUtil reports as empty returns -1 at once, the same value as a list
        // holding no city entries.
        if (CollectionUtil.isCollectionEmpty(mRpcPois)) {
            return -1;
        }

        // index starts at -1 so the first city entry counted becomes 0. Example: entries [poi with
        // city_id 1, city with city_id 2, city with city_id 3] and target city_id 3: the poi adds
        // nothing, the first city makes 0, the second makes 1 and matches, so 1 is returned.
        int index = -1;
        for (RpcPoi mRpcPoi : mRpcPois) {
            // Null entries and entries without base_info are neither counted nor compared.
            if (mRpcPoi == null || mRpcPoi.base_info == null) {
                continue;
            }

            // The count is raised before the match test, so a matching city entry counts itself,
            // while a matching non-city entry stops the loop without adding.
            if ("city".equals(mRpcPoi.base_info.type)) {
                index += 1;
            }

            // The loop stops at the first entry whose city_id equals the target's; mRpcPoiBaseInfo
            // is read here, so it must be non-null whenever the list has a usable entry. With no
            // match the result is the number of city entries minus one.
            if (mRpcPoi.base_info.city_id == mRpcPoiBaseInfo.city_id) {
                break;
            }
        }

        return index;
    }

    /**
     * sug item点击
     */
    public static void trackSugItemClick(AddressParam param, RpcPoi mRpcPoi, int rank, int ranksub,
                                         String choosed_time, String query) {

        // There is no null guard here: buildBaseParams returns an empty map for a null param, so
        // the event is still sent with just the keys added below.
        Map<String, Object> params = buildBaseParams(param);
        if (null != mRpcPoi && null != mRpcPoi.base_info) {
            params.put("city_id", mRpcPoi.base_info.city_id);
            params.put("poi_id", mRpcPoi.base_info.poi_id);
            params.put("poi_name", mRpcPoi.base_info.displayname);
            params.put("poi_address", mRpcPoi.base_info.address);
            params.put("poi_lat", mRpcPoi.base_info.lat);
            params.put("poi_lng", mRpcPoi.base_info.lng);
            params.put("srctag", mRpcPoi.base_info.srctag);
            // trace_id comes from the POI's own searchId, not from a caller argument, and is
            // absent when the POI or its base_info is null.
            params.put("trace_id", mRpcPoi.base_info.searchId);
            // sub_poi_label is the name of the first selected tag only when the list is non-empty
            // and its first element is non-null, otherwise EMPTY_VALUE; either way it is set only
            // inside the base_info branch.
            if (!CollectionUtil.isCollectionEmpty(mRpcPoi.base_info.poi_tag_select) && mRpcPoi.base_info.poi_tag_select.get(0) != null) {
                params.put("sub_poi_label", mRpcPoi.base_info.poi_tag_select.get(0).name);
            } else {
                params.put("sub_poi_label", EMPTY_VALUE);
            }
        }
        params.put("choose_time", choosed_time);
        params.put("rank", rank);
        params.put("rank_sub", ranksub);
        // query is the caller's argument here, not param.query, so it can differ from the text the
        // param holds.
        params.put("query", query);

        trackOmegaEvent("pub_map_selfdriving_sug_item_ck", params);
    }

    /**
     * 用户输入搜索结果列表之SIV
     */
    public static void trackSugListShow(AddressParam param, int sug_sum,
                                        String request_time, String error_type, String query,
                                        String searchId, boolean isShowCitySection, int subShowNum, String suggestionType) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("sug_sum", sug_sum);
        params.put("request_time", request_time);
        params.put("error_type", error_type);
        params.put("query", query);
        params.put("trace_id", searchId);
        // Both booleans are sent as numbers: VALUE_ONE when true and a literal 0 when false.
        params.put("is_section", isShowCitySection ? VALUE_ONE : 0);
        params.put("section_limit", param.cityLimit ? VALUE_ONE : 0);
        params.put("sug_have_sub_sum", subShowNum);
        params.put("suggestion_list", suggestionType);
        // openWay is reported once as way and then overwritten with click, so a later list show
        // with the same param reports click unless the caller sets openWay again; a null or empty
        // openWay leaves way out.
        if(!TextUtils.isEmpty(param.openWay)){
            params.put("way", param.openWay);
            param.openWay = "click";
        }
        trackOmegaEvent("pub_map_selfdriving_sug_list_sw", params);
    }


    /**
     * 搜索无结果点击
     */
    public static void trackNoResultClick() {
        // Sends the event with no parameter map at all, going through trackSimpleEvent.
        trackSimpleEvent("click_no_result");
    }

    /**
     * 数据统计 简单事件
     *
     * @param str 事件名
     */
    public static void trackSimpleEvent(String str) {
        // Passes null as the map, so simple events carry no keys from any AddressParam.
        trackOmegaEvent(str, null);
    }

    /**
     * 数据统计处理封装
     *
     * @param str 事件名
     * @param map 参数key和value
     */
    public static void trackOmegaEvent(String str, Map<String, Object> map) {
        // Every event in this class ends here, so this line is the one place where reporting
        // reaches Omega.trackEvent.
        Omega.trackEvent(str, map);
    }

    /**
     * 目的地基础SIV参数
     * @param param
     * @return
     */
    public static Map<String, Object> buildBaseParams(AddressParam param) {
        // A new HashMap per call, so each caller can add or overwrite keys without touching other
        // events; a null param yields an empty map rather than an exception.
        Map<String, Object> params = new HashMap<>();
        if (param != null) {
            params.put("product_id", param.productid);
            params.put("current_page_id", param.currentPageId);
            params.put("search_type", param.searchType);
            params.put("last_page_id", param.lastPageId);
            // passenger_id is set only when a user-info callback exists, and holds whatever
            // getUid() returns at this moment.
            if (param.getUserInfoCallback != null) {
                params.put("passenger_id", param.getUserInfoCallback.getUid());
            }
        }
        return params;
    }

    /**
     * 上报我常去页面展现数量
     */
    public static void trackCommonShow(AddressParam param, int showHomeType, int showCompanyType) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // The home and company show types are sent as the caller's ints, unchanged.
        params.put("show_home_type", showHomeType);
        params.put("show_company_type", showCompanyType);

        trackOmegaEvent("pub_map_selfdriving_common_sw", params);
    }

    /**
     * 上报我常去页面Item点击
     */
    public static void trackCommonClick(AddressParam param, String commonType, String poiId, double lat, double lng, String name) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // commonType goes under common_type and the display name under name, with coordinates
        // under poi_lat and poi_lng.
        params.put("common_type", commonType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);
        params.put("name", name);

        trackOmegaEvent("pub_map_selfdriving_common_ck", params);
    }

    /**
     * 底纹搜索点击
     */
    public static void trackRecSearchClick(String trace_id) {
        // A null or empty trace_id drops the event. No base params are used, so the event holds
        // only shading_content, which carries the trace_id text.
        if (TextUtils.isEmpty(trace_id)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("shading_content", trace_id);
        trackOmegaEvent("pub_map_selfdriving_rec_search_ck", params);
    }

    /**
     * 操作记录点击
     */
    public static void trackOperateRecord(AddressParam param, int operate_object, int operate_type,
                                          int operate_result) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // The three operate_* ints are sent as given; their meaning is set by the caller.
        params.put("operate_object", operate_object);
        params.put("operate_type", operate_type);
        params.put("operate_result", operate_result);

        trackOmegaEvent("pub_map_selfdriving_operate_record_ck", params);
    }

    /**
     * sug分section首item或者标题点击
     */
    public static void trackSugSectionTitleClick(AddressParam param, RpcPoiBaseInfo mRpcPoiBaseInfo,
                                                 int rank, String time, String query) {

        // No null guard: a null param still sends the section title event, with only the keys
        // added below.
        Map<String, Object> params = buildBaseParams(param);
        if (null != mRpcPoiBaseInfo) {
            params.put("city_id", mRpcPoiBaseInfo.city_id);
            params.put("section_name", mRpcPoiBaseInfo.city_name);
        }
        params.put("choose_time", time);
        params.put("query", query);
        // rank goes out as section_rank, not as rank as in the item events.
        params.put("section_rank", rank);
        trackOmegaEvent("pub_map_selfdriving_sug_sectiontitle_ck", params);
    }


    /**
     * 底纹展现
     */
    public static void trackShadingShow(String traceId, String pageId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }

        // Like trackRecSearchClick, this map skips buildBaseParams and holds only shading_content
        // and page_id.
        Map<String, Object> params = new HashMap<>();
        params.put("shading_content", traceId);
        params.put("page_id", pageId);

        trackOmegaEvent("pub_map_selfdriving_shading_sw", params);
    }

    public static void trackFavouriteListShow(AddressParam param, int favouriteSum) {
        if (param == null) {
            return;
        }

        // Built by hand rather than by buildBaseParams: only product_id and passager_id come from
        // the param, so page ids, search type and passenger_id are absent.
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", param.productid);
        if (param.getUserInfoCallback != null) {
            params.put("passager_id", param.getUserInfoCallback.getUid());
        }
        params.put("favourite_sum", favouriteSum);

        trackOmegaEvent("pub_map_selfdriving_favourite_list_sw", params);
    }

    public static void trackFavouritePreDeleteClick(AddressParam param, String poiId, String poiName, String poiAddress, int rank) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        params.put("poi_address", poiAddress);
        // The POI values and rank are sent as the caller passes them, with no null substitution.
        params.put("rank", rank);

        trackOmegaEvent("pub_map_selfdriving_favourite_predel_ck", params);
    }

    public static void trackFavouriteItemCancelClick(AddressParam param, String poiId, String poiName, String poiAddress, int rank, String favoriteStatus) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("poi_id", poiId);
        params.put("poi_name", poiName);
        params.put("poi_address", poiAddress);
        params.put("rank", rank);
        // favoriteStatus is reported under the key method.
        params.put("method", favoriteStatus);

        trackOmegaEvent("pub_map_selfdriving_favourite_item_cancel_ck", params);
    }

    public static void trackFavouriteItemClick(AddressParam param, RpcPoi mRpcPoi) {
        // No null guard; with a null param the event carries only the POI keys, or no keys at all
        // if the POI or its base_info is null too.
        Map<String, Object> params = buildBaseParams(param);
        if (null != mRpcPoi && null != mRpcPoi.base_info) {
            params.put("poi_id", mRpcPoi.base_info.poi_id);
            params.put("poi_name", mRpcPoi.base_info.displayname);
            params.put("poi_address", mRpcPoi.base_info.address);
        }
        trackOmegaEvent("pub_map_selfdriving_favourite_item_ck", params);
    }

    public static void trackFavouriteFinishClick(AddressParam param) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_favourite_finish_ck", buildBaseParams(param));
    }

    public static void trackFavouriteDeleteClick(AddressParam param) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_favourite_del_ck", buildBaseParams(param));
    }

    public static void trackFavouriteBackClick(AddressParam param) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_favourite_back_ck", buildBaseParams(param));
    }

    /**
     * 点击某条搜索结果页的快捷工作流时的打点
     * @param param AddressParam
     */
    public static void trackSugResultIconClick(AddressParam param, RpcPoi mRpcPoi, int rank, String suggestlist) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        if (null != mRpcPoi && null != mRpcPoi.base_info) {
            params.put("city_id", mRpcPoi.base_info.city_id);
            params.put("poi_id", mRpcPoi.base_info.poi_id);
            params.put("poi_name", mRpcPoi.base_info.displayname);
            params.put("poi_address", mRpcPoi.base_info.address);
            params.put("poi_lat", mRpcPoi.base_info.lat);
            params.put("poi_lng", mRpcPoi.base_info.lng);
            params.put("srctag", mRpcPoi.base_info.srctag);
        }
        params.put("choose_time", suggestlist);
        params.put("rank", rank);
        params.put("query", param.query);

        trackOmegaEvent("pub_map_selfdriving_sug_result_icon_ck", params);
    }

    /**
     * 推荐搜索页的操作记录
     */
    public static void trackRecTabClickType(AddressParam param, String clickType) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // trackRecTabClick sends this same event name; this variant carries click_type instead.
        params.put("click_type", clickType);

        trackOmegaEvent("pub_map_selfdriving_rec_tab_ck", params);
    }

    /**
     * 搜索链路埋点
     */
    public static void trackRecTabShow(AddressParam param, String showList, int isSetHome, int isSetCompany) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("show_list", showList);
        params.put("is_set_home", isSetHome);
        params.put("is_set_company", isSetCompany);

        trackOmegaEvent("pub_map_selfdriving_rec_tab_sw", params);
    }

    /**
     * 搜索结果取消时的打点
     */
    public static void trackSearchCancel(AddressParam param, String inputpage, int recOrSug) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // inputpage goes out as page and the int recOrSug as method; cancel_query is read from
        // param.query at call time.
        params.put("page", inputpage);
        params.put("method", recOrSug);
        params.put("cancel_query", param.query);

        trackOmegaEvent("pub_map_selfdriving_search_cancel_ck", params);
    }

    public static void trackFavouriteCommonRecShow(AddressParam param, int is_common_rec, String position) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // The int flag is sent as common_rec_sw and position as common_rec_type.
        params.put("common_rec_sw", is_common_rec);
        params.put("common_rec_type", position);

        trackOmegaEvent("pub_map_selfdriving_favourite_common_rec_sw", params);
    }

    public static void trackFavouriteCommonRecClick(AddressParam param, String commonRecType, String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // The common_rec click, delete and alter events use poi_lat and poi_lng, while
        // buildHomeCompanyParams below uses lat and lng.
        params.put("common_rec_type", commonRecType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);

        trackOmegaEvent("pub_map_selfdriving_favourite_common_rec_ck", params);
    }

    public static void trackFavouriteAddClick(AddressParam param) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_favourite_add_ck", buildBaseParams(param));
    }

    public static void trackFavouriteCommonDelete(AddressParam param, String commonRecType, String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("common_rec_type", commonRecType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);

        trackOmegaEvent("pub_map_selfdriving_favourite_common_delete_ck", params);
    }

    public static void trackPoiLocationClick(AddressParam param) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_poi_loc_ck", buildBaseParams(param));
    }

    public static void trackFavouriteCommonAlter(AddressParam param, String commonType, String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // commonType goes under common_rec_type, the same key the rec click and delete use.
        params.put("common_rec_type", commonType);
        params.put("poi_id", poiId);
        params.put("poi_lat", lat);
        params.put("poi_lng", lng);

        trackOmegaEvent("pub_map_selfdriving_favourite_common_alter_ck", params);
    }

    public static void trackWaypointAddClick(AddressParam param, String appearWhere) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        // appearWhere is sent as waypoint_type; the add and delete events differ only by event
        // name.
        params.put("waypoint_type", appearWhere);

        trackOmegaEvent("pub_map_selfdriving_waypointsearch_add_ck", params);
    }

    public static void trackWaypointDeleteClick(AddressParam param, String appearWhere) {
        if (param == null) {
            return;
        }

        Map<String, Object> params = buildBaseParams(param);
        params.put("waypoint_type", appearWhere);

        trackOmegaEvent("pub_map_selfdriving_waypointsearch_delete_ck", params);
    }

    public static void trackWaypointTranspositionClick(AddressParam param) {
        if (param == null) {
            return;
        }

        trackOmegaEvent("pub_map_selfdriving_waypointsearch_transposition_ck", buildBaseParams(param));
    }

    // The favourites page: its buttons, its rows, and home and company.

    public static void trackEditClick(AddressParam param) {
        // These four button events differ only in event name; trackFavouriteEvent does the null
        // check and sends base keys only.
        trackFavouriteEvent("pub_map_selfdriving_fav_edit_ck", param);
    }

    public static void trackCancelClick(AddressParam param) {
        trackFavouriteEvent("pub_map_selfdriving_fav_cancel_ck", param);
    }

    public static void trackBackClick(AddressParam param) {
        trackFavouriteEvent("pub_map_selfdriving_fav_back_ck", param);
    }

    public static void trackAddCommonClick(AddressParam param) {
        trackFavouriteEvent("pub_map_selfdriving_fav_add_ck", param);
    }

    public static void trackItemSelect(AddressParam param, RpcPoi poi) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        // info is null when either the poi or its base_info is null; then poi_id and displayname
        // fall back to EMPTY_VALUE, so both keys are always present.
        RpcPoiBaseInfo info = poi != null ? poi.base_info : null;
        params.put("poi_id", info != null ? info.poi_id : EMPTY_VALUE);
        params.put("displayname", info != null ? info.displayname : EMPTY_VALUE);
        trackOmegaEvent("pub_map_selfdriving_fav_item_ck", params);
    }

    public static void trackItemDelete(AddressParam param, String poiId, String displayName, String address, int rank, String type) {
        if (param == null) {
            return;
        }
        // buildItemParams supplies poi_id, displayname, address and rank; a delete adds type on
        // top, which an edit does not.
        Map<String, Object> params = buildItemParams(param, poiId, displayName, address, rank);
        params.put("type", type);
        trackOmegaEvent("pub_map_selfdriving_fav_item_delete_ck", params);
    }

    public static void trackItemEdit(AddressParam param, String poiId, String displayName, String address, int rank) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_fav_item_edit_ck", buildItemParams(param, poiId, displayName, address, rank));
    }

    public static void trackHomeCompanyShow(AddressParam param, int type, String srcTag) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = buildBaseParams(param);
        // type is sent as an int, and srcTag goes under srctag.
        params.put("type", type);
        params.put("srctag", srcTag);
        trackOmegaEvent("pub_map_selfdriving_fav_homecompany_sw", params);
    }

    public static void trackHomeCompanyClick(AddressParam param, String srcTag, String poiId, double lat, double lng, String displayName) {
        if (param == null) {
            return;
        }
        // Click, delete, update and guess all build the same map through buildHomeCompanyParams;
        // only the click adds displayname.
        Map<String, Object> params = buildHomeCompanyParams(param, srcTag, poiId, lat, lng);
        params.put("displayname", displayName);
        trackOmegaEvent("pub_map_selfdriving_fav_homecompany_ck", params);
    }

    public static void trackHomeCompanyDelete(AddressParam param, String srcTag, String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_fav_homecompany_delete_ck", buildHomeCompanyParams(param, srcTag, poiId, lat, lng));
    }

    public static void trackHomeCompanyUpdate(AddressParam param, String srcTag, String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_fav_homecompany_update_ck", buildHomeCompanyParams(param, srcTag, poiId, lat, lng));
    }

    public static void trackGuessAddressClick(AddressParam param, String srcTag, String poiId, double lat, double lng) {
        if (param == null) {
            return;
        }
        trackOmegaEvent("pub_map_selfdriving_fav_guess_ck", buildHomeCompanyParams(param, srcTag, poiId, lat, lng));
    }

    /**
     * Shared by the four button events above; a null param means no event.
     */
    private static void trackFavouriteEvent(String event, AddressParam param) {
        if (param == null) {
            return;
        }
        trackOmegaEvent(event, buildBaseParams(param));
    }

    /**
     * Has no null check of its own, so callers check param first. It uses displayname and address
     * rather than the poi_name and poi_address keys of the older favourite events.
     */
    private static Map<String, Object> buildItemParams(AddressParam param, String poiId, String displayName, String address, int rank) {
        Map<String, Object> params = buildBaseParams(param);
        params.put("poi_id", poiId);
        params.put("displayname", displayName);
        params.put("address", address);
        params.put("rank", rank);
        return params;
    }

    /**
     * Coordinates go under lat and lng here, not poi_lat and poi_lng.
     */
    private static Map<String, Object> buildHomeCompanyParams(AddressParam param, String srcTag, String poiId, double lat, double lng) {
        Map<String, Object> params = buildBaseParams(param);
        params.put("srctag", srcTag);
        params.put("poi_id", poiId);
        params.put("lat", lat);
        params.put("lng", lng);
        return params;
    }
}
