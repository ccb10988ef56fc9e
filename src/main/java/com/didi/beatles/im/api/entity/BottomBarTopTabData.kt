/*
 * Gson-mapped int flags for the tabs above the bottom toolbar, where OPEN_STATUS (1) marks a flag
 * as open and CLOSE_STATUS (0) as closed; isAllNonZero reports whether any of them is open.
 */
package com.didi.beatles.im.api.entity

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

/**
 *
 * 底部工具栏 Tab 信息
 */

@Keep
class BottomBarTopTabData : Serializable {

    @SerializedName("change_time")
    var changeTime: Int = 0
    @SerializedName("send_pos")
    var sendPos: Int = 0
    @SerializedName("sfc_banlist")
    var sfcBanlist: Int = 0
    @SerializedName("sfc_report")
    var sfcReport: Int = 0

    /**
     * 是否有任一 item 处于打开状态
     */
    fun isAllNonZero(): Boolean {
        var isAllValue = false
        try {
            // Serializing itself to JSON lets the loop check every serialized field by its key
            // without naming each one; for example sendPos=1 with the others 0 gives true, while a
            // value of 2 does not count as open.
            val gson = Gson()
            val jsonToString = gson.toJson(this)
            val jsonObject = JSONObject(jsonToString)
            for (k in jsonObject.keys()) {
                val v = jsonObject.optInt(k)
                if (v == OPEN_STATUS) {
                    isAllValue = true
                    break
                }
            }
        } catch (e: Exception) {
            // On any failure the result stays false.
            e.printStackTrace()
        }
        return isAllValue
    }

    override fun toString(): String {
        return "BottomBarTopTabData(sendPos=$sendPos, changeTime=$changeTime)"
    }

    companion object {
        const val CLOSE_STATUS = 0
        const val OPEN_STATUS = 1
    }


}
