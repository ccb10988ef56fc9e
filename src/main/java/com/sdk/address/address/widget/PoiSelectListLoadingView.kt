/*
 * Fills its vertical space with placeholder rows: an optional header row, then enough fixed-height
 * child rows to cover the rest of the height. The header and child layouts come from the setters.
 * Rows are only rebuilt in onSizeChanged, so a setter called after the last size change has no
 * effect until the size changes again.
 */
package com.sdk.address.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.didi.sdk.util.DpUtil
import com.sdk.address.R
import kotlin.math.ceil

class PoiSelectListLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    private var headerLayoutRes = 0

    private var headerHeight = 0

    @LayoutRes
    private var childLayoutRes = R.layout.poi_select_rec_sug_loading_child_view

    init {
        orientation = VERTICAL
    }

    private fun fillViews(showHeader: Boolean, childViewCount: Int, childHeight: Int) {
        // Each rebuild replaces the rows rather than appending to them, so repeated size changes
        // never stack extra children.
        removeAllViews()
        //添加头部
        if (showHeader) {
            val headerView = inflate(context, headerLayoutRes, null)
            val headerLayoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight
            )
            addView(headerView, headerLayoutParams)
        }

        //添加子列表
        for (i in 0 until childViewCount) {
            val childView = inflate(context, childLayoutRes, null)
            val childLayoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                childHeight
            )
            addView(childView, childLayoutParams)
        }
    }

    fun setHeader(@LayoutRes layout: Int, height: Int) {
        headerLayoutRes = layout
        headerHeight = height
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The header only counts when both a layout and a positive height were set through
        // setHeader.
        val headerLayoutAvaliable = (headerLayoutRes != 0) && (headerHeight > 0)
        val childHeight = DpUtil.dp2px(context, 61f)
        val viewHeight = if (headerLayoutAvaliable) (height - headerHeight) else height
        // Rounding up covers the whole height, and the last row may be clipped. For example, with
        // 400px left and 150px rows, ceil(400/150) = 3 rows.
        val childCount = ceil(viewHeight.toDouble() / childHeight).toInt()
        // A zero width or height (for example while hidden) adds no rows.
        if (w > 0 && h > 0) {
            // post defers the rebuild until after the current layout pass, instead of adding
            // children while the view is being sized.
            post { fillViews(headerLayoutAvaliable, childCount, childHeight) }
        }
    }

    fun setChildLayoutRes(@LayoutRes layout: Int) {
        childLayoutRes = layout
    }

}
