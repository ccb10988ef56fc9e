/*
 * Gathers timing and state values from a cold start of a map home page into one shared object,
 * then sends them once as an Omega tracking event. Most setters keep only the first value they
 * get, so callbacks that fire again cannot overwrite it. The map load start time, map load end
 * time and login state are replaced on every call. report() packs the timings and the option list
 * into a JSON string kept in option_time. It then sends that string with the page id, location
 * authorization and OS version. Values set after report() has run are never sent.
 */
package com.didi.sdk.map.mappoiselect.track

import com.didichuxing.omega.sdk.Omega
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didiglobal.teemo.Type
import com.sdk.poibase.PoiBaseLog
import org.json.JSONException
import org.json.JSONObject

/**
 * Only the companion can construct it. INSTANCE is a var, so assigning a new object there starts a
 * fresh set of values, but HAS_REPORT lives in the companion and keeps its value.
 */
class ColdHomePageTrack private constructor() {

    var page_id: String? = null                 //页面id
    var loc_auth: Int? = null                   //定位授权
    var os_version: String? = WsgSecInfo.osVersion()            //操作系统版本
    var option_time: String? = null                 //操作时间
    var launch_state = 1                        //启动状态
    var login_state = 0                         //登录状态
    var net_speed_state: Type? = null                 //网速状态
    var brand: String? = WsgSecInfo.brand()                  //手机品牌
    var launch_cold_time: Long? = null          //冷启动时间
    var scene_enter_time: Long? = null          //场景进入时间
    var map_create_time: Long? = null           //地图创建时间
    var map_load_first_time: Long? = null       //地图首次加载时间
    var map_load_start_time: Long? = null       //地图开始加载时间
    var map_load_end_time: Long? = null         //地图加载完成时间
    var map_stable_time: Long? = null           //地图稳定时间
    var user_off_time: Long? = null             //操作时间
    var optionList = arrayListOf<JSONObject>()          //操作列表
    /**
     * Holds one of the three START_INFO constants below, starting at START_INFO_NONE.
     */
    var startInfoStage = START_INFO_NONE       // 已上报起点stage

    var mapLoadListener: IMapReportListener? = null


    /**
     * True once setMapLoadEndTime gets a non-null time; passing null later makes it false again.
     */
    val isMapLoadFinish
        get() = map_load_end_time != null


    val isMapStable
        get() = map_stable_time != null

    companion object {
        var INSTANCE = ColdHomePageTrack()

        const val START_INFO_NONE = 0 // 起点stage，初始状态

        const val START_INFO_BEGIN = 1 // 已开始获取onetravel上报起点信息

        const val START_INFO_FINISHED = 2 // 已完成获取onetravel上报起点信息

        /**
         * 是否已上报。
         */
        var HAS_REPORT = false
    }

    /**
     * The first value wins: setPageId("a") followed by setPageId("b") keeps "a".
     */
    fun setPageId(page_id: String) {
        if (this.page_id == null) {
            this.page_id = page_id
        }
    }

    fun setLocAuth(isAuth: Int) {
        if (loc_auth == null) {
            loc_auth = isAuth
        }
    }

    fun setLaunchColdTime(launchTime: Long) {
        if (launch_cold_time == null) {
            launch_cold_time = launchTime
        }
    }

    fun setSceneEnterTime(enterSceneTime: Long) {
        if (scene_enter_time == null) {
            scene_enter_time = enterSceneTime
        }
    }

    fun setNetSpeedState(state :Type) {
        if (net_speed_state == null) {
            net_speed_state = state
        }
    }

    fun setMapCreateTime(createTime: Long) {
        if (map_create_time == null) {
            map_create_time = createTime
        }
    }

    fun setMapLoadFirstTime(time :Long) {
        if (map_load_first_time == null) {
            map_load_first_time = time
        }
    }

    /**
     * With no null check, a second load replaces the earlier start time.
     */
    fun setMapLoadStartTime(time :Long) {
            map_load_start_time = time
    }

    fun setMapStableTime(stableTime: Long) {
        if (map_stable_time == null) {
            map_stable_time = stableTime
        }
    }

    fun setLoginState(loginState: Int) {
        this.login_state = loginState
    }

    /**
     * A null option adds nothing. Each non-null option adds an entry stamped with the current
     * wall-clock time, and report() sends these entries as pin_move_list.
     */
    fun setOption(option: String?){

            if (optionList == null){
               optionList= arrayListOf()
            }
            option?.let {
                val jsonObject = JSONObject()
                jsonObject.put("request_source_type", it)
                jsonObject.put("time", System.currentTimeMillis())
                optionList.add(jsonObject)

            }

    }

    fun setUserOffTime(offTime: Long) {
        if (user_off_time == null) {
            user_off_time = offTime
        }
    }

    @Throws(JSONException::class)
    fun report() {
        // option_time is both the payload and the once-only guard, so a second call does nothing
        // even if the fields have changed.
        if (option_time == null) {
            val jsonObject = JSONObject()
            jsonObject.put("launch_state", launch_state)
            jsonObject.put("login_state", login_state)
            jsonObject.put("net_state", WsgSecInfo.networkType())
            // A blank or null cached brand is replaced by a fresh WsgSecInfo lookup.
            jsonObject.put(
                "brand", if (brand?.isNotBlank() == true) {
                    brand
                } else {
                    WsgSecInfo.brand()
                }
            )
            // org.json drops a key when it is put with a null value, so a timing that was never
            // set is missing from the JSON rather than sent as null.
            jsonObject.put("launch_cold_time", launch_cold_time)
            jsonObject.put("scene_enter_time", scene_enter_time)
            jsonObject.put("map_create_time", map_create_time)
            jsonObject.put("map_load_first_time", map_load_first_time)
            jsonObject.put("map_load_start_time", map_load_start_time)
            jsonObject.put("map_load_end_time", map_load_end_time)
            jsonObject.put("map_stable_time", map_stable_time)
            jsonObject.put("pin_move_list", optionList)
            jsonObject.put("user_off_time", user_off_time)
            // When no speed was recorded, Type.UNKNOWN's name is sent.
            if (net_speed_state !=null){
                jsonObject.put("net_speed_state", net_speed_state?.name)
            }else{
                jsonObject.put("net_speed_state", Type.UNKNOWN.name)
            }
            option_time = jsonObject.toString()
            val params = HashMap<String, Any?>()
            params["page_id"] = page_id
            params["loc_auth"] = loc_auth
            params["os_version"] = os_version
            params["option_time"] = option_time
            PoiBaseLog.info("ColdHomePageTrack", "ColdHomePageTrack report: $params")
            Omega.trackEvent("map_mp_fe_homepage_ditu_sw", params)
            // Setting HAS_REPORT right after trackEvent lets other code see that the event has
            // gone out.
            HAS_REPORT = true
        }
    }

    /**
     * Unlike the first-value setters, this replaces any earlier time and accepts null.
     */
    fun setMapLoadEndTime(map_load_end_time: Long?) {
        this.map_load_end_time = map_load_end_time
    }


}
