/*
 * A popup that shows a cascade of at most two filter columns built from a tree of FilterItemInfo,
 * stacked in one LinearLayout. addComponentLevel builds the columns by recursion: a composite
 * column for each level that has a deeper level under it, and a leaf column for the last one. Each
 * column's adapter gets a listener that records the choice, reports childless picks and closes the
 * popup. componentList keeps the columns in the order they were added, and populateLevel and
 * refreshLevels use index level minus one to walk it from level 1 downward.
 */
package com.didi.nav.driving.common.filter.widget.pop

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.didi.nav.driving.common.R
import com.didi.nav.driving.common.filter.FilterStyle
import com.didi.nav.driving.common.filter.interfaces.OnFilterItemListener
import com.didi.nav.driving.common.filter.interfaces.OnFilterSelectedListener
import com.didi.nav.driving.common.filter.widget.FilterComponent
import com.didi.nav.driving.common.filter.widget.FilterComposite
import com.didi.nav.driving.common.filter.widget.FilterLeaf
import com.didi.nav.driving.common.filter.widget.FilterPopConfig
import com.didi.nav.driving.common.filter.widget.FilterSortView
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.search.FilterItemInfo

class FilterSinglePop(context: Context) : FilterPop(context) {

    companion object {
        /**
         * Caps the depth. addComponentLevel never builds more than two columns in one pass,
         * whatever rootLevelCount asks for.
         */
        private const val MAX_LEVEL = 2
    }

    private val container: FrameLayout

    /**
     * Only clearComponents empties this list, and it does not remove views already added to the
     * container.
     */
    private val componentList = ArrayList<FilterComponent>()

    /**
     * Only getItems and setItems read or write this value in this class.
     */
    private var items: ArrayList<FilterItemInfo>? = ArrayList()

    init {
        val layoutInflater = LayoutInflater.from(context)
        container = layoutInflater.inflate(R.layout.address_search_filter_single_popwindow, null) as FrameLayout

        setContentView(container)
    }

    /**
     * Only "card" changes the layout: the column container gets 8dp side margins and a card
     * background. Any other value leaves the inflated layout as it is.
     */
    override fun applyPopStyle(popStyle: String) {
        when (popStyle) {
            "card" -> {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = UiUtils.dpToPx(contentView.context, 8F)
                params.rightMargin = params.leftMargin
                val containerView = container.findViewById<LinearLayout>(R.id.ll_filter_container)
                containerView.layoutParams = params
                containerView.background = ContextCompat.getDrawable(container.context, R.drawable.address_search_filter_card_bg)
            }
        }
    }

    fun clearComponents() {
        componentList.clear()
    }

