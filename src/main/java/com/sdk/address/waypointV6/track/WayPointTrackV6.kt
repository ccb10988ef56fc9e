/*
 * Builds parameter maps and records analytics events through Omega.trackEvent for the way-point
 * page and for the search, map, recommendation, sharing and guide views reached from it. The
 * methods keep no state and do not depend on each other. Each copies fields from the caller's
 * PoiSelectParam, a clicked POI or city, or plain arguments into a new HashMap and reports it
 * under a fixed event name. Most methods that take a PoiSelectParam return without reporting when
 * it is null, while trackEntranceClick and trackHalfwayFinish still report using fallback values.
 */
package com.sdk.address.waypointV6.track

import android.text.TextUtils
import com.didichuxing.omega.sdk.Omega
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi

object WayPointTrackV6 {
    const val TAG = "WayPointTrackV6"
    /**
     * Used as page_id by many events here; trackMapBackClick reports its own page id instead.
     */
    const val PAGE_ID = "waypoint"

    /**
     * 从途经点页面跳转到地址搜索页面的点击事件
     * @param param 入参信息[PoiSelectParam]
     * @param query 搜索词
     * @param searchId 搜索id
     */
    @JvmStatic
    fun trackQueryInput(param: PoiSelectParam<*, *>?, query: String, searchId: String?) {
        // Only this method carries @JvmStatic, so Java can call it statically, while Java reaches
        // the other methods through INSTANCE.
        param ?: return
        // The map allows null values because searchId may be null.
        val params: MutableMap<String, Any?> = HashMap<String, Any?>()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        params["query"] = query
        params["searchid"] = searchId
        params["page_id"] = PAGE_ID
        // location_type is 0 when addressType is 2 and 1 for any other value; trackClearClick and
        // trackQueryCityClick use the same rule.
        params["location_type"] = if (param.addressType == 2) 0 else 1
        // is_oversea is added only for transnational requests; otherwise the key is absent rather
        // than set to "0".
        if (param.is_transnational) {
            params["is_oversea"] = "1"
        }
        Omega.trackEvent("didisix_destconfirm_toqryinput_ck", params)
    }

    /**
     * 智能引导弱提示视图的关闭点击
     */
    fun trackHalfwayLeadPopupClose() {
        // Reported with an empty map, as are the other events here that take no arguments.
        Omega.trackEvent("wyc_sug_halfway_leadpopupclose_ck", HashMap<String, Any>())
    }

    /**
     * 智能引导弱提示视图的显示
     */
    fun trackHalfwayLeadPopupShow() {
        Omega.trackEvent("wyc_sug_halfway_leadpopup_sw", HashMap<String, Any>())
    }

    /**
     * 去搜索页面的清空点击
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackClearClick(param: PoiSelectParam<*, *>?, query: String?) {
        param ?: return
        val params = HashMap<String, Any>()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        params["page_id"] = PAGE_ID
        params["location_type"] = if (param.addressType == 2) 0 else 1
        Omega.trackEvent("didisix_destconfirm_toclear_ck", params)
    }

    /**
     * 去搜索页面的跳转城市列表页点击
     * @param param 入参信息[PoiSelectParam]
     * @param cityName 城市名称
     * @param query 搜索词
     */
    fun trackCityListClick(
        param: PoiSelectParam<*, *>?,
        cityName: String,
        query: String?
    ) {
        param ?: return
        val params = HashMap<String, Any>()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        params["display_name"] = cityName
        // A null query is sent as an empty string, so the query key is always present.
        params["query"] = query ?: ""
        params["page_id"] = PAGE_ID
        Omega.trackEvent("didisix_destconfirm_tolistcity_ck", params)
    }

