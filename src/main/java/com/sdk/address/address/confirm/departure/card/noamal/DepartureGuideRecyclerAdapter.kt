/*
 * Shows a list of PoiAddress rows and keeps one separate head view in step with the row the user
 * picks. bindHead must be called first, because it stores the list, flags and hint text that
 * onBindViewHolder reads for every row. When a row is clicked, the adapter calls the listener and
 * then sets isSelected so that only the clicked row is marked, notifying each row that changed. It
 * then passes that row's poi to setSelectedPoi, which refills the head. selectItem moves the
 * selection in the same way, but it neither calls the listener nor updates the head.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.poibase.model.RpcPoi

/**
 * DepartureGuideRecyclerAdapter
 *
 *
 * define the adapter of the recyclerview
 *
 */
class DepartureGuideRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /** ViewType  */
        var viewType = 2
    }

    private var showHeader = false
    private var itemClickListener: OnItemClickListener? = null
    /**
     * This holds the caller's list itself, not a copy, so the isSelected flags are written
     * straight into the caller's objects.
     */
    private var poiList: ArrayList<PoiAddress>? = null
    private var headViewHolder: DepartureHeadViewHolder? = null
    private var selectedPoi: RpcPoi? = null
    private var hintText: String? = ""

    private var showAddressMark = false

    /**
     * Nothing is notified here, so the caller must refresh the list after binding. poiList is
     * replaced before setSelectedPoi, so the head is told whether the new list is empty.
     */
    fun bindHead(headView: View, recommendPoi: RpcPoi?,  poiList: ArrayList<PoiAddress>?, isShowHead: Boolean,
        isShowAddressMark: Boolean, hintText: String?){
        showHeader = isShowHead
        headViewHolder  = DepartureHeadViewHolder(headView)
        this.poiList = poiList
        setSelectedPoi(recommendPoi)
        showAddressMark = isShowAddressMark
        this.hintText = hintText
    }

    /**
     * A null list counts as zero rows, and setSelectedPoi passes that zero to the head as its
     * "list is empty" flag.
     */
    override fun getItemCount(): Int {
        return if (poiList != null) {
            poiList!!.size
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * This does nothing to the head until bindHead has created it.
     */
    fun setSelectedPoi(selectedPoi: RpcPoi?) {
        this.selectedPoi = selectedPoi
        if (headViewHolder != null) {
            headViewHolder!!.setItem(selectedPoi, itemCount == 0)
        }
    }

    /**
     * setup the onitemclicklistener
     *
     * @param onItemClickListener the listener
     */
    fun setItemClickListener(onItemClickListener: OnItemClickListener?) {
        itemClickListener = onItemClickListener
    }

    /**
     * An index at or past the end is ignored. Example: with 3 rows and row 0 selected,
     * selectItem(2) clears row 0, marks row 2, and notifies both.
     */
    fun selectItem(index : Int){
        poiList?.let {
            if (index >= it.size) {
                return
            }
            it.forEachIndexed { i, poiAddress ->
                if (index == i) {
                    it[i].isSelected = true
                    notifyItemChanged(index)
                } else if (poiAddress.isSelected) {
                    it[i].isSelected = false
                    notifyItemChanged(i)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DepartureItemViewHolder) {
            val splitFlag = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
            val addressInfo = poiList?.get(position)
            holder.bindPoi(showAddressMark, addressInfo, hintText)
            // Only the final row gets the larger bottom margin. With 5 rows, position 4 uses it
            // and positions 0–3 use splitFlag.
            holder.setBottomMargin(if (position == itemCount - 1) {
                holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin)
            } else {
                splitFlag
            }
            )
            // The listener captures position and addressInfo from bind time, so a click acts on
            // the row as it was last bound.
            holder.setLayoutClickListener { v ->
                itemClickListener?.onPoiClick(addressInfo?.rpcPoi)
                poiList?.let {
                    // This guard skips the selection pass if the list has become shorter than the
                    // captured position.
                    if (it.size > position) {
                        it.forEachIndexed { index, poiAddress ->
                            if (index != position && poiAddress.isSelected) {
                                it[index].isSelected = false
                                notifyItemChanged(index)
                            } else if (index == position) {
                                it[index].isSelected = true
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
                // The head is refreshed after the flags are set, so it shows the poi of the row
                // just clicked.
                setSelectedPoi(addressInfo?.rpcPoi)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DepartureItemViewHolder(parent)
    }

    /**
     * define the onitemclicklistener
     *
     */
    interface OnItemClickListener {
        /**
         * when an item of DepartureGuideRecyclerAdapter#poiList is clicked, the callback receives its poi
         *
         * @param rpcPoi the poi
         */
        fun onPoiClick(rpcPoi: RpcPoi?)
    }
}
