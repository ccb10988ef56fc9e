/*
 * Lists multi-choice filter rows, each a FilterMultipleItem showing an item's name with a checked
 * state. updateData replaces the list and, on first use, snapshots each item's selected flag into
 * checkedStates. Binding reads that snapshot instead of the item's own flag only when
 * useCheckedStates is true.
 */
package com.didi.nav.driving.common.filter.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.nav.driving.common.filter.widget.pop.FilterMultipleItem
import com.sdk.poibase.model.search.FilterItemInfo

class FilterMultipleAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Indexed by row position; rows past its end fall back to the item's own selected flag.
     */
    var checkedStates: ArrayList<Boolean>? = null
    var useCheckedStates = false
    var dataList: ArrayList<FilterItemInfo>? = null


    /**
     * 更新数据源
     */
    fun updateData(dataList: ArrayList<FilterItemInfo>?) {
        this.dataList = dataList
        if (!dataList.isNullOrEmpty()) {
            initCheckedStates(dataList)
        }
        notifyDataSetChanged()
    }
    /**
     * Empties the list in place, and that is the same list object that was passed to updateData.
     */
    fun clearData() {
        dataList?.clear()
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        var size = 0
        if (dataList != null && dataList?.isNotEmpty() == true) {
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
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = FilterMultipleItem(context)
        return FilterHolder(itemView)
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, info: FilterItemInfo, position: Int) {
        val item = holder.itemView as FilterMultipleItem
        item.setText(info.name)
        var selected = info.selected
        if (checkedStates != null && useCheckedStates) {
            val checkListSize = checkedStates!!.size
            if (position >= 0 && checkListSize > position) {
                selected = checkedStates!![position]
            }
        }
        // The view's selected and checked states always get the same value.
        item.setSelected(selected)
        item.setChecked(selected)
    }


    /**
     * Builds the snapshot only while checkedStates is null or empty. A first list with flags
     * [true,false] fixes it at [true,false], and a later updateData keeps those values even if the
     * new list differs. clearData does not reset it either.
     */
    private fun initCheckedStates(dataList: ArrayList<FilterItemInfo>) {
        if (checkedStates == null || checkedStates!!.isEmpty()) {
            checkedStates = ArrayList()
            val listSize: Int = dataList.size
            if (checkedStates == null) return
            for (i in 0 until listSize) {
                checkedStates!!.add(i, dataList[i].selected)
            }
        }
    }


    class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var item: FilterMultipleItem = itemView as FilterMultipleItem
    }
}
