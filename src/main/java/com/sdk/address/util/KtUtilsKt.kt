package com.sdk.address.util

import android.graphics.Color
import android.graphics.Outline
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.didi.sdk.util.UiThreadHandler
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

fun <T : GradientDrawable> T.setStrokeColor(width: Int, color: String?) {
    parseColor(color).also {
        // Int.MIN_VALUE means the string did not parse, so the current stroke is left unchanged,
        // unless the string is valid: "#80000000" parses to that value too.
        if (it != Int.MIN_VALUE || color.matchColor()) {
            setStroke(width, it)
        }
    }
}

fun <T : GradientDrawable> T.setColor(color: String?) {
    parseColor(color).also {
        if (it != Int.MIN_VALUE || color.matchColor()) {
            setColor(it)
        }
    }
}

fun <T : TextView> T.setTColor(color: String?) {
    parseColor(color).also {
        if (it != Int.MIN_VALUE || color.matchColor()) {
            setTextColor(it)
        }
    }
}

// Returns Int.MIN_VALUE when the color is not a valid "#RRGGBB" or "#AARRGGBB" string.
fun parseColor(color: String?): Int {
    var result = Int.MIN_VALUE
    runSafely {
        // Only six or eight hex digits after '#' pass, so null and names like "red" that
        // Color.parseColor accepts are refused.
        if (color.matchColor()) {
            result = Color.parseColor(color)
        }
    }
    return result
}

fun parseColorOrDefault(color: String?, default: Int): Int {
    var result = default
    runSafely {
        if (color.matchColor()) {
            result = Color.parseColor(color)
        }
    }
    return result
}

/**
 * Every Exception from block is swallowed, so callers keep whatever value they set before the
 * call.
 */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (ignore: Exception) {
    }
}

fun String?.matchColor(): Boolean {
    return this != null && (this.matches("^#([0-9a-fA-F]{6})$".toRegex())
            || this.matches("^#([0-9a-fA-F]{8})$".toRegex()))
}

/**
 * Runs block at once on the main thread, otherwise posts it to the main thread.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        UiThreadHandler.post { block() }
    }
}

/**
 * Clips the image to a rounded rectangle of the given corner radius in pixels.
 */
fun ImageView.setIconRadius(radius: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }
    clipToOutline = true
}
