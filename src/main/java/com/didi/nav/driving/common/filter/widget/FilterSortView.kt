/*
 * Shows one filter tab, with a title, a down arrow and, for multi-choice filters, a count badge
 * that replaces the arrow, and opens a dropdown pop below itself. setData fills the tab and
 * records whether the filter is single (0) or multiple (1) choice. dismissPop, isPopShowing and
 * confirmFilter later branch on that recorded type, so setData has to run first. showFilter
 * highlights the tab and hands off to showSinglePop or showMultiplePop, which each build their pop
 * once and reuse it. Each pop's dismiss listener restores the normal title colour and arrow and
 * forwards onDismiss to the caller.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.nav.driving.common.R
import com.didi.nav.driving.common.filter.FilterStyle
import com.didi.nav.driving.common.filter.interfaces.OnFilterSelectedListener
import com.didi.nav.driving.common.filter.interfaces.OnFilterViewListener
import com.didi.nav.driving.common.filter.widget.pop.FilterMultiplePop
import com.didi.nav.driving.common.filter.widget.pop.FilterSinglePop
import com.didi.nav.driving.common.util.PoiSelectUtils
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.search.FilterItemInfo

class FilterSortView : FrameLayout {
    /**
     * Holds the title text from before the last single-choice selection changed it;
     * resetSingleSelection writes it back when it is not blank.
     */
    private var title = ""
    /**
     * Mirrors multiChoice from the last setData call. It stays 0 until then, which routes calls to
     * the single pop.
     */
    private var selectType = 0
    /**
     * Vertical offset in dp for the single-choice pop only; the multiple-choice pop always uses
     * DEFAULT_POP_OFFSET.
     */
    private var popYLocation = 14f
    /**
     * Created on the first single-choice show and then reused.
     */
    var popView: FilterSinglePop? = null
    /**
     * Created on the first multiple-choice show and then reused.
     */
    var multiplePopView: FilterMultiplePop? = null
    /**
     * Supplies the selected title colour and up-arrow icon that showFilter applies, and is also
     * passed to the single pop's level builder.
     */
    var filterStyle: FilterStyle = FilterStyle()

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)  {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * Puts the drawable on the ImageView's background rather than its image source.
     */
    private fun setDrawable(resId: Int) {
        val arrowView = findViewById<ImageView>(R.id.iv_arrow)
        arrowView.background = ContextCompat.getDrawable(context, resId)
    }

    /**
     * Only multi-choice filters get a badge; for any other type the badge and arrow are left as
     * they are. Example: three values with two selected shows "2" and hides the arrow, while none
     * selected or a null valueList hides the badge and shows the arrow.
     */
    private fun setFilterCount(filterInfo: FilterItemInfo) {
        if (filterInfo.multiChoice != 1) {
            return
        }
        // 统计选中的数量
        var selectedCount = 0
        filterInfo.valueList?.forEach { valueInfo ->
            if (valueInfo.selected) {
                selectedCount++
            }
        }
        
        if (selectedCount > 0) {
            findViewById<TextView>(R.id.tv_filter_num).run {
                text = selectedCount.toString()
            }
            findViewById<TextView>(R.id.tv_filter_num).run {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_arrow).run {
                visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_filter_num).run {
                visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_arrow).run {
                visibility = View.VISIBLE
            }
        }
    }

    private fun setTitleTextColor(color: Int) {
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Closes the pop that matches selectType, which need not be the one opened last; a pop that
     * was never created is skipped.
     */
    fun dismissPop() {
        when (selectType) {
            TYPE_SINGLE -> {
                popView?.dismissPop()
            }
            TYPE_MULTIPLE -> {
                multiplePopView?.dismissPop()
            }
            else -> {
            }
        }
    }

    fun initView() {
        // Inflating with this view as root attaches the layout's views as children, which is why
        // the later findViewById calls can find the title, arrow and badge.
        LayoutInflater.from(context).inflate(R.layout.address_search_choose_view, this)
        // Width 0 with weight 1 lets sibling tabs in a horizontal LinearLayout parent split the
        // width evenly.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        params.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = params
    }

    /**
     * Returns false when the pop matching selectType has not been created yet.
     */
    fun isPopShowing(): Boolean{
        return when (selectType) {
            TYPE_SINGLE -> {
                popView?.popShowing ?: false
            }
            TYPE_MULTIPLE -> {
                multiplePopView?.popShowing ?: false
            }
            else -> false
        }
    }

    /**
     * Only makes the pop show its saved check states again. Does nothing until showMultiplePop has created it.
     */
    fun dismissMultiplePop() {
        multiplePopView?.showCheckboxes()
    }

    /**
     * Commits the open pop's choices to the tab. For single choice, the title now on screen
     * becomes the saved title, so the restore that follows keeps it instead of reverting it. For
     * multiple choice, the badge follows the pop's selected count (2 shows "2" and hides the
     * arrow), and then the pop records its checked states.
     */
    fun confirmFilter() {
        when (selectType) {
            TYPE_SINGLE -> {
                title = findViewById<TextView>(R.id.tv_title).text.toString()
                resetSingleSelection()
            }
            TYPE_MULTIPLE -> {
                multiplePopView?.let { pop ->
                    val count = pop.getSelectedCount()
                    if (count > 0) {
                        findViewById<TextView>(R.id.tv_filter_num).text = count.toString()
                        findViewById<TextView>(R.id.tv_filter_num).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_filter_num).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
                    }
                    pop.syncCheckedStates()
                }
            }
            else -> {}
        }
    }

    /**
     * Rebuilds the pop's levels and puts the saved title back. When called on its own, without
     * confirmFilter, this undoes the title change from the last selection.
     */
    fun resetSingleSelection() {
        popView?.let { pop ->
            pop.refreshLevels()
        }
        
        // 单选没有 badge 显示，只恢复标题显示
        if (title.isNotBlank()) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    /**
     * Binds the pop to info, leftValue and leftSelectListener only on first use. Later calls keep
     * those bindings and only reload the items from the new info.valueList.
     */
    fun showMultiplePop(
        info: FilterItemInfo,
        leftValue: String,
        leftSelectListener: OnFilterSelectedListener,
        listener: OnFilterViewListener
    ) {
        if (multiplePopView == null) {
            multiplePopView = FilterMultiplePop(context)
            multiplePopView?.bindFilterData(
                info,
                context,
                leftValue,
                leftSelectListener
            )
            // This closure keeps the info from the first call, so on dismiss the badge is
            // recounted from that object's selected flags.
            multiplePopView?.setOnDismissListener { // 恢复title颜色
                setTitleTextColor(R.color.dolphin_common_dialog_exit_text_color)
                setDrawable(R.drawable.address_search_filter_down_arrow)
                setFilterCount(info)
                listener.onDismiss()
            }
        }
        multiplePopView?.let { pop ->
            pop.resetItems(info.valueList)
            // Marked as showing before showAsDropDown, so isPopShowing already reports true once
            // the pop opens.
            pop.popShowing = true
        }
        multiplePopView?.showAsDropDown(
            this,
            0,
            UiUtils.dpToPx(context, DEFAULT_POP_OFFSET)
        )
    }

    /**
     * Puts the tab into its open look and calls onShow before choosing a pop by multiChoice. For
     * any value other than 0 or 1 no pop opens.
     */
    fun showFilter(
        onFilterView: OnFilterViewListener,
        filterItemInfo: FilterItemInfo,
        paramName: String,
        leftTextViewIndex: Int,
        showName: String,
        onFilterSelectedListener: OnFilterSelectedListener
    ) {
        PoiSelectUtils.hideKeyboard(context, this)
        // 选中时，设置TEXT颜色
        setTitleTextColor(filterStyle.filterLabelTextSelectedColor)
        // 选中时，设置Drawable
        setDrawable(filterStyle.filterUpArrowIcon)
        onFilterView.onShow()

        // Becomes the fallback title when neither a selected item nor its parent is showAble.
        val displayName = 
            if (filterItemInfo.showAble) filterItemInfo.name else showName

        when (filterItemInfo.multiChoice) {
            0 -> {
                showSinglePop(
                    onFilterView,
                    filterItemInfo,
                    paramName,
                    leftTextViewIndex,
                    displayName,
                    onFilterSelectedListener
                )
            }
            1 -> {
                showMultiplePop(
                    filterItemInfo, 
                    paramName, 
                    onFilterSelectedListener, 
                    onFilterView
                )
            }
            else -> {}
        }
    }

    /**
     * On first use, builds the pop's first level from childInfo.valueList. Later calls only
     * repopulate that level, so the listener, leftSelectListener and defName from the first build
     * stay in effect.
     */
    fun showSinglePop(
        listener: OnFilterViewListener,
        childInfo: FilterItemInfo,
        leftValue: String,
        leftTextViewIndex: Int,
        defName: String,
        leftSelectListener: OnFilterSelectedListener
    ) {
        if (popView == null) {
            popView = FilterSinglePop(context)
            popView?.run {
                // Unlike the multiple pop's listener, this one does not recount a badge, because
                // single choice shows none.
                setOnDismissListener {
                    // 恢复title颜色
                    setTitleTextColor(R.color.dolphin_common_dialog_exit_text_color)
                    // 恢复最初的drawable
                    setDrawable(R.drawable.address_search_filter_down_arrow)
                    listener.onDismiss()
                }
                val pop = contentView
                val container = pop.findViewById<LinearLayout>(R.id.ll_filter_container)
                container.removeAllViews()
                // 清空缓存中的数据
                clearComponents()
                // 默认选中颜色
                val defaultSelectColor =
                    ContextCompat.getColor(context, R.color.dolphin_common_filter_bg)
                // 设置一级列表的data
                setItems(childInfo.valueList)
                // 添加一级列表的View
                val leftDatas = childInfo.valueList
                addComponentLevel(
                    leftDatas,
                    context,
                    defaultSelectColor,
                    leftValue,
                    leftTextViewIndex,
                    1,
                    leftSelectListener,
                    object : FilterSelectedListener {
                        // Picks the title in this order: the item's name if it is showAble, else
                        // the parent's name if the parent exists and is showAble, else defName.
                        // Example: an item that is not showAble and has no parent shows defName.
                        // The chosen name is also written into childInfo.name.
                        override fun onItemSelected(
                            itemData: FilterItemInfo,
                            parentInfo: FilterItemInfo?
                        ) {
                            // 有选中时，先把上一次选中的name退回去
                            val preName =
                                findViewById<TextView>(R.id.tv_title).text.toString()
                            // Saved before the title is overwritten, so that resetSingleSelection
                            // can revert to it.
                            title = preName
                            if (itemData.showAble) {
                                childInfo.name = itemData.name
                                findViewById<TextView>(R.id.tv_title).text = itemData.name
                            } else {
                                if (parentInfo != null && parentInfo.showAble) {
                                    childInfo.name = parentInfo.name
                                    findViewById<TextView>(R.id.tv_title).text = parentInfo.name
                                } else {
                                    childInfo.name = defName
                                    findViewById<TextView>(R.id.tv_title).text = defName
                                }
                            }

                        }
                    },
                    filterStyle = this@FilterSortView.filterStyle
                )
            }
        } else {
            popView?.run {
                // 更新数据
                populateLevel(childInfo.valueList)
            }
        }
        popView?.let { pop ->
            pop.popShowing = true
            // The offset comes from popYLocation, converted from dp to pixels.
            pop.showAsDropDown(
                this,
                0,
                UiUtils.dpToPx(context, popYLocation)
            )
        }
    }

    fun setData(filterInfo: FilterItemInfo) {
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = filterInfo.name
        // A multiChoice outside 0 and 1 makes dismissPop, isPopShowing and confirmFilter do
        // nothing.
        selectType = filterInfo.multiChoice
        setFilterCount(filterInfo)
    }

    fun setDownArrowVisible(visible: Boolean) {
        val arrowView = findViewById<ImageView>(R.id.iv_arrow)
        // setFilterCount and confirmFilter also toggle this arrow, so whichever of these calls
        // runs last decides what is shown.
        arrowView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPopYLocation(popYLocation: Float) {
        this.popYLocation = popYLocation
    }

    fun setTitleTextSize(size: Float) {
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.textSize = size
    }

    /**
     * Called from the single pop's levels; leftInfo is the selected item's parent, or null when it
     * has none.
     */
    interface FilterSelectedListener {
        fun onItemSelected(itemInfo: FilterItemInfo, leftInfo: FilterItemInfo?)
    }

    companion object {
        /**
         * Converted with UiUtils.dpToPx before it is used as the multiple pop's vertical offset.
         */
        const val DEFAULT_POP_OFFSET = 14f // DP
        /**
         * These match the FilterItemInfo.multiChoice values that setData stores in selectType.
         */
        const val TYPE_SINGLE = 0
        const val TYPE_MULTIPLE = 1
    }
}
