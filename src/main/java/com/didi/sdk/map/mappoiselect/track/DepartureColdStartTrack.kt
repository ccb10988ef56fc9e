/*
 * Collects the home page cold-start timings and state into one shared instance, then sends them as
 * a single analytics event. Callers fill fields through setters that keep only the first value
 * given, so later calls cannot overwrite an earlier one. report() packs the timing and boot fields
 * into a JSON string held in option_time. It puts that string and the page, auth and POI fields
 * into a map and tracks it through Omega. Setters must run before report(), because values set
 * after the first completed report are never sent. Network type, OS version and brand are read
 * from WsgSecInfo once, when the instance is built.
 */
package com.didi.sdk.map.mappoiselect.track

import com.didichuxing.omega.sdk.Omega
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didiglobal.teemo.Type
import org.json.JSONException
import org.json.JSONObject

/**
 * 首页启动冷启动耗时统计
 */
class DepartureColdStartTrack private constructor() {
    /**
     * 授权引导页开启：不需要展示为0；授权弹窗展示为1；
     */
    var biz_auth: Int? = null
    /**
     * Sent in the event's top-level params, not inside the option_time JSON.
     */
    var loc_auth: Int? = null

    /**
     * 位置类型：定位成功 GPS定位：1，Wi-Fi定位：2，基站定位：3，纯C定位：4，定位失败：其他
     */
    var loc_type: Int? = null

    /**
     * 入场页名称
     */
    var page_id: String? = null

    /**
     * 请求源类型：3至fill页，4至loc页，5至map页
     */
    var request_source_type: String? = null

    /**
     * hybrid页面加载启动开始时间 从hybrid加载webview时开始
     */
    var launch_cold_time: Long? = null

    /**
     * 到达首页面开始时间 webview启动成功 到首页埋点开始的时间
     */
    var scene_enter_time: Long? = null

    /**
     * 首页获取到poi回调的时间 首页埋点开始到首页反向地理回调
     */
    var dispatch_address_time: Long? = null

    /**
     * 定位开始时间：首页反向地理回调到出发选址页定位开始
     */
    var loc_start_time: Long? = null

    /**
     * C定位成功时间：出发选址页定位开始到C定位成功
     */
    var loc_system_time: Long? = null

    /**
     * 定位停止时间：C定位成功到定位结束
     */
    var loc_end_time: Long? = null

    /**
     * 请求开始时间：定位结束到请求接口开始
     */
    var request_start_time: Long? = null

    /**
     * 请求回调时间：请求开始到请求接口回调
     */
    var request_end_time: Long? = null

    /**
     * 拖动开始时间 ： 发生填充变化且请求结束有值，拖动开始时间才会有值。算上用户操作出发选址页的时间。
     * poi->老定位 ||老定位 ->loc（重新定位） || loc（重新定位）-> poi ||loc（拖图更新）->单展poi
     */
    var pin_begin_move_time: Long? = null

    /**
     * 填充结束时间 请求回调时间到数据回调时间
     */
    var startfill_time: Long? = null

    /**
     * 未登录或未乘车0，已登录或已乘车1。
     */
    var login_state: Int? = null

    /**
     * APP从后台返回到前台时的定位授权状态，定位权限已关闭0，定位权限打开1
     */
    var back_loc_state: Int? = null

    /**
     * 0或者null ，灰度状态为 Apollo 拉取状态确认灰度状态，否则为接口状态
     */
    var fill_result: Int? = null

    /**
     * 启动页是否使用 Apollo 配置
     */
    var boot_apollo_used: Boolean? = null

    /**
     * 启动页请求失败的状态码： 111 表示无网络，222表示wsg失败
     */
    var boot_net_reason: Int? = null

    /**
     * 总返回结果 0为获取到，1为没有获取到。
     */
    var boot_result_status: Int? = null

    /**
     * 数据如何使用 0或者null为使用wsg，1为使用缓存本地，2为图片已经加载好了表示当前启动页存在且加载显示。
     */
    var boot_result_used: Int? = null

    /**
     * 网络速度状态，未设置时上报 UNKNOWN
     */
    var net_speed_state: Type? = null

    /**
     * wsg获取开始时间--时间戳。做一个防反和首次避免向后台发给为空的极端情况
     */
    var boot_req_time: Long? = null

    /**
     * wsg返回时间 wsg返回时间，--时间戳。做一个防反
     */
    var boot_rsp_time: Long? = null

    /**
     * android端为1，ios端为2，h5为3
     */
    var launch_state = 1

