/*
 * Binds one recommended or searched POI row in the bottom address list, a swipeable row with
 * delete, report and favorite buttons behind it, and routes every tap on it to an
 * OnItemActionListener. The adapter calls bind, which stores the POI, the tracking indexes and the
 * flags in fields and then runs initView to look up the child views and set their visibility and
 * click handlers. The click handlers live in the companion object and get the holder as an
 * argument, so they read its fields at click time. The favorite state is read once per bind and
 * captured by the handlers, so a toggle sends the opposite of that state until the row is bound
 * again.
 */
package com.sdk.address.address.bottom

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.bottom.listener.IRemoveItemCallback
import com.sdk.address.address.bottom.type.RecSplitType
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.address.bottom.view.ItemPoiContentView
import com.sdk.address.address.transnational.TransnationalUtil
import com.sdk.address.address.widget.SweepView
import com.sdk.address.favorites.FavoriteManager
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

class BottomAddressItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        const val ITEM_HEIGHT = 48

        const val POINT_OP_TYPE_ENABLED = "1"

        /**
         * Type 3 toggles the favorite; any other value takes the share branch, which passes the
         * share type read again from selectParam (0 when it is missing) rather than the adjusted
         * type.
         */
        private fun onRightAreaClick(rightAreaType: Int, holder: BottomAddressItemViewHolder, isFavorite: Boolean, v: View) {
            if (rightAreaType == 3) {
                // 收藏
                holder.actionListener?.onFavoriteChanged(holder.poi, !isFavorite)
                AddressTrack.trackSearchFavoritesEntranceClick(holder.selectParam, holder.indexable, !isFavorite)
            } else {
                // 分享
                WayPointTrackV6.trackShareClick(holder.selectParam)
                PoiSelectUtils.hideKeyboard(v.context, v)
                holder.actionListener?.onRecItemSelected(
                    holder.selectParam?.sharePoiCallback?.shareType ?: 0,
                    holder.indexable,
                    holder.poi,
                    holder.trackParameter,
                    holder.rankIndex,
                    holder.recSplitType)
            }
        }

        private fun onSubPoiClick(holder: BottomAddressItemViewHolder, poi: RpcPoi, index: Int) {
            if (holder.actionListener != null) {
                // Only the copy gets the full name as its display name, so the bound poi keeps its
                // own display name.
                val poiSend = poi.clone()
                if (!TextUtils.isEmpty(poi.base_info.fullname)) {
                    poiSend.base_info.displayname = poi.base_info.fullname
                }
                holder.actionListener?.onItemSelected(
                    holder.indexable,
                    poiSend,
                    holder.trackParameter,
                    holder.rankIndex,
                    index,
                    holder.recSplitType,
                    holder.sugIndex,
                    holder.sugSource,
                    holder.poiIndex,
                    null)
            }
        }

        private fun onFavoriteClick(holder: BottomAddressItemViewHolder, isFavorite: Boolean, v: View) {
            holder.actionListener?.onFavoriteChanged(holder.poi, !isFavorite)
            AddressTrack.trackSearchFavoritesEntranceClick(holder.selectParam, holder.indexable, !isFavorite)
        }

        private fun onDeleteClick(holder: BottomAddressItemViewHolder, v: View) {
            holder.actionListener?.onItemRemove(holder.poi, holder.removeCallback)
        }

        private fun onReportClick(holder: BottomAddressItemViewHolder, v: View) {
            holder.actionListener?.onPoiClick(holder.poi)
        }

        /*
            实例对象和list一一映射，判断拖动点击的哪个其实就是比较item
         */
        private fun onDragClick(holder: BottomAddressItemViewHolder, view: View) {
            // The rank is resolved through resolveIndex, so a non-indexable row reports its
            // position in poiList; the -1 takes the place that onSubPoiClick fills with the
            // sub-POI index.
            holder.actionListener?.onItemSelected(
                holder.indexable,
                holder.poi,
                holder.trackParameter,
                holder.resolveIndex(holder.rankIndex, holder.poi.base_info.poi_id),
                -1,
                holder.recSplitType,
                holder.sugIndex,
                holder.sugSource,
                holder.poiIndex,
                null)
        }
    }

    /**
     * Replaced on every bind; the click handlers read it when clicked.
     */
    var poi: RpcPoi = RpcPoi()
    var selectParam: PoiSelectParam<*, *>? = null
    var blocked = false // false 时屏蔽类型的 poi 不绑定内容
    private var indexable = true
    var trackParameter: RpcRecSug.TrackParameterForChild? = null
    var rankIndex = -1
    var recSplitType = -1
    var sugIndex = -1
    var sugSource = -1
    var poiIndex = -1
    var dropOffEnabled = false
    var actionListener: OnItemActionListener? = null
    var removeCallback: IRemoveItemCallback? = null
    var poiList = ArrayList<String>() // 不可索引poi的索引map

    /**
     * Set by initView on each bind; using these before the first bind throws.
     */
    private lateinit var sweepView: SweepView
    private lateinit var buttonDelete: TextView
    private lateinit var buttonReport: TextView
    private lateinit var poiContentView: ItemPoiContentView
    private lateinit var buttonFavorite: TextView
    private lateinit var itemLayout: FrameLayout

    var deleteEnabled = true
    var reportEnabled = true
    var favoriteEnabled = true


    /**
     * 封装自定义界面
     */
    private fun initView() {
        // The views are looked up again on every bind, not cached across binds.
        sweepView = itemView.findViewById(R.id.sweep_view)
        buttonDelete = itemView.findViewById(R.id.button_delete)
        buttonReport = itemView.findViewById(R.id.button_report)
        poiContentView = itemView.findViewById(R.id.poi_content)
        buttonFavorite = itemView.findViewById(R.id.tv_favorite)
        itemLayout = itemView.findViewById(R.id.layout_item)

        itemLayout.setBackgroundResource(R.drawable.poi_one_address_item_selector)
        buttonDelete.visibility = View.VISIBLE
        // Without base_info the row gets only its background and a visible delete button, and no
        // content or listeners are bound.
        if (poi.base_info == null) return

        val isFavorite = FavoriteManager.isFavorite(poi.base_info.poi_id)
        val rightAreaType: Int = selectParam?.sharePoiCallback?.shareType ?: 0
        // A blocked-type POI with blocked set to false skips everything below, so the content view
        // keeps whatever visibility and listeners it already had.
        if (blocked || !BlockUtils.isBlockType(poi.base_info.type)) {
            poiContentView.bind(poi, selectParam, indexable, recSplitType, isDropOffEnabled(poi), !isFavorite)
            var finalRightAreaType = rightAreaType
            // A WGS84 POI always gets right area type 0, whatever shareType is set.
            if (TransnationalUtil.isWgs84(poi)) finalRightAreaType = 0
            if (selectParam != null && selectParam!!.is_transnational) {
                if (TransnationalUtil.isWgs84(poi) && finalRightAreaType == 2) finalRightAreaType = 0
            }
            poiContentView.setRightArea(finalRightAreaType, this) { v: View -> onRightAreaClick(finalRightAreaType, this@BottomAddressItemViewHolder, isFavorite, v) }
            poiContentView.setSubPoiList(poi.sub_poi_list) { subPoi: RpcPoi, index: Int -> onSubPoiClick(this@BottomAddressItemViewHolder, subPoi, index) }
            poiContentView.visibility = View.VISIBLE
            buttonReport.visibility = if (reportEnabled) View.VISIBLE else View.GONE
            val pointOpType = if (poi.extend_info != null) poi.extend_info.pointOpType else null
            val isPointOpEnabled = pointOpType != null && pointOpType.isNotEmpty() && pointOpType == POINT_OP_TYPE_ENABLED
            val isHistoryType = recSplitType == RecSplitType.DESTINATION_HISTORY.type || recSplitType == RecSplitType.DEPARTURE_HISTORY.type
            // The delete button shows only when deleteEnabled is set and either pointOpType is "1"
            // or the row is a history row whose POI is local; for example, a local
            // destination-history POI with no extend_info still shows it.
            if (!deleteEnabled || !(isPointOpEnabled || isHistoryType && poi.isLocal)) {
                buttonDelete.visibility = View.GONE
            } else {
                buttonDelete.visibility = View.VISIBLE
                // A non-indexable row with a visible delete button has its report button hidden.
                if (!indexable) buttonReport.visibility = View.GONE
            }
            buttonFavorite.apply {
                isSelected = isFavorite
                text = if (isFavorite) context.getString(R.string.poi_one_address_favorite_cancel) else context.getString(R.string.poi_one_address_favorite)
                setOnClickListener { view: View -> onFavoriteClick(this@BottomAddressItemViewHolder, isFavorite, view) }
                val coordinate = poi.base_info?.coordinate_type
                // A POI whose coordinate type is "wgs84" never shows the favorite button.
                visibility = if (favoriteEnabled && coordinate != "wgs84") View.VISIBLE else View.GONE
            }
            // This runs after the visibility settings above so that it overrides them for
            // transnational selection.
            if (selectParam?.is_transnational == true) {
                buttonReport.visibility = View.GONE
                buttonFavorite.visibility = View.GONE
            }

            // With VISIBLE as 0 and GONE as 8, the sum divided by 8 is 0 or 1 unless both buttons
            // are GONE (16 / 8 = 2), so the row can be swiped open only when at least one of them
            // is visible.
            sweepView.setExpandable((buttonDelete.visibility + buttonReport.visibility) / 8 <= 1)
            sweepView.setOnSwipeStatusListener(object : SweepView.OnSwipeStatusListener {
                override fun onStatusChanged(status: SweepView.Status?) {
                    // Opening a row broadcasts a local action and records exposure tracking for
                    // each button that is visible.
                    if (status === SweepView.Status.Open) {
                        val intent = Intent()
                        intent.action = "sdk_address_rec_left_drag_action"
                        LocalBroadcastManager.getInstance(itemLayout.context).sendBroadcast(intent)

                        buttonReport.let {
                            if (it.visibility == View.VISIBLE) {
                                AddressTrack.trackPoiReportEntranceSwitch(
                                    selectParam?.getUserInfoCallback?.uid ?: "",
                                    poi.searchId,
                                    3,
                                    if (!indexable) 1 else 0)
                            }
                        }
                        buttonFavorite.let {
                            if (it.visibility == View.VISIBLE) {
                                AddressTrack.trackSearchFavoritesEntranceSwitch(selectParam, indexable, !isFavorite)
                            }
                        }
                    }
                }
            })
            buttonDelete.setOnClickListener { view: View -> onDeleteClick(this@BottomAddressItemViewHolder, view) }
            buttonReport.setOnClickListener { view: View -> onReportClick(this@BottomAddressItemViewHolder, view) }
            sweepView.setDragClickListener { view: View -> onDragClick(this@BottomAddressItemViewHolder, view) }
        }
    }

    /**
     * Must be called for each position the holder is reused for, because initView reads every
     * field it sets.
     */
    fun bind(
        rpcPoi: RpcPoi,
        param: PoiSelectParam<*, *>?,
        blocked: Boolean,
        indexable: Boolean,
        trackParameter: RpcRecSug.TrackParameterForChild?,
        rankIndex: Int,
        splitType: Int,
        sugIndex: Int,
        sugSource: Int,
        poiIndex: Int,
        poiList: ArrayList<String>) {
        poi = rpcPoi
        selectParam = param
        this.blocked = blocked
        this.indexable = indexable
        this.trackParameter = trackParameter
        this.rankIndex = rankIndex
        recSplitType = splitType
        this.sugIndex = sugIndex
        this.sugSource = sugSource
        this.poiIndex = poiIndex
        this.poiList = poiList
        initView()
    }

    fun resolveIndex(index: Int, poiId: String): Int {
        // For a non-indexable row the index is the position of poiId in poiList, or -1 if it is
        // absent; for example, poiList ["a", "b"] with poiId "b" gives 1, and the passed index is
        // ignored.
        return if (!indexable) poiList.indexOf(poiId) else index
    }

    private fun isDropOffEnabled(poi: RpcPoi?): Boolean {
        // Needs both the holder's dropOffEnabled flag and a POI whose
        // extend_info.enableEnterConfirmDropOffPage is 1; a null poi or extend_info gives false.
        return dropOffEnabled && poi?.extend_info?.enableEnterConfirmDropOffPage == 1
    }
}
