/*
 * Last filter column. It has no next level, ignores addChild, and on choose moves both the
 * adapter's highlight and its selection to the tapped row before redrawing. Like FilterComposite,
 * it keeps a private view cache instead of the base class map.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sdk.poibase.model.search.FilterItemInfo

class FilterLeaf : FilterComponent {

    private var viewCache4: HashMap<Int, View>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun clearViewCache() {
        viewCache4?.clear()
    }

    override fun findCachedView(id: Int): View? {
        return (viewCache4 ?: HashMap<Int, View>().also{viewCache4 = it}).getOrPut(id){findViewById<View>(id)}
    }

    override fun addChild(childComponent: FilterComponent) {
    }

    override fun choose(position: Int, itemData: FilterItemInfo, component: FilterComponent?) {
        // There is no bounds check here; position goes to the adapter as given.
        filterAdapter?.apply {
            highlightIndex = position
            selectedIndex = position
            notifyDataSetChanged()
        }
    }

    override fun hasNextLevel(): Boolean {
        return false
    }

    override fun getNextLevel(): FilterComponent? {
        return null
    }
}
