/*
 * Builds a row of filter tabs, one FilterSortView per FilterItemInfo, and coordinates their
 * pop-ups. setToolBarData creates each tab, tags it with the item's paramName and wires a click
 * that either closes that tab's pop-up or closes the others and shows its own. The by-name methods
 * find a tab through that tag. Every method that walks the children casts each one to
 * FilterSortView, so no other view type may be added here.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.didi.nav.driving.common.filter.interfaces.OnFilterSelectedListener
import com.didi.nav.driving.common.filter.interfaces.OnFilterViewListener
import com.sdk.poibase.model.search.FilterItemInfo

class ToolBarView : LinearLayout {

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Calls dismissPop on every child whose index differs from exceptPos. The default of -1
     * matches no index, so with three tabs all three are dismissed, while exceptPos 1 leaves the
     * second tab alone.
     */
    fun resetSiblingsExcept(exceptPos: Int = -1) {
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            if (exceptPos != i) {
                val child = getChildAt(i) as FilterSortView
                child.dismissPop()
            }
        }
    }

    fun initView() {
    }

    /**
     * Stops at the first child whose tag equals paramName; if no tag matches, nothing is called.
     */
    fun openFilterByParam(paramName: String) {
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) as FilterSortView
            if (child.tag == paramName) {
                child.dismissMultiplePop()
                break
            }
        }
    }

    fun dismissFilterByParam(paramName: String) {
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) as FilterSortView
            if (child.tag == paramName) {
                child.confirmFilter()
                break
            }
        }
    }

    /**
     * Tabs are appended without removing existing children, so a second call adds a second set.
     * Null items are skipped, and a null list adds nothing.
     */
    fun setToolBarData(
        dataList: ArrayList<FilterItemInfo>? = null,
        onFilterSelectedListener: OnFilterSelectedListener,
        onFilterView: OnFilterViewListener,
        popStyle: String = "normal"
    ) {
        dataList?.forEachIndexed { index, filterItemInfo ->
            if (filterItemInfo != null) {
                val childView = FilterSortView(context)
                childView.tag = filterItemInfo.paramName
                childView.setData(filterItemInfo)
                childView.setOnClickListener {
                    if (childView.isPopShowing()) {
                        childView.dismissPop()
                    } else {
                        // index is the item's position in dataList, used as the child position to
                        // leave open.
                        resetSiblingsExcept(index)
                        // Shared state that FilterMultiplePop.bindFilterData and FilterSingleItem
                        // read, so it is set before showFilter instead of being passed along.
                        FilterPopConfig.popStyle = popStyle
                        childView.showFilter(
                            onFilterView, filterItemInfo,
                            filterItemInfo.paramName,
                            filterItemInfo.maxLevel,
                            filterItemInfo.name,
                            onFilterSelectedListener
                        )
                    }
                }
                addView(childView)
            }
        }
    }

    /**
     * Set whether all subcomponents are clickable
     */
    fun setItemClickable(isClickable: Boolean) {
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            (getChildAt(i) as FilterSortView).isClickable = isClickable
        }
    }
}
