/*
 * Shows station pickup points as selectable RecyclerView rows. Data arrives through updateData.
 * Each bound row gets a click handler that either rejects a gray point, with a hint and a tracking
 * call, or reports the point to the listener and moves the selection. Selection lives in the
 * isSelected flags of the shared item list, and only rows whose flag changed are redrawn through
 * notifyItemChanged.
 */
package com.didi.map.element.card.station.view.confirm

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapFlowOmegaUtils
import com.didi.sdk.util.ToastHelper
import com.sdk.poibase.model.RpcPoi

class StationCardConfirmRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Held by reference, not copied, so the selection steps below change the caller's
     * StationItemData objects; null counts as zero rows.
     */
    private var items: ArrayList<StationItemData>? = null
    private var listener: OnItemClickListener? = null
    private var englishMode = false

    interface OnItemClickListener {
        fun onItemClick(poi: RpcPoi?)
    }

    /**
     * Inflates a new, unbound holder and measures it with no size limit in either direction, so
     * the result is the row's natural height from the layout alone.
     */
    fun measureItemHeight(recyclerView: RecyclerView, position: Int): Int {
        val viewHolder = onCreateViewHolder(recyclerView, 0)
        viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return viewHolder.itemView.measuredHeight
    }

    override fun getItemCount(): Int {
        return items?.let { it.size } ?: 0
    }

    /**
     * Stores the list without notifying the RecyclerView, so visible rows change only on a later
     * notify or rebind; a null en keeps the previous language mode.
     */
    fun updateData(newItems:ArrayList<StationItemData>?, en:Boolean?) {
        this.items = newItems
        if (en != null) {
            this.englishMode = en
        }
    }

    fun setListener(aListener: OnItemClickListener?) {
        listener = aListener
    }

    /**
     * An index at or past the end does nothing, and a negative index clears every selection.
     * Example: with three rows and row 0 selected, selectItem(2) clears and redraws row 0, sets
     * and redraws row 2, and leaves row 1 untouched.
     */
    fun selectItem(index:Int) {
        if (null != items) {
            if (index >= items!!.size) {
                return
            }
            items?.let { itemList ->
                val len = itemList.size
                for (i in 0..<len) {
                    if (i != index) {
                        if (itemList[i].isSelected) {
                            itemList[i].isSelected = false
                            notifyItemChanged(i)
                        }
                    } else {
                        itemList[i].isSelected = true
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,

        ) {
        if (holder is StationCardConfirmItemViewHolder) {
            // The click handler below uses this item and this position as they were when the row
            // was bound.
            val rpcPoi = items?.get(position)
            holder.bindItem(rpcPoi, englishMode)
            holder.setBottomMargin(
                holder.itemView.resources.getDimension(
                    R.dimen.map_station_address_search_common_item_bottom_Margin
                )
            )
            holder.setOnItemClickListener {
                rpcPoi?.rpcPoi?.let {
                    // Such a point can't be picked: show its hint and track the click instead
                    if (it.isGrayPoint()) {

                        // The hint shows only when the point carries non-empty toast text.
                        if (!TextUtils.isEmpty(rpcPoi?.rpcPoi?.extend_info?.startClickToastInfo) && holder.itemView.context != null) {
                            ToastHelper.showShortInfo(
                                holder.itemView.context,
                                rpcPoi?.rpcPoi?.extend_info?.startClickToastInfo,
                            )
                        }

                        MapFlowOmegaUtils.trackPickupConfirmGrayPointCk(rpcPoi?.rpcPoi)
                        // Gray points reach neither the listener nor the selection.
                        return@setOnItemClickListener
                    }
                }

                listener?.onItemClick(rpcPoi?.rpcPoi)

                // Same selection step as selectItem, keyed on the bound position; the size check
                // skips it if the list has since become shorter.
                items?.let { ilist ->
                    if (ilist.size > position) {
                        val len = ilist.size
                        for (i in 0..<len) {
                            if (i != position) {
                                if (ilist[i].isSelected) {
                                    ilist[i].isSelected = false
                                    notifyItemChanged(i)
                                }
                            } else {
                                ilist[i].isSelected = true
                                notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StationCardConfirmItemViewHolder(parent)
    }
}
