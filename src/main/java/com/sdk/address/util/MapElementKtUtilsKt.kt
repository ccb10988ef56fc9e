/*
 * Checks strings against #RRGGBB and #AARRGGBB, parses them with Color.parseColor inside
 * runIgnoringException, and applies the result to a GradientDrawable fill or stroke or to a
 * TextView's text color. Each setter leaves its target untouched when the string is null or not a
 * valid hex color.
 */
@file:JvmName("MapElementKtUtilsKt")

package com.sdk.address.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

/**
 * Only six or eight hex digits after a leading hash match, so "#abc" and "#1234567" fail.
 */
fun isHexColor(colorHex: String?): Boolean =
    colorHex != null && (colorHex.matches(Regex("^#([0-9a-fA-F]{6})\$"))
            || colorHex.matches(Regex("^#([0-9a-fA-F]{8})\$")))

/**
 * Int.MIN_VALUE means the input was null, invalid or not parsable. The valid "#80000000" parses
 * to it too, so the setters below also ask isHexColor.
 */
fun String?.parseHexColor(): Int {
    var result = Int.MIN_VALUE
    runIgnoringException {
        if (isHexColor(this)) {
            result = Color.parseColor(this)
        }
    }
    return result
}


/**
 * About Drawable
 */

fun <T : GradientDrawable> setGradientColor(
    drawable: T,
    colorString: String?
) {
    colorString
        .parseHexColor()
        .takeIf {
            // Example: "#FF0000" passes and is applied; "red" yields the sentinel and fails
            // isHexColor, so nothing is applied.
            it != Int.MIN_VALUE || isHexColor(colorString)
        }?.let {
            drawable.setColor(it)
        }
}

fun <T : GradientDrawable> setGradientStrokeColor(
    drawable: T,
    width: Int,
    colorString: String?
) {
    colorString
        .parseHexColor()
        .takeIf {
            it != Int.MIN_VALUE || isHexColor(colorString)
        }?.let {
            drawable.setStroke(width, it)
        }
}

//TextView
fun <T : TextView> setTextColorString(
    view: T,
    colorString: String?
) {
    colorString
        .parseHexColor()
        .takeIf {
            it != Int.MIN_VALUE || isHexColor(colorString)
        }?.let {
            view.setTextColor(it)
        }
}

/**
 * base tool
 */

fun runIgnoringException(block: () -> Unit) {
    // Any Exception thrown by block, such as an IllegalArgumentException from Color.parseColor, is
    // swallowed, so callers keep the value they held before the call. Errors are not caught.
    try {
        block.invoke()
    } catch (_: Exception) {
    }
}
