package com.didi.sdk.util

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import org.json.JSONArray

fun JSONArray.toStringList(): List<String> = toList { jsonArray, i -> jsonArray.getString(i) }

/**
 * transform every item of JSONArray to type you want.
 * @param transform [transform] use [JSONArray] and pos ,e.g. {jsonArray, i -> jsonArray.getString(i)} to transform item to string.
 */
inline fun <R> JSONArray.toList(transform: (JSONArray, Int) -> R): List<R> {
    val list = ArrayList<R>()
    for (i in 0 until length()) {
        list.add(transform(this, i))
    }
    return list
}

inline fun ViewGroup.forEach(block: (Int, View) -> Unit) {
    for (i in 0 until childCount) {
        block(i, getChildAt(i))
    }
}

inline fun ViewGroup.forEach(block: (View) -> Unit) {
    for (i in 0 until childCount) {
        block(getChildAt(i))
    }
}

fun <T> JSONArray.forEach(consumer: ((pos: Int, T) -> Unit)) {
    for (i in 0 until length()) {
        // The cast is unchecked, so a wrong T fails only where the item is later used, not here.
        consumer.invoke(i, get(i) as T)
    }
}

fun <T> JSONArray.forEach(consumer: ((T) -> Unit)) {
    for (i in 0 until length()) {
        consumer.invoke(get(i) as T)
    }
}

fun getOrDefault(value: String?, default: String): String {
    // An empty string is treated like null, so getOrDefault("", "x") returns "x".
    return if (value.isNullOrEmpty()) default else value
}

fun <T> runIfNotNullOrEmpty(obj: List<T>?, block: ((List<T>) -> Unit)) {
    if (obj != null && obj.isNotEmpty()) {
        block(obj)
    }
}

/**
 * find and set String content to TextView
 */
fun View.findAndSetTextView(@IdRes id: Int, text: String?): TextView {
    val view = findViewById<TextView>(id)
    // A null text keeps the existing text rather than clearing it.
    if (text != null) {
        view.text = text
    }
    return view
}

/**
 * find and visual view from parent include [this]
 */
fun View.findAndSetVisibility(@IdRes id: Int, visibility: Int): View {
    val view = findViewById<View>(id)
    view.visibility = visibility
    return view
}

@JvmOverloads
fun <T : View> T.createPaint(strColor: String? = null, @ColorInt color: Int? = null): Paint {
    val paint = Paint()
    paint.utilReset(strColor, color)
    return paint
}

/**
 * whether every bit of [flag] is also set in [value];
 */
fun containsFlag(value: Int, flag: Int): Boolean {
    // With value 0b1011 and flag 0b0011, the OR is 0b1011, so the result is true. A flag of 0 is
    // always contained.
    return value or flag == value
}

/**
 * color has high priority than colorStr;
 */
@JvmOverloads
fun Paint.utilReset(colorStr: String? = null, @ColorInt color: Int? = null) {
    // Clearing first keeps no earlier settings on a reused paint.
    reset()
    // With neither argument set, the paint becomes opaque white. parseColor throws on a string it
    // cannot parse.
    setColor(color ?: Color.parseColor(colorStr ?: "#FFFFFF"))
    isAntiAlias = true
    style = Paint.Style.FILL
    strokeWidth = 0f
}
