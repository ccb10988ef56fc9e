/*
 * An adapter holds PoiAddress rows and draws each one with DepartureItemViewHolder. Single
 * selection is kept in each item's isSelected flag, and only the rows whose flag changes are
 * redrawn. The flags change either through selectPosition, called from the card, or through a row
 * tap, which first passes the row's RpcPoi to the listener. setAddressData replaces the list
 * without notifying, so the caller must refresh the view itself.
 */
package com.sdk.address.address.confirm.departure.card.special

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.confirm.departure.card.noamal.DepartureItemViewHolder
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.poibase.model.RpcPoi

class DepartureSpecialRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var poiAddresses: ArrayList<PoiAddress>? = null
    private var itemClickListener: OnItemClickListener? = null
    private var highlightEnabled = false
    private var language: String? = ""
    /**
     * Measures a freshly created, unbound row with unspecified width and height, so the result is
     * the row layout's natural height without any item data, whatever position is passed.
     */
    fun measureItemHeight(recyclerView: RecyclerView, position: Int): Int {
        val holder: RecyclerView.ViewHolder = onCreateViewHolder(recyclerView, 0)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        holder.itemView.measure(widthSpec, heightSpec)
        return holder.itemView.measuredHeight
    }

    fun setAddressData(isHighlightEnable: Boolean, poiAddresses: ArrayList<PoiAddress>?, language: String?) {
        this.highlightEnabled = isHighlightEnable
        this.poiAddresses = poiAddresses
        this.language = language
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return if (poiAddresses != null) poiAddresses!!.size else 0
    }

    /**
     * Returns early for a null list or a pos past the end. The target row is always set and
     * redrawn, and the other rows are redrawn only if they were selected. For example, with three
     * rows and row 0 selected, selectPosition(2) clears and redraws row 0, sets and redraws row 2,
     * and leaves row 1 alone.
     */
    fun selectPosition(pos: Int) {
        val poiAddressNodes: ArrayList<PoiAddress>? = poiAddresses
        if ((null == poiAddressNodes) || (pos >= poiAddressNodes.size)) {
            return
        }
        for (i in poiAddressNodes.indices) {
            if (i == pos) {
                poiAddressNodes[i].isSelected = true
                notifyItemChanged(i)
            } else {
                if (poiAddressNodes[i].isSelected) {
                    poiAddressNodes[i].isSelected = false
                    notifyItemChanged(i)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DepartureItemViewHolder) {
            val poiAddress: PoiAddress? = poiAddresses?.get(position)
            holder.bindPoi(highlightEnabled, poiAddress, language)
            // The last row gets its own bottom margin; with four rows, only position 3 uses the
            // last-item dimension.
            val mNormalMargin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
            holder.setBottomMargin(
                if (position == itemCount - 1) holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin) else mNormalMargin
            )
            // The tap handler captures the position and item from bind time. It calls the listener
            // before updating the selection, using the same single-selection rule as
            // selectPosition.
            holder.setLayoutClickListener { v: View? ->
                itemClickListener?.onItemClick(poiAddress?.rpcPoi)
                val addresses = poiAddresses
                if (addresses != null && (addresses.size > position)) {
                    for (index in addresses.indices) {
                        if (index != position) {
                            if (addresses[index].isSelected) {
                                addresses[index].isSelected = false
                                notifyItemChanged(index)
                            }
                        } else {
                            addresses[index].isSelected = true
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * There is only one row type, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DepartureItemViewHolder(parent)
    }

    interface OnItemClickListener {
        fun onItemClick(recStartPoiBase: RpcPoi?)
    }
}
