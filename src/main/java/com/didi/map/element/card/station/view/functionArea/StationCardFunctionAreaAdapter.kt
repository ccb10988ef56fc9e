/*
 * Lists a station's function areas as selectable rows and reports the tapped area to a listener.
 * Items arrive through updateData, which keeps the list by reference along with an optional
 * language flag. Each bound row passes its item and the language mode to its holder. A tap first
 * calls the listener with the row's functionArea, then clears every other selected flag and sets
 * the tapped one, redrawing only rows whose state changed.
 */
package com.didi.map.element.card.station.view.functionArea

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.draw.R
import com.sdk.poibase.model.poi.StationV3FunctionArea

class StationCardFunctionAreaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<StationItemData>? = null
    private var englishMode = false
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(area: StationV3FunctionArea?)
    }

    /**
     * Returns the natural height of a freshly inflated, unbound row measured without limits.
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
     * A null en leaves the current language mode in place, and no notify is issued here.
     */
    fun updateData(newItems:ArrayList<StationItemData>?, en:Boolean?) {
        items = newItems
        if (en != null) {
            englishMode = en
        }
    }

    fun setListener(aListener: OnItemClickListener?) {
        listener = aListener
    }

    /**
     * Indexes at or past the end return early. Otherwise every other row loses its selection and
     * index gains it: with rows 1 and 3 selected, selectItem(0) redraws rows 0, 1 and 3.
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
        if (holder is StationCardFunctionAreaItemViewHolder) {
            val rpcPoi = items?.get(position)
            holder.bind(rpcPoi, englishMode)
            holder.setBottomMargin(
                holder.itemView.resources.getDimension(
                    R.dimen.map_station_address_search_common_item_bottom_Margin
                )
            )
            // Every tap is reported here; unlike the confirm list, there is no gray-point check.
            holder.setClickListener {
                listener?.onItemClick(
                    rpcPoi?.functionArea
                )

                // The position is the one captured at bind, and the size check keeps the loop from
                // running when the list is now shorter.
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
        return StationCardFunctionAreaItemViewHolder(parent)
    }
}
