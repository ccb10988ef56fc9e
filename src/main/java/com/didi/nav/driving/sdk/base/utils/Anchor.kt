/*
 * Mutable horizontal and vertical anchor ratios, both defaulting to 0.5.
 */
package com.didi.nav.driving.sdk.base.utils

data class Anchor(
    var anchorU: Float = 0.5f, // 水平方向的比例
    var anchorV: Float = 0.5f // 垂直方向的比例
)
