/*
 * Holds the keys and Chinese labels for start, waypoint and end points. It also decides whether
 * two addresses are the same place and, if they are, shows a short toast naming the clashing
 * points.
 */
package com.didi.address.search

import android.content.Context
import com.didi.sdk.util.ToastHelper
import com.sdk.poibase.model.RpcPoiBaseInfo

class AddressConstant {

    companion object {
        const val KEY_START = "search_params_start"
        const val KEY_WAYPOINT = "search_params_waypoint"
        const val KEY_END = "search_params_end"

        const val TEXT_START = "起点"
        const val TEXT_WAYPOINT = "途经点"
        const val TEXT_END = "终点"

        const val TEXT_MY_LOCATION = "我的位置"

        /**
         * 判断两个地址是否相同
         * @param addressInfo1
         * @param addressInfo2
         * @return true 相同
         */
        fun isSameLocation(addressInfo1: RpcPoiBaseInfo?, addressInfo2: RpcPoiBaseInfo?): Boolean {

            // Two addresses match when both poi_ids are non-empty and equal. Failing that, they
            // match only if both display names equal TEXT_MY_LOCATION. Two null addresses give
            // false.
            if (!addressInfo1?.poi_id.isNullOrEmpty()
                && !addressInfo2?.poi_id.isNullOrEmpty()
                && addressInfo1?.poi_id == addressInfo2?.poi_id
            ) {
                return true
            }
            return ((addressInfo1?.displayname == AddressConstant.TEXT_MY_LOCATION)
                    && (addressInfo2?.displayname == AddressConstant.TEXT_MY_LOCATION))
        }

        /**
         * Returns true after showing a toast when the addresses match, otherwise returns false.
         * With an empty secondText the message is "<first>不能相同"; for example, TEXT_START and
         * TEXT_END give "起点与终点不能相同".
         */
        fun showSameLocationToast(context: Context, addressInfo: RpcPoiBaseInfo?, compareInfo: RpcPoiBaseInfo?, firstText: String, secondText: String = ""): Boolean {
            if (isSameLocation(addressInfo, compareInfo)) {
                if (secondText.isEmpty()) {
                    ToastHelper.showShortInfoText(context, "${firstText}不能相同")
                } else {
                    ToastHelper.showShortInfoText(context, "${firstText}与${secondText}不能相同")
                }
                return true
            }

            return false

        }
    }
}