    /**
     * 去搜索页面的地图图标点击
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackMapIconClick(param: PoiSelectParam<*, *>?) {
        param ?: return
        val params = HashMap<String, Any>()
        val addressGetUserInfoCallback = param.getUserInfoCallback
        // passenger_id is included only when the caller supplied a user-info callback, whose uid
        // is read at the moment of reporting.
        if (addressGetUserInfoCallback != null) {
            params["passenger_id"] = addressGetUserInfoCallback.uid
        }
        params["page_id"] = PAGE_ID
        Omega.trackEvent("map_didisix_destconfirm_icon_ck", params)
    }

    /**
     * 去搜索页面的地图图标显示
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackMapIconShow(param: PoiSelectParam<*, *>?) {
        // param is only checked for null; the event carries page_id alone.
        param ?: return
        val params = HashMap<String, Any>()
        params["page_id"] = PAGE_ID
        Omega.trackEvent("map_didisix_destconfirm_icon_sw", params)
    }

    fun trackPoiDetailClick(
        searchId: String?,
        poiId: String,
        rank: Int,
        text: String,
        isRecommendPoi: Boolean
    ) {
        // Nullable values are allowed because searchId may be null; rank is the position passed in
        // by the caller.
        val params: MutableMap<String, Any?> = HashMap()
        params["search_id"] = searchId
        params["poi_id"] = poiId
        params["rank"] = rank
        params["button_text"] = text
        // The same parameters go to either a recommendation-list or a suggestion-list event,
        // chosen by isRecommendPoi; trackPoiDetailShow splits the same way.
        if (isRecommendPoi) {
            Omega.trackEvent("map_recpoi_list_detail_ck", params)
        } else {
            Omega.trackEvent("map_sugpoi_list_detail_ck", params)
        }
    }

    fun trackPoiDetailShow(searchId: String?, isRecommendPoi: Boolean) {
        val params: MutableMap<String, Any?> = HashMap()
        params["search_id"] = searchId
        if (isRecommendPoi) {
            Omega.trackEvent("map_recpoi_list_detail_sw", params)
        } else {
            Omega.trackEvent("map_sugpoi_list_detail_sw", params)
        }
    }

    /**
     * 分享点击事件上报
     *
     * @param param 入参信息
     */
    fun trackShareClick(param: PoiSelectParam<*, *>?) {
        param ?: return
        val params: MutableMap<String, Any> = HashMap()
        // Only entrance_page_id is reported for a share click.
        params["entrance_page_id"] = param.entrancePageId
        Omega.trackEvent("map_reclist_share_ck", params)
    }

    /**
     * 分享成本确认框点击事件上报
     */
    fun trackShareCoastClick() {
        Omega.trackEvent("map_reclist_sharecoast_ck", HashMap<String, Any>())
    }

    /**
     * 分享弱提示展示上报
     */
    fun trackShareToastShow() {
        Omega.trackEvent("map_reclist_sharetoast_sw", HashMap<String, Any>())
    }

    /**
     * 一起走曝光
     */
    fun trackTogetherShow() {
        Omega.trackEvent("map_rec_together_sw", HashMap<String, Any>())
    }

    /**
     * 一起走点击
     */
    fun trackTogetherClick() {
        Omega.trackEvent("map_rec_together_ck", HashMap<String, Any>())
    }

    /**
     * 地图页点击返回
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackMapBackClick(param: PoiSelectParam<*, *>?) {
        param ?: return
        val params: MutableMap<String, Any> = HashMap()
        params["caller_id"] = param.callerId
        // This event reports the page id "indvdestination" rather than PAGE_ID.
        params["page_id"] = "indvdestination"
        params["entrance_page_id"] = param.entrancePageId
        Omega.trackEvent("map_destconfirm_back_ck", params)
    }

    /**
     * 地址搜索页面的返回点击
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackBackClick(param: PoiSelectParam<*, *>?) {
        param ?: return
        val params: MutableMap<String, Any> = HashMap()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        params["page_id"] = PAGE_ID
        Omega.trackEvent("didisix_destconfirm_toback_ck", params)
    }

    /**
     * 地址搜索页面的转换城市点击
     * @param param 入参信息[PoiSelectParam]
     * @param rpcCity 切换的城市信息 [RpcCity]
     */
    fun trackSwitchCityClick(param: PoiSelectParam<*, *>?, rpcCity: RpcCity?) {
        param ?: return
        val params: MutableMap<String, Any> = HashMap()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        // Without a city the event is still reported, only without city_id and city_name.
        if (rpcCity != null) {
            params["city_id"] = rpcCity.cityId
            params["city_name"] = rpcCity.name
        }
        params["page_id"] = PAGE_ID
        Omega.trackEvent("didisix_destconfirm_toswtcity_ck", params)
    }

