/*
 * Renders one row of a single-choice filter list, inflating its own layout and styling itself as
 * either a leaf entry or a parent entry. bindItem sets the title and the selected state. A leaf
 * then gets its leaf icon, the leaf color selector and a height chosen by updateLayoutParams. A
 * parent gets a next-level icon, the parent color selector, a selector background and a fixed
 * height. Resource ids come from filterStyle and the card margins from the shared
 * FilterPopConfig.popStyle, and both are read at bind time.
 */
package com.didi.nav.driving.common.filter.widget.pop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.nav.driving.common.R
import com.didi.nav.driving.common.filter.FilterStyle
import com.didi.nav.driving.common.filter.widget.FilterPopConfig
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.search.FilterItemInfo

class FilterSingleItem : FrameLayout {

    /**
     * Supplies the drawable and color selector ids that bindItem uses, so it must be replaced
     * before binding.
     */
    var filterStyle: FilterStyle = FilterStyle()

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
     * Set parent component right icon
     */
    private fun setFilterComponentRightIcon(filterCategoryInfo: FilterItemInfo) {
        // Whether it has child items
        val visibility = if (filterCategoryInfo.valueList.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The icon is shown only when the item has values. When it has none, the view is hidden
        // and keeps its earlier background and size.
        findViewById<ImageView>(R.id.iv_right).visibility = visibility
        val params: LinearLayout.LayoutParams
        when (visibility) {
            View.VISIBLE -> {
                // Has a next level: show the next-level icon on the right
                findViewById<ImageView>(R.id.iv_right).background = ContextCompat.getDrawable(context, R.drawable.address_search_next_level)
                // The next-level icon is 10 by 10 dp, with a 10 dp right margin.
                params = LinearLayout.LayoutParams(
                    UiUtils.dpToPx(context, 10f),
                    UiUtils.dpToPx(context, 10f)
                )
                params.rightMargin = UiUtils.dpToPx(context, 10f)
                findViewById<ImageView>(R.id.iv_right).layoutParams = params
            }

            View.GONE -> {}
        }
    }

    /**
     * Set the user-selected icon for the leaf node in the drop-down filter box
     *
     * @param isSelected whether the leaf item is selected
     */
    private fun setFilterLeafRightIcon(isSelected: Boolean) {
        // The icon is shown only for a selected leaf; an unselected leaf hides it and leaves its
        // size untouched.
        val visibility = if (isSelected) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_right).visibility = visibility
        val params: LinearLayout.LayoutParams
        when (visibility) {
            View.VISIBLE -> {
                findViewById<ImageView>(R.id.iv_right).background = ContextCompat.getDrawable(context,
                    filterStyle.filterLeafRightIcon)
                params = LinearLayout.LayoutParams(
                    UiUtils.dpToPx(context,12f),
                    UiUtils.dpToPx(context,8.5f)
                )
                // The right margin is 12 dp in card style and 20 dp otherwise.
                params.rightMargin = UiUtils.dpToPx(context, if(FilterPop.STYLE_CARD != FilterPopConfig.popStyle)20f else 12f)
                findViewById<ImageView>(R.id.iv_right).layoutParams = params
            }
            View.GONE -> {}
        }
    }

    private fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun bindItem(
        filterCategoryInfo: FilterItemInfo?,
        hasChildren: Boolean,
        layoutType: Int,
        index: Int,
        listSize: Int,
        isSelected: Boolean
    ) {
        if (filterCategoryInfo == null) return
        setTitle(filterCategoryInfo.name)
        // View.setSelected drives the state-list color selectors applied below.
        setSelected(isSelected)
        // hasChildren picks the branch, but the parent branch still checks valueList for its icon.
        // So hasChildren true with an empty list gives a parent row with no icon.
        if (!hasChildren) { // Leaf node
            setFilterLeafRightIcon(isSelected)
            findViewById<TextView>(R.id.tv_title).setTextColor(
                ContextCompat.getColorStateList(context,
                filterStyle.filterLeafTextColorSelector))

            updateLayoutParams(layoutType, index, listSize)
            // Clears the caller's item in place, so from then on it reads as having no values
            // wherever that object is used.
            if (!filterCategoryInfo.valueList.isNullOrEmpty()) filterCategoryInfo.valueList.clear()
        } else {// Parent node
            setFilterComponentRightIcon(filterCategoryInfo)
            findViewById<TextView>(R.id.tv_title).setTextColor(
                ContextCompat.getColorStateList(context,
                filterStyle.filterParentTextColorSelector))
            setBackground(ContextCompat.getDrawable(context,R.drawable.address_search_filter_item_selector))
            // Parent rows always take the 42 dp default height, whatever layoutType was given.
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dpToPx(context, DEFAULT_HEIGHT)
            )
        }
        // Card title margins follow the global pop style rather than layoutType. A card-type row
        // shown in normal style therefore gets no title margins.
        if (FilterPop.STYLE_CARD == FilterPopConfig.popStyle){
            // The cast requires tv_title's parent in the inflated layout to be a LinearLayout.
            val params = findViewById<TextView>(R.id.tv_title).layoutParams as LinearLayout.LayoutParams
            params.setMargins(UiUtils.dpToPx(context, 12f),0,UiUtils.dpToPx(context, 10f),0)
            findViewById<TextView>(R.id.tv_title).layoutParams = params
        }
    }

    /**
     * The card type uses 46 dp rows, with a 3 dp top margin on the first row and a 3 dp bottom
     * margin on the last. With listSize 3, index 0 gets the top margin, index 2 the bottom one and
     * index 1 neither; a single row gets both. Any other type gives 42 dp and no margins.
     */
    fun updateLayoutParams(layoutType: Int, index: Int, listSize: Int) {
        val h = if(layoutType == TYPE_CARD) CARD_HEIGHT else DEFAULT_HEIGHT
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            UiUtils.dpToPx(context, h)
        )
        if(layoutType == TYPE_CARD){
            val margin = UiUtils.dpToPx(context, 3f)
            if(index == 0){
                params.topMargin = margin
            }else{
                params.topMargin = 0
            }
            if(index == listSize-1){
                params.bottomMargin = margin
            }else{
                params.bottomMargin = 0
            }
        }else{
            params.topMargin = 0
            params.bottomMargin = 0
        }
        layoutParams = params
    }

    fun initView() {
        // Inflates into this view as root, so the findViewById calls above find this row's own
        // children. Each constructor calls this.
        LayoutInflater.from(context).inflate(R.layout.address_search_filter_single_item, this)
    }

    companion object {
        /**
         * Only this value selects the card sizes in updateLayoutParams. The heights below are in
         * dp and are converted with UiUtils.dpToPx.
         */
        const val TYPE_CARD = 1

        const val CARD_HEIGHT = 46f
        const val DEFAULT_HEIGHT = 42f
    }
}
