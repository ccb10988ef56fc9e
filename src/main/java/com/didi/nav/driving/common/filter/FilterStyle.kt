/*
 * Groups the color selector and drawable resource IDs used to style filter items; the defaults
 * point at this module's own resources, and only the selected label color and up-arrow icon can be
 * reassigned after construction.
 */
package com.didi.nav.driving.common.filter

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.didi.nav.driving.common.R

data class FilterStyle(
    @ColorRes var filterLabelTextSelectedColor: Int = R.color.dolphin_common_text_filter_selector,
    @DrawableRes  var filterUpArrowIcon: Int = R.drawable.address_search_filter_up_arrow,
    @DrawableRes  val filterLeafRightIcon: Int = R.drawable.address_search_filter_item_seleted,
    /**
     * 主列表文案的颜色selector
     */
    @ColorRes  val filterParentTextColorSelector: Int = R.color.address_search_filter_label_parent_text_selector,
    /**
     * 详情列表文案提交list的颜色
     */
    @ColorRes  val filterLeafTextColorSelector: Int = R.color.address_search_filter_label_text_selector
)