    /**
     * 查询城市并跳转城市列表页点击
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackQueryCityClick(param: PoiSelectParam<*, *>?, query: String?) {
        param ?: return
        val params = HashMap<String, Any>()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        params["query"] = query ?: ""
        params["page_id"] = PAGE_ID
        params["location_type"] = if (param.addressType == 2) 0 else 1
        Omega.trackEvent("didisix_destconfirm_toqrycity_ck", params)
    }

    /**
     * 地址搜索页面的公司地址点击
     * @param param 入参信息[PoiSelectParam]
     * @param poi 公司地址poi [RpcCommonPoi]
     */
    fun trackCompanyAddressClick(param: PoiSelectParam<*, *>?, poi: RpcCommonPoi?) {
        param ?: return
        val params = HashMap<String, Any>()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        // display_name is always the fixed label "company"; the address, poi_id and coordinates
        // are added only when poi is non-null.
        params["display_name"] = "company"
        if (poi != null) {
            params["display_address"] = poi.address
            params["poi_id"] = poi.poi_id
            params["poi_lng"] = poi.longitude
            params["poi_lat"] = poi.latitude
        }
        params["page_id"] = PAGE_ID
        Omega.trackEvent("didisix_destconfirm_towkaddr_ck", params)
    }

    /**
     * 地址搜索页面的家庭住址点击
     * @param param 入参信息[PoiSelectParam]
     * @param poi 家庭住址地址poi [RpcCommonPoi]
     */
    fun trackHomeAddressClick(param: PoiSelectParam<*, *>?, poi: RpcCommonPoi?) {
        param ?: return
        val params = HashMap<String, Any>()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        // Same map layout as trackCompanyAddressClick, with display_name fixed to "home" and its
        // own event name.
        params["display_name"] = "home"
        if (poi != null) {
            params["display_address"] = poi.address
            params["poi_id"] = poi.poi_id
            params["poi_lng"] = poi.longitude
            params["poi_lat"] = poi.latitude
        }
        params["page_id"] = PAGE_ID
        Omega.trackEvent("didisix_destconfirm_tohmaddr_ck", params)
    }

    /**
     * 途经点页面显示
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackPageShow(param: PoiSelectParam<*, *>?) {
        param ?: return
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        // product_id and user_id come from the param as they are, while is_oversea and enter_dchn
        // below are optional keys.
        params["product_id"] = param.productid
        params["user_id"] = param.getUserId()
        params["page_id"] = PAGE_ID
        if (param.is_transnational) {
            params["is_oversea"] = "1"
        }
        // enter_dchn is added only when non-empty, so null and "" both leave the key out.
        if (!TextUtils.isEmpty(param.enter_dchn)) {
            params["enter_dchn"] = param.enter_dchn
        }
        Omega.trackEvent("didisix_destconfirm_sw", params)
    }

    /**
     * 途经点页面退出的事件记录
     * @param param 入参信息[PoiSelectParam]
     * @param fromPoi 结果起点[RpcPoi]
     * @param toPoi 结果终点[RpcPoi]
     */
    fun trackQuit(param: PoiSelectParam<*, *>?, fromPoi: RpcPoi?, toPoi: RpcPoi?) {
        param ?: return
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["entrance_page_id"] = param.entrancePageId
        params["caller_id"] = param.callerId
        // Each end's coordinates are sent only when that POI passes isBaseInfoValid, so either
        // pair can be missing on its own while the event is still reported.
        if (fromPoi != null && fromPoi.isBaseInfoValid()) {
            params["from_lat"] = fromPoi.base_info.lat
            params["from_lng"] = fromPoi.base_info.lng
        }
        if (toPoi != null && toPoi.isBaseInfoValid()) {
            params["to_lat"] = toPoi.base_info.lat
            params["to_lng"] = toPoi.base_info.lng
        }
        params["query"] = param.query
        params["page_id"] = PAGE_ID
        Omega.trackEvent("didisix_destconfirm_quit", params)
    }

    /**
     * 途经点页面推荐区域点击
     * @param cardType 卡片类型
     * @param clickLat 卡片点击时候的中心点坐标的纬度
     * @param clickLon 卡片点击时候的中心点坐标的经度
     */
    fun trackRecCardClick(cardType: Int, clickLat: Double, clickLon: Double) {
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["card_type"] = cardType
        // sw_position puts longitude first inside braces: lon 116.4 and lat 39.9 give "{116.4,
        // 39.9}".
        params["sw_position"] = "{$clickLon, $clickLat}"
        Omega.trackEvent("beat_p_rec_card_ck", params)
    }

