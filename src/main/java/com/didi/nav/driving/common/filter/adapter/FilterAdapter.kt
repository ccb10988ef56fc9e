/*
 * Lists single-choice filter rows, each a FilterSingleItem built from a FilterItemInfo. Callers
 * set the chosen index through setDataAndSelection, or derive it from the items' selected flags
 * with updateSelection. Binding marks the row at selectedIndex as selected, and a click on a row
 * goes to the OnFilterItemListener with that row's position and item.
 */
package com.didi.nav.driving.common.filter.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.nav.driving.common.filter.FilterStyle
import com.didi.nav.driving.common.filter.interfaces.OnFilterItemListener
import com.didi.nav.driving.common.filter.widget.pop.FilterSingleItem
import com.sdk.poibase.model.search.FilterItemInfo

class FilterAdapter(private val context: Context, private val itemType: Int, private var showLeaf: Boolean = true, var dataList: ArrayList<FilterItemInfo>? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnFilterItemListener? = null

    /**
     * Copied from highlightIndex whenever a row is clicked, so it records the highlight at click
     * time rather than the clicked position.
     */
    var selectedPosition = 0

    var highlightIndex = -1

    var selectedIndex = -1

    var style = FilterStyle()
    /**
     * Scans the whole list, so the last item flagged selected wins: flags [false,true,true] set
     * both indices to 2. A null or empty list leaves them unchanged, and no redraw is requested.
     */
    fun updateSelection(list: ArrayList<FilterItemInfo>?) {
        if (list.isNullOrEmpty()) return
        for ((index, data) in list.withIndex()) {
            if (data.selected) {
                highlightIndex = index
                selectedIndex = index
            }
        }
    }

    /**
     * 设置二级item的监听
     *
     */
    fun setOnFilterItemListener(listener: OnFilterItemListener?) {
        this.listener = listener
    }

    fun setDataAndSelection(dataList: ArrayList<FilterItemInfo>?, index: Int) {
        this.dataList = dataList
        this.selectedIndex = index
        notifyDataSetChanged()
    }

    fun clearData() {
        dataList?.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        var size = 0
        if (dataList != null && !dataList.isNullOrEmpty()) {
            size = dataList!!.size
        }
        return size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        dataList?.let {
            if (it.isEmpty() || position < 0 || position >= it.size) return
            val detailItem = it[position]
            detailItem?.let {
                bindItem(holder, detailItem, position)
            }
        }
    }

    /**
     * The style is applied only here, so assigning a new style later does not reach rows already
     * created.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = FilterSingleItem(context)
        itemView.filterStyle = style
        return FilterHolder(itemView)
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, info: FilterItemInfo, position: Int) {
        val item = holder.itemView as FilterSingleItem
        // The listener is rebuilt on every bind so it captures this row's current position and
        // info, not those of the item the recycled view showed before.
        item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = highlightIndex
                listener?.onItemSelected(position, info)
            }
        })
        item.bindItem(info, showLeaf,itemType, position, itemCount, position == selectedIndex)
    }


    class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: FilterSingleItem = itemView as FilterSingleItem
    }


}
