package com.didi.nav.driving.common.filter.widget

/**
 * Shared by all columns; any popStyle other than "normal" or "card" sets neither a background nor
 * a radius.
 */
object FilterPopConfig {
    //筛选弹层样式："normal" 或 "card"
    var popStyle = "normal"
}
