/*
 * Handles a tap on a POI in the list owned by WayPointBottomAddressListContainerV6. A POI typed
 * "channel" goes with its jump URL to the search-channel callback, is tracked as a suggestion
 * click and closes the waypoint activity. Any other POI is tracked as a history or suggestion
 * click, recorded through the POI API and handed to the container's onPoiSelected.
 */
package com.sdk.address.waypointV6.widget

import android.text.TextUtils
import com.sdk.address.address.view.PoiSelectAddressAdapter
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.channel.ChannelInfo
import com.sdk.poibase.model.recsug.RpcRecSug

internal class WayPointItemClickListener(private val rootContainer: WayPointBottomAddressListContainerV6): PoiSelectAddressAdapter.OnItemSelectedListener {
    override fun onItemSelected(isHistory: Boolean, poi: RpcPoi?, trackParameterForChild: RpcRecSug.TrackParameterForChild?, index: Int, historyIndex: Int) {
        // 如果类型为频道，则跳转到频道页面，不执行后续流程
        if (poi != null && TextUtils.equals("channel", poi.base_info.type)) {
            // Channel taps return below even when no callback is set or the jump URL is empty, so
            // they never reach onPoiSelected.
            if (rootContainer.poiSelectParam.searchChannelCallback != null) {
                if (poi.extend_info != null && poi.extend_info.jumpInfo != null && !TextUtils.isEmpty(poi.extend_info.jumpInfo.url)) {
                    rootContainer.poiSelectParam.searchChannelCallback.onChannelSelected(ChannelInfo(poi.extend_info.jumpInfo.url), rootContainer.poiSelectParam.addressType)
                    // Milliseconds since the container's searchStartTime; a search started at 1000
                    // and tapped at 3500 gives 2500.
                    val searchTime = System.currentTimeMillis() - rootContainer.searchStartTime
                    WayPointTrackV6.trackSugPoiClick(rootContainer.poiSelectParam, index, historyIndex, searchTime, rootContainer.poiSelectParam.query, poi)
                    rootContainer.wayPointActivity?.finish()
                }
            }
            return
        }
        if (poi != null) {
            val time = System.currentTimeMillis() - rootContainer.searchStartTime
            if (isHistory) {
                WayPointTrackV6.trackHistoryPoiClick(rootContainer.poiSelectParam, index, time, poi)
            } else {
                WayPointTrackV6.trackSugPoiClick(rootContainer.poiSelectParam, index, historyIndex, time, rootContainer.poiSelectParam.query, poi)
            }
            val api = rootContainer.poiBaseApi
            // A null poiBaseApi only skips recording; tracking above and selection below still
            // run.
            api?.recordSelectedPoi(rootContainer.poiSelectParam, poi, null)
        }
        rootContainer.onPoiSelected(isHistory, poi!!)
    }
}
