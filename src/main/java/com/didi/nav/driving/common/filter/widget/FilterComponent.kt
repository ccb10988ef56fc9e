/*
 * Abstract base for one column of a cascading filter popup. Each column is a vertical list backed
 * by a FilterAdapter and linked to the next column through nextLevelComponent. Styling is applied
 * during construction from FilterPopConfig.popStyle, so that value must be set before any column
 * is created. Callers then call setData to install a layout manager and adapter, and refreshData
 * to push a new list through that same adapter. Subclasses decide what choose does and whether a
 * next level exists.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.nav.driving.common.R
import com.didi.nav.driving.common.filter.FilterStyle
import com.didi.nav.driving.common.filter.adapter.FilterAdapter
import com.didi.nav.driving.common.util.UiUtils
import com.didi.sdk.util.SystemUtil
import com.sdk.poibase.model.search.FilterItemInfo

abstract class FilterComponent : RoundRecycleView {

    /**
     * Column that shows the sub-values of the row chosen here; subclasses fill it in addChild.
     */
    var nextLevelComponent: FilterComponent? = null
    var filterAdapter: FilterAdapter? = null
    /**
     * Lazily created map from view id to its first findViewById result; clearViewCache empties it.
     */
    private var viewCache2: HashMap<Int, View>? = null
    var currLevel: Int = 1

    constructor(context: Context) : super(context) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupView()
    }

    open fun clearViewCache() {
        viewCache2?.clear()
    }

    open fun findCachedView(id: Int): View? {
        val cache = viewCache2 ?: HashMap<Int, View>().also { viewCache2 = it }
        return cache.getOrPut(id) { findViewById<View>(id) }
    }

    private fun setupView() {
        // Zero width with weight 1, so when the parent is a horizontal LinearLayout, sibling
        // columns split the row evenly.
        layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1F
        )
        // Read once per instance during construction; changing popStyle later does not restyle
        // existing columns.
        when (FilterPopConfig.popStyle) {
            "normal" -> {
                setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            "card" -> {
                //卡片样式下仅第一级列表设置圆角
                if (currLevel == 1) {
                    // This runs from the constructor, so currLevel still holds its initial 1 here;
                    // only the fourth corner value gets 16dp.
                    setCornerRadii(0F, 0F, 0F, UiUtils.dpToPx(context, 16F).toFloat())
                }
            }
        }

        overScrollMode = View.OVER_SCROLL_NEVER
    }

    abstract fun addChild(childComponent: FilterComponent)

    abstract fun choose(position: Int, itemData: FilterItemInfo, component: FilterComponent? = null)

    abstract fun hasNextLevel(): Boolean

    abstract fun getNextLevel(): FilterComponent?

    fun getDataList(): ArrayList<FilterItemInfo>? {
        return filterAdapter?.dataList
    }

    /**
     * Example: for [A, B(selected), C] the result is B.valueList; with nothing selected it is
     * A.valueList; a null or empty input gives null.
     */
    fun findSelectedValues(values: ArrayList<FilterItemInfo>?): ArrayList<FilterItemInfo>? {
        var items: ArrayList<FilterItemInfo>? = null
        if (values?.isEmpty() == false) {
            for (item in values) {
                if (item.selected) {
                    items = item.valueList
                    break
                }
            }

            if (items == null && values?.isNotEmpty() == true && values?.get(0) != null) {
                items = values[0].valueList
            }
        }

        return items
    }

    fun setData(
        dataList: ArrayList<FilterItemInfo>?,
        multiChoice: Boolean,
        style: FilterStyle = FilterStyle()
    ) {

        // Each call replaces both the layout manager and the adapter, so any selectedIndex held by
        // the previous adapter is lost.
        layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        filterAdapter = FilterAdapter(context, currLevel, multiChoice, dataList)
            .apply {
                this.style = style
            }
        adapter = filterAdapter
        // Must come before refreshData, which passes back whatever selectedIndex the adapter holds
        // once updateSelection has run.
        filterAdapter?.updateSelection(dataList)
        refreshData(dataList)
    }

    fun refreshData(dataList: ArrayList<FilterItemInfo>?) {
        filterAdapter?.apply {
            setDataAndSelection(dataList, this.selectedIndex)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Called before the screen height is read, on every measure pass.
        SystemUtil.init(context)
        val maxHeight: Int =
            SystemUtil.getScreenHeight() - UiUtils.dpToPx(context, 327F)
        val h = measuredHeight
        // Caps the column at the screen height minus 327dp; for example, a 2000px screen at
        // density 3 gives 2000 - 981 = 1019px. Shorter lists keep their measured height.
        if (h > maxHeight) {
            setMeasuredDimension(widthMeasureSpec, maxHeight)
        }
    }
}
