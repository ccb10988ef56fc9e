/*
 * Binds the recommended destinations shown in the bottom guide card and tracks which one is
 * selected. setData only stores the list and language without notifying, so the layout re-attaches
 * the adapter afterwards to redraw. selectItem and row clicks leave at most the target row marked
 * selected, and refresh only the rows whose flag changed.
 */
package com.sdk.address.address.confirm.search.card.normal

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.DefaultSearchCardStyle
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.address.confirm.search.card.SearchCardStyle
import com.sdk.address.address.confirm.search.card.SearchItemViewHolder
import com.sdk.poibase.model.RpcPoi

/**
 * 推荐地址列表数据绑定
 */
class SearchGuideRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<PoiAddress>? = null
    var itemClickListener: OnItemClickListener? = null
    /**
     * The language from the last setData, passed to every row's bindPoi.
     */
    private var language: String? = ""
    /**
     * Read in onCreateViewHolder, so it applies to holders created after it is set.
     */
    var cardStyle: SearchCardStyle = DefaultSearchCardStyle()

    fun setData(items: ArrayList<PoiAddress>?, language: String?) {
        this.items = items
        this.language = language
    }

    /**
     * A null list or a position at or past the end does nothing. A negative position clears every
     * selection. For example, with row 2 selected, selecting 0 refreshes rows 2 and 0.
     */
    fun selectItem(position: Int) {
        if (items == null || position >= items!!.size) {
            return
        }
        for (i in items!!.indices) {
            if (i != position) {
                if (items!![i].isSelected) {
                    items!![i].isSelected = false
                    notifyItemChanged(i)
                }
            } else {
                items!![i].isSelected = true
                notifyItemChanged(i)
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty count is reported until setData supplies a non-null list.
        return if (items != null) items?.size!! else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchItemViewHolder(parent, cardStyle)
    }

    /**
     * The last row gets its own bottom margin and every other row gets the common one. The click
     * handler uses the position captured when the row was bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchItemViewHolder) {
            val address = items?.get(position)
            (holder as SearchItemViewHolder).bindPoi(address, language)
            val margin = holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
            (holder as SearchItemViewHolder).setBottomMargin(if (position == itemCount - 1) holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin) else margin)
            (holder as SearchItemViewHolder).setItemClickListener(View.OnClickListener { //滚动卡片布局列表点击回调
                // The listener is told before the selection flags change, so it sees the old
                // selection in the list.
                if (itemClickListener != null) itemClickListener?.onItemClick(address?.rpcPoi)
                if (items != null && items!!.size > position) {
                    for (i in items!!.indices) {
                        if (i != position) {
                            if (items!![i].isSelected) {
                                items!![i].isSelected = false
                                notifyItemChanged(i)
                            }
                        } else {
                            items!![i].isSelected = true
                            notifyItemChanged(i)
                        }
                    }
                }
            })
        }
    }

    interface OnItemClickListener {
        fun onItemClick(poi: RpcPoi?)
    }
}
