/*
 * Shows a popup of multi-select filter options and reports the chosen ones to an
 * OnFilterSelectedListener. bindFilterData must run first, because it creates the adapter and
 * wires the reset and confirm buttons. Until a bind succeeds, the other methods find no adapter
 * and do nothing or return zero. Selection lives both in the adapter's checkedStates and in the
 * checkbox views, and useCheckedStates decides which one the adapter reads.
 */
package com.didi.nav.driving.common.filter.widget.pop

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.nav.driving.common.R
import com.didi.nav.driving.common.filter.adapter.FilterMultipleAdapter
import com.didi.nav.driving.common.filter.interfaces.OnFilterSelectedListener
import com.didi.nav.driving.common.filter.widget.FilterPopConfig
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.search.FilterItemInfo

class FilterMultiplePop(context: Context) : FilterPop(context) {

    /**
     * Inflated without a parent, so the root's own layout params are not applied; init makes it
     * the popup's content view.
     */
    private val container: LinearLayout =
        LayoutInflater.from(context).inflate(R.layout.address_search_filter_mulit_popwindow, null) as LinearLayout
    private var adapter: FilterMultipleAdapter? = null

    init {
        contentView = container
    }

    /**
     * Only STYLE_CARD changes anything: the inner container gets full width and 8 dp side padding,
     * and any other style keeps the inflated layout.
     */
    override fun applyPopStyle(popStyle: String) {
        when (popStyle) {
            STYLE_CARD -> {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                val margin = UiUtils.dpToPx(contentView.context, 8f)
                val mulitPopContainer = container.findViewById<LinearLayout>(R.id.container_multiple_pop)
                mulitPopContainer.setPadding(margin, 0, margin, 0)
                mulitPopContainer.layoutParams = params
            }
        }
    }

    fun bindFilterData(
        filterCategoryInfo: FilterItemInfo,
        context: Context,
        paramName: String,
        onFilterSelectedListener: OnFilterSelectedListener
    ) {
        val valueList = filterCategoryInfo.valueList
        // A null or empty valueList leaves the popup unbound, with any earlier adapter still in
        // place.
        if (null == valueList || valueList.isEmpty()) {
            return
        }
        // Apply pop window style
        applyPopStyle(FilterPopConfig.popStyle)
        // A fresh adapter is made on each successful bind, so checkedStates from an earlier bind
        // are dropped.
        adapter = FilterMultipleAdapter(context)
        // Init recycler view.
        val rsPoiRes = contentView.findViewById<RecyclerView>(R.id.rv_filter)
        rsPoiRes.adapter = adapter
        contentView.findViewById<RecyclerView>(R.id.rv_filter).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        contentView.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Reset clears selected on the list returned by cloneFilterList and shows that list;
            // in this class, valueList is written only by the confirm handler.
            val clonedList = cloneFilterList(filterCategoryInfo.valueList)
            clonedList?.forEach { it.selected = false }
            adapter?.updateData(clonedList)
            adapter?.notifyDataSetChanged()
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val rvFilter = contentView.findViewById<RecyclerView>(R.id.rv_filter)
            val childCount = rvFilter.childCount
            // The adapter stops using checkedStates. Selections are then copied by adapter position
            // from the visible item views into valueList, and that same list is passed to the
            // listener.
            adapter?.useCheckedStates = false
            // Only attached child views are read, so items scrolled off screen keep their earlier
            // selected value in valueList. Every child must be a FilterMultipleItem or the cast
            // throws.
            for (i in 0 until childCount) {
                val childView = contentView.findViewById<RecyclerView>(R.id.rv_filter).getChildAt(i) as FilterMultipleItem
                val position = rvFilter.getChildAdapterPosition(childView)
                if (position != RecyclerView.NO_POSITION) {
                    filterCategoryInfo.valueList[position].selected = childView.isChecked
                }
            }
            onFilterSelectedListener.onMultipleSelected(paramName, filterCategoryInfo.valueList, "")
            dismissPop()
        }
    }

    /**
     * Get the number of checked items (based on the checkedStates array, not the RecyclerView child views)
     */
    fun getSelectedCount(): Int {
        // Example: checkedStates of true, false, true gives 2; with no adapter or no checkedStates
        // the result is 0.
        var count = 0
        adapter?.checkedStates?.forEach {
            if (it) count += 1
        }
        return count
    }

    /**
     * Sync the checked states from the currently visible checkboxes into the checkedStates array.
     */
    fun syncCheckedStates() {
        // Returns without change before a successful bind, or when the adapter has no
        // checkedStates.
        val states = adapter?.checkedStates ?: return
        val rvFilter = contentView.findViewById<RecyclerView>(R.id.rv_filter)
        val childCount = rvFilter.childCount
        // Each visible child's state is stored at its adapter position, so only positions with a child view are updated.
        for (i in 0 until childCount) {
            val childView = contentView.findViewById<RecyclerView>(R.id.rv_filter).getChildAt(i) as FilterMultipleItem
            val position = rvFilter.getChildAdapterPosition(childView)
            if (position != RecyclerView.NO_POSITION) {
                states[position] = childView.isChecked
            }
        }
    }

    /**
     * Use the checked state from the checkedStates array.
     */
    fun showCheckboxes() {
        // Undoes the confirm button's switch, so the adapter reads checkedStates again.
        adapter?.useCheckedStates = true
    }

    fun resetItems(list: ArrayList<FilterItemInfo>?) {
        // Does nothing until bindFilterData has created an adapter; the list passes through
        // cloneFilterList before reaching it.
        adapter?.updateData(cloneFilterList(list))
    }
}
