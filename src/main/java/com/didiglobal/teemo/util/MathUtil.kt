package com.didiglobal.teemo.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounds half up to the given decimal places: roundTo(0.0625, 3) gives 0.063.
 */
fun roundTo(value: Double, places: Int): Double {
    if (value.isNaN() || value.isInfinite()) return value
    return BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).toDouble()
}