    /**
     * wifi 返回WIFI，移动网络返回MO
     */
    var net_state: String? = WsgSecInfo.networkType()

    /**
     * 手机系统版本号
     */
    var os_version: String? = WsgSecInfo.osVersion()

    /**
     * 默认出发点id
     */
    var start_poiid: String? = null

    /**
     * 默认出发点poiIDFrom
     */
    var start_poi_search_id: String? = null

    /**
     * 默认出发点名称
     */
    var start_display_name: String? = null
    /**
     * 设备型号
     */
    var brand: String? = WsgSecInfo.brand()

    /**
     * This also guards report(): once it holds the JSON string, any further report() call does
     * nothing.
     */
    var option_time:String? = null //耗时参数 JSON，非空表示已上报

    /**
     * Exceptions from the JSONObject.put calls are not caught here and reach the caller.
     */
    @Throws(JSONException::class)
    fun report() {
        // If a put throws before option_time is assigned, option_time stays null. A later call
        // then rebuilds the whole payload and tries again.
        if (option_time == null) {
            val jsonObject = JSONObject()
            jsonObject.put("launch_state", launch_state)
            jsonObject.put("login_state", login_state)
            jsonObject.put("net_state", net_state)
            jsonObject.put("brand", brand)
            jsonObject.put("launch_cold_time", launch_cold_time)
            jsonObject.put("scene_enter_time", scene_enter_time)
            // The field is sent under a different key, "poi_callback_time", rather than its own
            // name.
            jsonObject.put("poi_callback_time", dispatch_address_time)
            jsonObject.put("loc_start_time", loc_start_time)
            jsonObject.put("loc_system_time", loc_system_time)
            jsonObject.put("loc_end_time", loc_end_time)
            jsonObject.put("request_start_time", request_start_time)
            jsonObject.put("request_end_time", request_end_time)
            jsonObject.put("pin_begin_move_time", pin_begin_move_time)
            jsonObject.put("startfill_time", startfill_time)
            jsonObject.put("boot_apollo_used", boot_apollo_used)
            jsonObject.put("boot_net_reason", boot_net_reason)
            // This is a fixed value of 1 that no setter can change.
            jsonObject.put("versioncode", 1)
            // If no speed state was set, the enum's UNKNOWN name is sent, so the key is always
            // written.
            if (net_speed_state != null) jsonObject.put(
                "net_speed_state",
                net_speed_state?.name
            ) else jsonObject.put("net_speed_state", Type.UNKNOWN.name)
            jsonObject.put("boot_req_time", boot_req_time)
            jsonObject.put("boot_rsp_time", boot_rsp_time)
            jsonObject.put("boot_result_status", boot_result_status)
            jsonObject.put("boot_result_used", boot_result_used)
            // option_time is assigned before the event is tracked. It is then sent as the
            // option_time param and blocks any repeat report.
            option_time = jsonObject.toString()
            // This map holds the params that are not timings; option_time carries the JSON with
            // the timing fields.
            val params = HashMap<String, Any?>()
            params["page_id"] = page_id
            params["loc_auth"] = loc_auth
            params["request_source_type"] = request_source_type
            params["fill_result"] = fill_result
            params["biz_auth"] = biz_auth
            params["start_poiid"] = start_poiid
            params["start_poi_search_id"] = start_poi_search_id
            params["start_display_name"] = start_display_name
            params["back_loc_state"] = back_loc_state
            params["loc_type"] = loc_type
            params["os_version"] = os_version
            params["option_time"] = option_time
            Omega.trackEvent("map_mp_pt_home_startfill_sw", params)
            // This flag is set only after trackEvent returns, and report() itself never reads it.
            HAS_REPORT = true
        }
    }

    /**
     * Each setter keeps the first value it receives. For example, setBackLocState(0) followed by
     * setBackLocState(1) leaves 0. The vars are public, so a direct assignment skips this guard.
     */
    fun setBackLocState(backLocState: Int) {
        if (this!!.back_loc_state == null) this!!.back_loc_state = backLocState
    }

    /**
     * The first call wins; later calls are ignored while the field is non-null.
     */
    fun setBizAuth(bizAuth: Int) {
        if (this.biz_auth == null) this.biz_auth = bizAuth
    }

    fun setBootApolloUsed(bootApolloUsed: Boolean) {
        if (this.boot_apollo_used == null) this.boot_apollo_used = bootApolloUsed
    }

    fun setBootNetReason(bootNetReason: Int) {
        if (this.boot_net_reason == null) this.boot_net_reason = bootNetReason
    }

