/*
 * Reports user actions on the departure picture carousel as Omega analytics events, each sent with
 * a fresh map holding page_id and poi_id, plus the change or close type where there is one.
 */
package com.didi.map.element.draw.track

import com.didichuxing.omega.sdk.Omega

object DepartureLivePicTrack {

    /**
     * @param changeType 切换动作
     */
    fun trackRollerChange(pageId: String, poiId: String, changeType: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["page_id"] = pageId
        hashMap["poi_id"] = poiId
        hashMap["change_type"] = changeType
        // The event name and key strings are what gets recorded, so renaming any of them stops new
        // data from matching reports built on the old strings.
        Omega.trackEvent("map_starting_pic_roller_change_ck", hashMap)
    }

    /**
     * 轮播图关闭点击事件
     */
    fun trackRollerClose(pageId: String, poiId: String, closeType: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["page_id"] = pageId
        hashMap["poi_id"] = poiId
        hashMap["close_type"] = closeType
        Omega.trackEvent("map_starting_pic_roller_close_ck", hashMap)
    }

    /**
     * 轮播图轮播触发事件
     */
    fun trackRollerSwitch(pageId: String, poiId: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["page_id"] = pageId
        hashMap["poi_id"] = poiId
        Omega.trackEvent("map_starting_pic_roller_sw", hashMap)
    }
}
