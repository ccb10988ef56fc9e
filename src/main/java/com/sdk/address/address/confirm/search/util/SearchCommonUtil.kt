/*
 * Builds the address result that a map-confirm search page hands back, maps a page source tag to a
 * POI source label for reporting, and sends two app-local broadcasts. buildConfirmAddress takes
 * one of two paths. A pin at an invalid point gets a synthetic POI at the map centre with fallback
 * texts. A searched POI is reused and given fresh drop-off bubble and card info. Both paths then
 * fill in defaults for operation and absorb.
 */
package com.sdk.address.address.confirm.search.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.startpoint.StartBottomCardInfo
import com.sdk.poibase.model.startpoint.StartBubbleInfo

object SearchCommonUtil {

    /**
     * Returns null only when isPointInvalid is false and rpcPoi is null; otherwise operation and
     * absorb on the result are non-empty. The rpcPoi argument is changed in place, so the caller's
     * object carries the new extend_info.
     */
    @JvmStatic
    fun buildConfirmAddress(
        mContext: Context,
        isPointInvalid: Boolean,
        creMapCenterLatLng: LatLng,
        coordinateType: Int,
        operation: String,
        rpcPoi: RpcPoi?,
        bubbleStr: String?
    ): CommonAddressResult? {
        // The confirm text serves as the synthetic POI's display name, address and full address,
        // and as the third constructor argument of its result.
        val trueAddress =
            mContext.resources.getString(R.string.poi_one_address_confirm_destination_bubble_end_text)
        var mCommonAddressResult: CommonAddressResult? = null
        if (isPointInvalid) {
            val base_info = RpcPoiBaseInfo()
            base_info.displayname = trueAddress
            base_info.address = trueAddress
            base_info.addressAll = trueAddress
            // A city id of -1 with the default city name, a fixed poi_id and a srctag ending in
            // operation mark the synthetic POI; for example, operation "drag" gives
            // "android_default_drag".
            base_info.city_id = -1
            base_info.city_name =
                mContext.resources.getString(R.string.poi_one_address_select_city_default_name)
            base_info.poi_id = "rgeo_default"
            base_info.srctag = "android_default_$operation"
            base_info.lat = creMapCenterLatLng.latitude
            base_info.lng = creMapCenterLatLng.longitude
            // Only 0 maps to wgs84; every other value, including negative ones, is labelled gcj02.
            base_info.coordinate_type = if (coordinateType == 0) "wgs84" else "gcj02"

            val mRpcPoi = RpcPoi()
            mRpcPoi.base_info = base_info
            mRpcPoi.extend_info = RpcPoiExtendInfo()
            mRpcPoi.extend_info.dropOffBubbleInfo = StartBubbleInfo()
            mRpcPoi.extend_info.dropOffBubbleInfo.bubbleTop = StartBubbleInfo.BubbleText()
            // A null or empty bubbleStr falls back to the default destination text.
            var bubbleText =
                if (TextUtils.isEmpty(bubbleStr)) mContext.resources.getString(R.string.poi_one_address_select_destination_end_text) else bubbleStr

            mRpcPoi.extend_info.dropOffBubbleInfo.bubbleTop.content = bubbleText

            // This path fills cardTop, while the searched-POI path below fills cardBottom.
            mRpcPoi.extend_info.dropOffCardInfo = StartBottomCardInfo()
            mRpcPoi.extend_info.dropOffCardInfo.cardTop = ContentAndColor()
            mRpcPoi.extend_info.dropOffCardInfo.cardTop.content =
                mContext.resources.getString(R.string.search_drag_failed_top_content)
            mCommonAddressResult = CommonAddressResult(mRpcPoi, false, trueAddress)
        } else if (rpcPoi != null) {
            mCommonAddressResult = CommonAddressResult(rpcPoi, false, "")
            // Replaces any extend_info the POI already carried, so its earlier bubble and card
            // data are dropped.
            rpcPoi.extend_info = RpcPoiExtendInfo()
            val baseInfo = rpcPoi.base_info
            rpcPoi.extend_info.dropOffBubbleInfo = StartBubbleInfo()
            rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop = StartBubbleInfo.BubbleText()
            // The bubble shows the POI's own display name, which is also copied onto the result.
            rpcPoi.extend_info.dropOffBubbleInfo.bubbleTop.content = baseInfo.displayname
            mCommonAddressResult.setDisplayName(baseInfo.displayname)

            rpcPoi.extend_info.dropOffCardInfo = StartBottomCardInfo()
            rpcPoi.extend_info.dropOffCardInfo.cardBottom = ContentAndColor()
            rpcPoi.extend_info.dropOffCardInfo.cardBottom.content =
                mContext.resources.getString(R.string.search_select_failed_top_content)
            mCommonAddressResult.absorb = "none"
            mCommonAddressResult.setReGoResult(rpcPoi)
        }

        if (mCommonAddressResult != null) {
            // Fills operation only when it is empty, so a value already on the result is kept.
            if (TextUtils.isEmpty(mCommonAddressResult.operation)) {
                mCommonAddressResult.operation = operation
            }

            // Only the invalid-point path can reach here with absorb still empty, because the
            // other path has already set it.
            if (TextUtils.isEmpty(mCommonAddressResult.absorb)) {
                mCommonAddressResult.absorb = "none"
            }
        }

        return mCommonAddressResult
    }

    @JvmStatic
    fun getPoiSource(source: String?, mPoiSelectParam: PoiSelectParam<*, *>): String {
        // This flag wins over any source value.
        if (mPoiSelectParam.is80BubblePageInto) {
            return "tab_poi"
        }
        // A null or unlisted source yields an empty string.
        if (source != null) {
            when (source) {
                "rec_map_choose_t", "search_confirm_from_guess" -> return "rec_poi"
                "sug_map_choose_t" -> return "sug_poi"
                "home_company_map_choose_t" -> return "default"
                "sug_bottom_map_choose_t", "top_tab_map_choose_t" -> {
                    // Example: source top_tab_map_choose_t with no end pair holding an RpcPoi
                    // gives rec_tab_head. When an end POI is present, either of the two sources
                    // gives default.
                    val endPoiAddressPair = mPoiSelectParam.endPoiAddressPair
                    return if (endPoiAddressPair != null && endPoiAddressPair.hasRpcPoi()) {
                        "default"
                    } else if ("top_tab_map_choose_t".equals(source, ignoreCase = true)) {
                        "rec_tab_head"
                    } else {
                        "sug_list_tail"
                    }
                }
                else -> return ""
            }
        }
        return ""
    }

    /**
     * 发送地址更新广播
     */
    @JvmStatic
    fun sendUpdateCompanyBroadcast(mContext: Context, type: Int, address: RpcCommonPoi?) {
        // Receivers registered with LocalBroadcastManager for this action read the type and
        // address extras; address may be null.
        val i = Intent()
        i.action = "sdk_address_update_company_address"
        i.putExtra("type", type)
        i.putExtra("address", address)
        LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(i)
    }

    /**
     * 结束sug搜索界面
     */
    @JvmStatic
    fun sendFinishSugBroadcast(mContext: Context) {
        // Carries no extras, so listeners act on the action alone.
        val i = Intent()
        i.action = "sdk_address_finish_sug_activity"
        LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(i)
    }
}