    fun addComponentLevel(
        dataList: ArrayList<FilterItemInfo>?,
        context: Context,
        popBackgroundColor: Int = -0x1,
        paramName: String,
        rootLevelCount: Int,
        currentLevel: Int,
        onFilterSelectedListener: OnFilterSelectedListener,
        selectedListener: FilterSortView.FilterSelectedListener,
        parent: FilterComponent? = null,
        filterStyle: FilterStyle = FilterStyle()
    ) {
        // Ends the recursion. For example, with rootLevelCount 3 the calls build levels 1 and 2,
        // and the call for level 3 returns here.
        if (currentLevel > rootLevelCount || currentLevel > MAX_LEVEL) {
            return
        }

        applyPopStyle(FilterPopConfig.popStyle)
        // A column is composite only when another level follows it. With rootLevelCount 2, level 1
        // is composite and level 2 is a leaf. With rootLevelCount 1, level 1 is a leaf.
        val isComposite = (currentLevel < rootLevelCount && currentLevel < MAX_LEVEL)
        val view = if (isComposite) {
            FilterComposite(
                ContextThemeWrapper(
                    context,
                    R.style.ScrollbarRecyclerView
                )
            )
        } else {
            FilterLeaf(
                ContextThemeWrapper(
                    context,
                    R.style.ScrollbarRecyclerView
                )
            )
        }
        // Links the new column to its parent column before it gets any data. A leaf's choose call
        // later receives this parent.
        parent?.addChild(view)
        if (isComposite) {
            // Only the first composite column in card style gets a shaped background in the pop
            // colour. Other composites get a flat colour, and leaves get no background here.
            if (currentLevel == 1 && "card" == FilterPopConfig.popStyle) {
                // Both gradient stops use the same colour, so the fill is solid. GradientDrawable
                // is used because it supports a radius per corner.
                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(popBackgroundColor, popBackgroundColor)
                )
                val radius = UiUtils.dpToPx(context, 16f).toFloat()
                // Only the bottom-left corner is rounded
                gradientDrawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, radius, radius)
                view.background = gradientDrawable
            } else {
                view.setBackgroundColor(popBackgroundColor)
            }
        }
        // Each call appends one more column to the same container, so rebuilding without removing
        // the old views leaves them in place.
        var containerView = contentView.findViewById<LinearLayout>(R.id.ll_filter_container)
        containerView.addView(view)

        view.currLevel = currentLevel
        view.setData(dataList, isComposite, filterStyle)
        componentList.add(view)

        val itemListener = createItemListener(
            view,
            isComposite,
            onFilterSelectedListener,
            paramName,
            parent,
            selectedListener
        )
        // If the column has no adapter, its items get no listener and selecting them reports
        // nothing.
        view.filterAdapter?.setOnFilterItemListener(itemListener)

        if (isComposite) {
            // The child column is filled from the current selection, so it shows the children of
            // the item already chosen.
            addComponentLevel(
                resolveValueList(parent, view, dataList),
                context,
                popBackgroundColor,
                paramName,
                rootLevelCount,
                currentLevel + 1,
                onFilterSelectedListener,
                selectedListener,
                view,
                filterStyle
            )
        }
    }

    private fun createItemListener(
        component: FilterComponent,
        isComposite: Boolean,
        onFilterSelectedListener: OnFilterSelectedListener?,
        paramName: String,
        parent: FilterComponent?,
        selectedListener: FilterSortView.FilterSelectedListener
    ) =
        object : OnFilterItemListener {
            // onItemDeselected runs first. Through notifyLeafSelected, it reports to
            // selectedListener only when the item has no children, and it does this before the
            // column records the choice.
            override fun onItemSelected(itemIndex: Int, itemData: FilterItemInfo) {
                onItemDeselected(itemIndex, itemData)
                if (isComposite) {
                    component.choose(itemIndex, itemData)
                } else {
                    component.choose(itemIndex, itemData, parent)
                }

                // Only a childless item finishes the pick. It is reported, each column's
                // selectedIndex is copied into highlightIndex, and the popup closes. An item with
                // children only marks the choice and leaves the popup open.
                if (itemData.valueList.isNullOrEmpty()) {
                    onFilterSelectedListener?.onSingleSelected(paramName, itemData)
                    componentList.forEach {
                        val filterAdapter = it.filterAdapter
                        if (filterAdapter != null) {
                            filterAdapter.highlightIndex = filterAdapter.selectedIndex
                        }
                    }
                    dismissPop()
                }
            }

            override fun onItemDeselected(index: Int, itemData: FilterItemInfo) {
                notifyLeafSelected(
                    selectedListener,
                    itemData,
                    findParentSelectedItem(itemData.showAble.not(), component)
                )
            }
        }

    private fun notifyLeafSelected(
        selectedListener: FilterSortView.FilterSelectedListener,
        itemData: FilterItemInfo,
        parent: FilterItemInfo?
    ) {
        if (itemData.valueList.isNullOrEmpty()) {
            selectedListener.onItemSelected(itemData, parent)
        }
    }

    private fun findParentSelectedItem(
        needParentItem: Boolean,
        component: FilterComponent
    ): FilterItemInfo? {
        var parentSelectedItem: FilterItemInfo? = null
        // The lookup runs only when exactly two columns exist and the given component is the
        // second one. Any other case yields null.
        if (needParentItem && MAX_LEVEL == componentList.size) {
            if (component.currLevel != componentList.size) return null
            val parentIndex = component.currLevel - 1

            var parentDataList: ArrayList<FilterItemInfo>? = null
            // parentIndex minus one is currLevel minus two. For the level 2 column, that is
            // componentList[0], the level 1 column.
            val parentLevel = componentList[parentIndex - 1]
            parentDataList = parentLevel?.getDataList()

            val parentAdapter = parentLevel?.filterAdapter

            // The parent's selectedIndex must point inside its data list. A negative or too large
            // index yields null instead of an exception.
            if (parentAdapter != null
                && parentDataList != null
                && parentDataList.isNotEmpty()
                && parentAdapter.selectedIndex >= 0
                && parentAdapter.selectedIndex < parentDataList.size
            ) {
                parentSelectedItem = parentDataList[parentAdapter.selectedIndex]
            }
        }
        return parentSelectedItem
    }

    // Returns the value list of the first selected second-level item that has a selected child
    private fun resolveValueList(
        parent: FilterComponent?,
        currentComponent: FilterComponent,
        dataList: ArrayList<FilterItemInfo>?
    ): ArrayList<FilterItemInfo>? {
        // With a parent, a match needs a selected category, a selected item and at least one
        // selected value. If nothing matches, the next level gets null. Without a parent, the
        // column's own findSelectedValues chooses from dataList.
        return if (parent != null) {
            for (category in parent.getDataList() ?: arrayListOf()) {
                if (!category.selected) continue
                for (item in category.valueList) {
                    if (!item.selected) continue
                    for (value in item.valueList) {
                        if (!value.selected) continue
                        return item.valueList
                    }
                }
            }
            null
        } else {
            currentComponent.findSelectedValues(dataList)
        }
    }

    /**
     * Refreshes one column, then recurses into the children of its highlighted item. It stops when
     * the level number passes the built column count or the data runs out.
     */
    fun populateLevel(
        dataList: ArrayList<FilterItemInfo>?,
        currentLevel: Int = 1
    ) {
        var currLevel = 1 + currentLevel
        if (currentLevel > componentList.size) return
        val filterComponent = componentList[currentLevel - 1]
        filterComponent?.refreshData(dataList)
        // The column is refreshed even with empty data, so an empty list clears that column before
        // the recursion stops.
        if (dataList.isNullOrEmpty()) return

        val filterAdapter = filterComponent?.filterAdapter ?: return
        val list = filterAdapter.dataList
        if (list.isNullOrEmpty()) return
        var selectDataListIndex = 0
        val listSize = filterAdapter.dataList!!.size
        // An out-of-range highlight falls back to the first item. For example, highlightIndex 5 on
        // a 3-item list picks index 0, and so does highlightIndex -1.
        selectDataListIndex =
            if (filterAdapter.highlightIndex < 0 || listSize <= filterAdapter.highlightIndex) {
                0
            } else {
                filterAdapter.highlightIndex
            }
        populateLevel(
            filterAdapter.dataList!![selectDataListIndex].valueList,
            currLevel
        )
    }

    fun getItems(): ArrayList<FilterItemInfo>? {
        return this.items
    }

    fun setItems(items: ArrayList<FilterItemInfo>?) {
        this.items = items
    }

    /**
     * Copies each column's selectedPosition into highlightIndex, from the given level downward. It
     * stops at the first column without an adapter or data, or past the last built column.
     */
    fun refreshLevels(currentLevel: Int = 1) {
        var currLevel = 1 + currentLevel
        if (currentLevel > componentList.size) return
        val filterComponent = componentList[currentLevel - 1]
        val filterAdapter = filterComponent?.filterAdapter ?: return
        filterAdapter.highlightIndex = filterAdapter.selectedPosition
        val list = filterAdapter.dataList
        if (list.isNullOrEmpty()) return
        if (filterComponent.filterAdapter != null) refreshLevels(
            currLevel
        )
    }
}