    /**
     * Only the first request start timestamp is kept, so a retried boot request does not move it.
     */
    fun setBootReqTime(bootReqTime: Long) {
        if (this.boot_req_time == null) this.boot_req_time = bootReqTime
    }

    fun setBootResultStatus(bootResultStatus: Int) {
        if (this.boot_result_status == null) this.boot_result_status = bootResultStatus
    }

    fun setBootResultUsed(bootResultUsed: Int) {
        if (this.boot_result_used == null) this.boot_result_used = bootResultUsed
    }

    /**
     * Only the first response timestamp is kept, which pairs it with the first boot_req_time.
     */
    fun setBootRspTime(bootRspTime: Long) {
        if (this.boot_rsp_time == null) this.boot_rsp_time = bootRspTime
    }

    fun setDispatchAddressTime(dispatchAddressTime: Long) {
        if (this.dispatch_address_time == null) this.dispatch_address_time = dispatchAddressTime
    }

    fun setFillResult(fillResult: Int) {
        if (this.fill_result == null) this.fill_result = fillResult
    }

    fun setLaunchColdTime(launchColdTime: Long) {
        if (this.launch_cold_time == null) this.launch_cold_time = launchColdTime
    }

    fun setLocAuth(locAuth: Int) {
        if (this.loc_auth == null) this.loc_auth = locAuth
    }

    fun setLocEndTime(locEndTime: Long) {
        if (this.loc_end_time == null) this.loc_end_time = locEndTime
    }

    fun setLocStartTime(locStartTime: Long) {
        if (this.loc_start_time == null) this.loc_start_time = locStartTime
    }

    fun setLocSystemTime(locSystemTime: Long) {
        if (this.loc_system_time == null) this.loc_system_time = locSystemTime
    }

    fun setLocType(locType: Int) {
        if (this.loc_type == null) this.loc_type = locType
    }

    fun setLoginState(loginState: Int) {
        if (this!!.login_state == null) this!!.login_state = loginState
    }

    /**
     * A null speed state at report time becomes UNKNOWN, so only a real Type needs to be set here.
     */
    fun setNetSpeedState(state: Type) {
        if (this!!.net_speed_state == null) this!!.net_speed_state = state
    }

    fun setPageId(page_id: String) {
        if (this!!.page_id == null) this!!.page_id = page_id
    }

    /**
     * The move time is taken only after request_end_time exists. For example,
     * setPinBeginMoveTime(500) before setRequestEndTime(400) is dropped, and a later call can
     * still fill it.
     */
    fun setPinBeginMoveTime(pinBeginMoveTime: Long) {
        if (this!!.pin_begin_move_time == null && this!!.request_end_time != null) this!!.pin_begin_move_time =
            pinBeginMoveTime
    }

    /**
     * Setting this field allows setPinBeginMoveTime to record a value.
     */
    fun setRequestEndTime(requestEndTime: Long) {
        if (this.request_end_time == null) this.request_end_time = requestEndTime
    }

    fun setRequestSourceType(request_source_type: String) {
        if (this.request_source_type == null) this.request_source_type = request_source_type
    }

    /**
     * As with the other timing fields, a second request start does not replace the first one.
     */
    fun setRequestStartTime(requestStartTime: Long) {
        if (this.request_start_time == null) this.request_start_time = requestStartTime
    }

    fun setSceneEnterTime(sceneEnterTime: Long) {
        if (this.scene_enter_time == null) this.scene_enter_time = sceneEnterTime
    }

    fun setStartDisplayName(start_display_name: String) {
        if (this.start_display_name == null) this.start_display_name = start_display_name
    }

    /**
     * This is the last timing stage; like the others, it is sent only if it is set before
     * report().
     */
    fun setStartFillTime(startFillTime: Long) {
        if (this.startfill_time == null) this.startfill_time = startFillTime
    }

    fun setStartPoiId(start_poiid: String) {
        if (this.start_poiid == null) this.start_poiid = start_poiid
    }

    fun setStartPoiSearchId(start_poi_search_id: String) {
        if (this.start_poi_search_id == null) this.start_poi_search_id = start_poi_search_id
    }

    /**
     * The constructor is private, so INSTANCE is the only instance code outside the class can
     * reach. All callers share its fields.
     */
    companion object {
        /**
         * This is a process-wide flag with no reset in this class; it stays true after the first
         * completed report.
         */
        var HAS_REPORT = false
        /**
         * This instance is created when the companion is first initialized, and that is when the
         * device fields read WsgSecInfo.
         */
        var INSTANCE = DepartureColdStartTrack()
    }
}
