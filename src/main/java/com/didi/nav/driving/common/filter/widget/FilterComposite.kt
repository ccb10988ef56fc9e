/*
 * Intermediate filter column. Choosing a row marks it selected and loads that row's sub-values
 * into the single next-level column with nothing selected. It keeps its own view cache, separate
 * from the map in FilterComponent.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sdk.poibase.model.search.FilterItemInfo

class FilterComposite : FilterComponent {

    private var viewCache3: HashMap<Int, View>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun clearViewCache() {
        viewCache3?.clear()
    }

    override fun findCachedView(id: Int): View? {
        return (viewCache3 ?: HashMap<Int, View>().also { viewCache3 = it }).getOrPut(id) { findViewById<View>(id) }
    }

    override fun addChild(childComponent: FilterComponent) {
        // Holds only one child; a later call replaces the earlier one.
        nextLevelComponent = childComponent
    }

    override fun choose(position: Int, selectedData: FilterItemInfo, component: FilterComponent?) {
        val dataList = getDataList()

        // An empty list or an out-of-range position leaves both this column and the next one
        // unchanged.
        if (!dataList.isNullOrEmpty() && position >= 0 && position < dataList.size) {
            if (dataList[position] != null) {
                filterAdapter?.apply {
                    selectedIndex = position
                    notifyDataSetChanged()
                }
                val nextLevel = getNextLevel()
                if (nextLevel != null) {
                    // Passing -1 gives no selected row, so the next column starts with nothing
                    // selected even if it showed a selection before.
                    nextLevel?.filterAdapter?.setDataAndSelection(
                        dataList[position].valueList,
                        -1
                    )
                }
            }
        }
    }

    override fun hasNextLevel(): Boolean {
        return (nextLevelComponent != null)
    }

    override fun getNextLevel(): FilterComponent? {
        return nextLevelComponent
    }
}