    /**
     * 途经点页面推荐区域展示
     * @param cardType 卡片类型
     * @param showLat 卡片展示时候的中心点坐标的纬度
     * @param showLon 卡片展示时候的中心点坐标的经度
     */
    fun trackRecCardShow(cardType: Int, showLat: Double, showLon: Double) {
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["card_type"] = cardType
        // Same format as trackRecCardClick: longitude first, then latitude, inside braces.
        params["sw_position"] = "{$showLon, $showLat}"
        Omega.trackEvent("beat_p_rec_card_sw", params)
    }

    /**
     * 底部选择目的地点击上报
     * @param param 入参信息[PoiSelectParam]
     * @param content 显示内容
     * */
    fun trackDropoffPickClick(param: PoiSelectParam<*, *>?, content: String) {
        param ?: return
        val map: MutableMap<String, Any> = java.util.HashMap()
        // passenger_id is added only when a user-info callback is present, as in
        // trackDropoffPickShow and trackMapIconClick.
        val userInfoCallback = param.getUserInfoCallback
        if (userInfoCallback != null) {
            map["passenger_id"] = userInfoCallback.uid
        }
        map["page_id"] = PAGE_ID
        map["content"] = content
        Omega.trackEvent("map_didisix_dropoff_confirm_bottom_pickdest_ck", map)
    }

    /**
     * 底部选择目的地显示上报
     * @param param 入参信息[PoiSelectParam]
     * @param content 显示内容
     * */
    fun trackDropoffPickShow(param: PoiSelectParam<*, *>?, content: String) {
        param ?: return
        val map: MutableMap<String, Any> = java.util.HashMap()
        val userInfoCallback = param.getUserInfoCallback
        if (userInfoCallback != null) {
            map["passenger_id"] = userInfoCallback.uid
        }
        map["page_id"] = PAGE_ID
        map["content"] = content
        Omega.trackEvent("map_didisix_dropoff_confirm_bottom_pickdest_sw", map)
    }

    /**
     * 智能引导埋点
     * 入口点击
     */
    fun trackEntranceClick(param: PoiSelectParam<*, *>?) {
        val params: MutableMap<String, Any> = java.util.HashMap()
        // A null param still reports, with product_id 0 and user_id an empty string.
        params["product_id"] = param?.productid ?: 0
        params["user_id"] = param?.getUserId() ?: ""
        Omega.trackEvent("wyc_sug_halfway_entrance_ck", params)
    }

    /**
     * 点击完成按钮上报
     * @param mlist 当前智能引导路径点
     * @param param 入参信息[PoiSelectParam]
     */
    fun trackHalfwayFinish(mlist: ArrayList<WayPointDataPair>?, param: PoiSelectParam<*, *>?) {
        // halfway_list gets one "index,name,lat,lng;" entry per point, where index is the 1-based
        // position in mlist. Entries without rpcPoi or base_info are skipped but keep their
        // numbering: if the second of three entries lacks base_info, the result is
        // "1,A,lat,lng;3,C,lat,lng;". A null or empty list yields an empty string.
        val sb = StringBuffer()
        if (mlist != null) {
            val size = mlist.size
            for (i in 0 until size) {
                val rpcPoi = mlist[i].rpcPoi
                if (rpcPoi != null) {
                    val baseInfo = rpcPoi.base_info
                    if (baseInfo != null) {
                        sb.append(i + 1).append(",")
                        sb.append(mlist[i].rpcPoi.base_info.displayname).append(",")
                        sb.append(mlist[i].rpcPoi.base_info.lat).append(",")
                        sb.append(mlist[i].rpcPoi.base_info.lng).append(";")
                    }
                }
            }
        }
        val params: MutableMap<String, Any> = java.util.HashMap()
        params["halfway_list"] = sb.toString()
        // As in trackEntranceClick, a null param reports product_id 0 and an empty user_id instead
        // of skipping the event.
        params["product_id"] = param?.productid ?: 0
        params["user_id"] = param?.getUserId() ?: ""
        Omega.trackEvent("wyc_sug_halfway_finish_ck", params)
    }
}
