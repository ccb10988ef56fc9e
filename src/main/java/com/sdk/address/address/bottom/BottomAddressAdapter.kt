/*
 * Feeds a RecyclerView with a list of RpcPoi entries and the display settings that go with it.
 * updateInfo must run first: it takes the list, flags, listeners and block and city ranks from a
 * BlockPoiListInfo and refreshes all rows. Each onBindViewHolder then copies that state into a
 * BottomAddressItemViewHolder. A removal starts in a holder, comes back through removePoi, shrinks
 * the list and is passed on to the callback set with setRemoveItemCallback, while updateItem
 * refreshes rows by poi id.
 */
package com.sdk.address.address.bottom

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.bottom.bean.BlockPoiListInfo
import com.sdk.address.address.bottom.listener.IRemoveItemCallback
import com.sdk.address.address.bottom.listener.OnBlockActionListener
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.util.runOnMainThread
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

class BottomAddressAdapter : RecyclerView.Adapter<BottomAddressItemViewHolder>(), IBottomAddressAdapter {

    private var poiList =
        ArrayList<RpcPoi>()
    private var isEnglish = false
    private var isDefaultList = true
    private var selectParam: PoiSelectParam<*, *>? = null
    private var itemActionListener: OnItemActionListener? = null
    private var blockActionListener: OnBlockActionListener? = null
    private var blockType: Int = -1
    private var blockRank: Int = -1
    private var cityId: Int = -1
    private var cityRank: Int = -1
    private var showIcon = true
    private var showDistance = true
    private var showTag = true
    private var enableDropOffConfirm = false
    private var trackParameter: RpcRecSug.TrackParameterForChild? = null
    private var poiIds = ArrayList<String>()
    private var removeItemCallback: IRemoveItemCallback? = null

    override fun updateItem(poiId: String?) {
        // Returns for both null and empty ids: for a null id the safe call yields null, and null
        // != false is true.
        if (poiId?.isEmpty() != false) return
        // RecyclerView change notifications belong on the main thread, so the scan and the notify
        // calls are posted there.
        runOnMainThread {
            // Every position whose id matches is refreshed, so a poi that is listed twice updates
            // twice.
            poiList.forEachIndexed { index, poi ->
                if (poiId == poi.base_info?.poi_id) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    // Collects the ids of all entries whose type is not excluded by BlockUtils
    private fun extractPoiIds(
        poiListNeedToBeExtracted: ArrayList<RpcPoi>
    ): ArrayList<String> {
        val poiIds = ArrayList<String>()
        poiListNeedToBeExtracted.forEach {
            if (!BlockUtils.isBlockType(it.base_info.type)) {
                poiIds.add(it.base_info.poi_id)
            }
        }

        return poiIds
    }

    private fun isDropOffConfirmEnabled(poi: RpcPoi?): Boolean {
        return enableDropOffConfirm
                && poi != null
                && poi.extend_info != null
                && poi.extend_info.enableEnterConfirmDropOffPage == 1
    }

    override fun onBindViewHolder(holder: BottomAddressItemViewHolder, position: Int) {
        holder.apply {
            reportEnabled = showDistance
            deleteEnabled = showIcon
            favoriteEnabled = showTag
            val adapter = this@BottomAddressAdapter
            bind(
                adapter.poiList[position],
                adapter.selectParam,
                adapter.isEnglish,
                adapter.isDefaultList,
                adapter.trackParameter,
                position,
                adapter.blockType,
                adapter.blockRank,
                adapter.cityId,
                adapter.cityRank,
                adapter.poiIds
            )
            actionListener = itemActionListener
            dropOffEnabled = enableDropOffConfirm
            // A new callback is made on each bind and routes the holder's removal request back
            // into removePoi.
            removeCallback = object : IRemoveItemCallback {
                override fun onItemRemoved(poi: RpcPoi?) {
                    removePoi(poi)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BottomAddressItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.poi_one_address_poi_select_address_item, parent, false)
        return BottomAddressItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return poiList.size
    }

    private fun removePoi(poi: RpcPoi?) {
        if (poi == null) return
        // indexOf and remove compare with equals and act on the first match; the external callback
        // below still fires when the poi is not in the list.
        val pos = poiList.indexOf(poi)
        if (pos != -1) {
            poiList.remove(poi)
            notifyItemRemoved(pos)
        }
        removeItemCallback?.onItemRemoved(poi)
    }

    fun setRemoveItemCallback(callback: IRemoveItemCallback?) {
        removeItemCallback = callback
    }

    /**
     * A null info leaves all state unchanged and triggers no refresh.
     */
    fun updateInfo(info: BlockPoiListInfo?) {
        info?.let {
            isDefaultList = it.commonInfo.isRec
            // The list is taken by reference, not copied, so removePoi also shrinks
            // commonInfo.addresses.
            poiList = it.commonInfo.addresses
            trackParameter = it.trackParameterForChild
            // Only the exact tag "en-US" counts as English; for example, "en" or "en-GB" give
            // false.
            isEnglish = it.lang == "en-US"
            selectParam= it.commonInfo.param
            blockType = it.commonInfo.blockType
            blockRank = it.commonInfo.blockRank
            cityId = it.commonInfo.cityId
            cityRank = it.commonInfo.cityRank
            showIcon = it.commonInfo.deleteEnable
            showDistance = it.commonInfo.reportWrongEnable
            itemActionListener = it.commonInfo.onItemActionListener
            blockActionListener = it.onBlockActionListener
            showTag = it.commonInfo.favoriteEnable

            // For the default list poiIds is not recomputed and keeps whatever an earlier call
            // set.
            if (!isDefaultList) {
                poiIds = extractPoiIds(poiList)
            }
            // All rows are rebound because any of the settings above may have changed.
            notifyDataSetChanged()
        }
    }
}
