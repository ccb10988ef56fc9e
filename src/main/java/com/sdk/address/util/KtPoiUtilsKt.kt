/*
 * Parses hex color strings and applies them to drawables and text views. Only #RRGGBB or #AARRGGBB
 * strings pass isValidHexColor, and parsing runs inside runSafely. Each setter calls
 * parseColorOrSentinel and skips its target entirely when the text is not a valid color, so the
 * target keeps its current color. setRightMargin edits a view's margin in place.
 */
@file:JvmName("KtPoiUtilsKt")

package com.sdk.address.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Example: "#FF8800" and "#80FF8800" pass, while "#FFF", "FF8800" without the hash, and null fail.
 */
fun isValidHexColor(colorHex: String?): Boolean =
    colorHex != null && (colorHex.matches(Regex("^#([0-9a-fA-F]{6})\$"))
            || colorHex.matches(Regex("^#([0-9a-fA-F]{8})\$")))

/**
 * This returns Int.MIN_VALUE for null, invalid or unparsable input, and callers test for that
 * value. The valid "#80000000" parses to it too, so the setters below also ask isValidHexColor.
 */
fun String?.parseColorOrSentinel(): Int {
    var result = Int.MIN_VALUE
    runSafely {
        if (isValidHexColor(this)) {
            result = Color.parseColor(this)
        }
    }
    return result
}


/**
 * Example: "blue" returns default, while "#00FF00" returns its parsed value.
 */
fun String?.parseColorOrDefault(default: Int): Int {
    var result = default
    runSafely {
        if (isValidHexColor(this)) {
            result = Color.parseColor(this)
        }
    }
    return result
}


/**
 * About Drawable
 */

fun <T : GradientDrawable> setDrawableColor(
    drawable: T,
    colorString: String?
) {
    colorString
        .parseColorOrSentinel()
        .takeIf {
            // Keeps a real color whose value equals the sentinel, such as "#80000000", but drops
            // the sentinel produced by null or bad input.
            it != Int.MIN_VALUE || isValidHexColor(colorString)
        }?.let {
            drawable.setColor(it)
        }
}

fun <T : GradientDrawable> setStrokeColor(
    drawable: T,
    width: Int,
    colorString: String?
) {
    colorString
        .parseColorOrSentinel()
        .takeIf {
            it != Int.MIN_VALUE || isValidHexColor(colorString)
        }?.let {
            drawable.setStroke(width, it)
        }
}

//TextView
fun <T : TextView> setTextColorHex(
    view: T,
    colorString: String?
) {
    colorString
        .parseColorOrSentinel()
        .takeIf {
            it != Int.MIN_VALUE || isValidHexColor(colorString)
        }?.let {
            view.setTextColor(it)
        }
}


fun setRightMargin(view: View, rightMargin: Int) {
    view.let {
        // The cast requires the view's params to be MarginLayoutParams and throws otherwise,
        // including when they are null.
        val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = rightMargin
        // Assigning the params back makes the view request layout, so the new margin takes effect.
        it.layoutParams = layoutParams
    }
}
