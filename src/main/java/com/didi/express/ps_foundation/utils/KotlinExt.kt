/*
 * Top-level Kotlin helpers used across the module: null and empty fallbacks, typed reading of
 * org.json arrays, view lookup and inflation, dp-to-pixel and resource lookups, simple fade and
 * click-throttling helpers. Resource and dp conversions all go through appContext, so
 * PulsarContext must already hold an application context before the first call to any function
 * here, since that call triggers the file's static initialization. Throttled clicks keep their
 * only state in a view tag keyed by R.id.pulasr_view_click, so every throttled listener on one
 * view shares one timestamp.
 */
package com.didi.express.ps_foundation.utils

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.core.PulsarContext

import java.io.Closeable
import java.util.Stack

import kotlin.math.ceil

import org.json.JSONArray
import org.json.JSONException

fun <T> applyBlock(value: T, block: T.() -> Unit) {
    value.block()
}

fun firstNonEmptyCharSequence(c: CharSequence?, value: CharSequence?): CharSequence? { return if (c.isNullOrEmpty()) value else c }

fun firstNonEmptyString(s: String?, value: String?): String? { return if (s.isNullOrEmpty()) value else s }

/**
 * The cast to T is unchecked because of erasure, so a wrong element type only fails later where
 * the caller uses the value.
 */
fun <T> JSONArray.jsonArrayToTypedList(): List<T> {
    val l = arrayListOf<T>()
    val size = this.length()
    for (index in 0 until size) {
        l.add(this.opt(index) as T)
    }
    return l
}

/**
 * Each element goes through optString, so the list always has length() entries and non-string
 * values appear in their string form.
 */
fun JSONArray.jsonArrayToStringList(): List<String> {
    val l = arrayListOf<String>()
    val size = this.length()
    for (index in 0 until size) {
        l.add(this.optString(index))
    }
    return l
}

/**
 * The cast is erased, so a type mismatch throws inside consumer rather than here.
 */
@Throws(JSONException::class)
fun <T> JSONArray.forEachJsonValue(consumer: (T) -> Unit) {
    val size = this.length()
    for (index in 0 until size) {
        consumer.invoke(this[index] as T)
    }
}

@Throws(JSONException::class)
fun <T> JSONArray.forEachJsonValueIndexed(consumer: (Int, T) -> Unit) {
    val size = this.length()
    for (index in 0 until size) {
        consumer.invoke(index, this[index] as T)
    }
}

/**
 * SRC_IN paints every visible pixel with the color while keeping the image's own alpha, giving a
 * flat single-color tint.
 */
fun ImageView.tintImageColorRes(
    @ColorRes resId: Int,
) {
    val color = ContextCompat.getColor(this.context, resId)
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun List<Any?>.toJsonArray(): JSONArray {
    val jsonArray = JSONArray()
    for (t in this) {
        jsonArray.put(t)
    }
    return jsonArray
}

/**
 * E.g. 8 at density 2.0 gives 16f.
 */
fun Int.intDpToPxFloat() = this.toFloat().dpToPxFloat()

/**
 * This is read once, when this file's class is first initialized. getPulsarContext reads
 * PulsarContext.getAppContext() again on every call.
 */
@SuppressLint("StaticFieldLeak")
val appContext: Context = PulsarContext.getAppContext()

fun getPulsarContext(): Context {
    return PulsarContext.getAppContext()
}

fun <T> firstNonNull(value: T?, default: T): T {
    return value ?: default
}

val Context.layoutInflater: LayoutInflater
    get() {
        return LayoutInflater.from(this)
    }

/**
 * With a non-null parent, LayoutInflater attaches the layout and returns the parent, not the
 * inflated root.
 */
fun Context.inflateLayout(@LayoutRes id: Int, parent: ViewGroup? = null): View {
    return layoutInflater.inflate(id, parent)
}

fun Context.inflateLayoutAttach(
    @LayoutRes id: Int,
    parent: ViewGroup? = null,
    attachToRoot: Boolean
): View {
    return layoutInflater.inflate(id, parent, attachToRoot)
}

// The click callback receives this view, not the clicked child.
fun View.findAndSetOnclickListener(id: Int, block: View.() -> Unit): View {
    // The id must exist under this view; a missing id makes setOnClickListener fail on null.
    val view = findViewById<View>(id)
    view.setOnClickListener {
        block.invoke(this)
    }
    return view
}

/**
 * A null text leaves the current text untouched, while an empty string does clear it.
 */
fun View.findTextViewAndSetText(id: Int, text: CharSequence?): TextView {
    val view = findViewById<TextView>(id)
    if (text != null) {
        view.text = text
    }
    return view
}

fun View.findViewAndSetVisibility(id: Int, visibility: Int): View {
    val view = findViewById<View>(id)
    view.visibility = visibility
    return view
}

fun ViewGroup.forEachChild(block: (View) -> Unit) {
    val count = this.childCount
    for (index in 0 until count) {
        val child = getChildAt(index)
        block.invoke(child)
    }
}

fun ViewGroup.forEachChildIndexed(block: (Int, View) -> Unit) {
    val count = this.childCount
    for (index in 0 until count) {
        val child = getChildAt(index)
        block.invoke(index, child)
    }
}

fun Int.isNonZero(): Boolean = (this != 0)

/**
 * An empty string also yields defaultValue, not just null.
 */
fun String?.orDefaultString(defaultValue: String): String = if (this.isNullOrEmpty()) defaultValue else this

fun CharSequence?.orDefaultCharSequence(defaultValue: CharSequence): CharSequence = if (this.isNullOrEmpty()) defaultValue else this

/**
 * Uses a fresh Paint with the default typeface, so results ignore any view's font. The literal
 * string "null" measures as 0.
 */
fun String.measureTextWidth(fontSize: Float): Float {
    val paint = Paint()
    paint.textSize = fontSize

    if (this.isEmpty() || this == "null") {
        return 0f
    }

    val width: FloatArray = FloatArray(this.length)
    paint.getTextWidths(this, width)
    var w = 0f
    val size = this.length
    for (i in 0 until size) {
        // Each glyph width is rounded up on its own: widths 3.2 and 4.1 give 4 + 5 = 9, not 8.
        w += ceil(width[i].toDouble()).toFloat()
    }
    return w
}

fun Map<*,*>?.ifMapNotEmpty(block: () -> Unit) {
    if (this != null && this.isNotEmpty()) {
        block.invoke()
    }
}

fun <T> List<T>?.ifListNotEmpty(block: List<T>.() -> Unit) {
    if (this != null && this.isNotEmpty()) {
        block.invoke(this)
    }
}

fun <T> List<T>?.ifListEmptyOrNull(block: List<T>?.() -> Unit) {
    if (this == null || this.isEmpty()) {
        block.invoke(this)
    }
}

/**
 * Out-of-range indexes return null instead of throwing; e.g. index 3 on a list of size 3 gives
 * null.
 */
fun <T> List<T>?.getOrNull(index: Int): T? {
    return if (this == null) {
        null
    } else if (index < 0 || this.size <= index) {
        null
    } else {
        this[index]
    }
}

fun IntArray?.getOrZero(index: Int): Int {
    return if (this == null) {
        0
    } else if (index < 0 || this.size <= index) {
        0
    } else {
        this[index]
    }
}

/**
 * Rejects null, empty, and the literal text "null".
 */
fun isValidText(str: CharSequence?) = ((str != null) && str.isNotEmpty() && str != "null")

/**
 * An empty collection counts as containing no null.
 */
fun containsNoNull(c: Collection<*>): Boolean {
    return c.run {
        if (this.isEmpty()) true
        else any {
            it == null
        }.not()
    }
}

/**
 * An empty collection gives false.
 */
fun hasNonNullElement(c: Collection<*>): Boolean = c.any { it != null }

fun String?.ifNotBlank(block: (String) -> Unit) {
    if (!isNullOrBlank()) {
        block(this)
    }
}

fun Boolean?.booleanOrFalse(): Boolean {
    return this ?: false
}

fun Int?.integerOrZero(): Int {
    return this ?: 0
}

/**
 * Both null and false map to 0.
 */
val Boolean?.boolToIntNullable: Int
    get() = if (this == true) 1 else 0

/**
 * getDimensionPixelOffset truncates the scaled value, while getDimenFloat keeps the fraction.
 */
fun getDimenPixelOffset(@DimenRes id: Int): Int {
    return appContext.resources.getDimensionPixelOffset(id)
}

fun getDimenFloat(@DimenRes id: Int): Float {
    return appContext.resources.getDimension(id)
}

fun Float.floatDpToPxInt(): Int = this.dpToPxInt()

/**
 * toInt truncates, so 1.5 dp at density 1.5 (2.25 px) gives 2.
 */
fun Float.dpToPxInt(): Int {
    return this.dpToPxFloat().toInt()
}

fun Float.dpToPxFloat(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        appContext.resources.displayMetrics
    )

fun Int.dpIntToPxInt(): Int = this.toFloat().dpToPxInt()

/**
 * Same truncation as dpIntToPxInt: 3 dp at density 1.75 (5.25 px) gives 5.
 */
fun Int.dpIntToPxRounded(): Int = this.dpIntToPxInt()

fun Int.dpIntToPxFloatValue(): Float = this.toFloat().dpToPxFloat()

fun getColorById(@ColorRes id: Int): Int {
    // Resolves the color without any theme.
    return appContext.resources.getColor(id)
}

/**
 * True only when every bit of flag is set: 0b0110 hasFlags 0b0100 is true, and any value hasFlags
 * 0 is true.
 */
infix fun Int.hasFlags(flag: Int): Boolean {
    return (this and flag) == flag
}

/**
 * Null, empty, "null" and any text Color.parseColor rejects all give default.
 */
fun String?.parseColorOrDefault(default: Int): Int {
    return if (this == null || this.isEmpty() || this == "null") {
        default
    } else {
        try {
            Color.parseColor(this)
        } catch (e: Exception) {
            default
        }
    }
}

fun getStringById(@StringRes id: Int): String {
    return appContext.resources.getString(id)
}

fun getDrawableById(@DrawableRes id: Int): Drawable {
    // Throws a NullPointerException if no drawable is returned.
    return ContextCompat.getDrawable(appContext, id)!!
}

// Parses [value]; the receiver itself is not read.
fun String.parseFloatOr(value: String, voidValue: Float = 0f): Float {
    // E.g. "1.5" gives 1.5f; "abc" gives voidValue.
    return value.toFloatOrNull() ?: voidValue
}

val Any?.simpleClassName: String
    get() = this?.javaClass?.simpleName ?: "null"

/**
 * Catches every Throwable, including errors, and discards it.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (t: Throwable) {
        // ignored
    }
}

fun String?.parseIntOrDefault(default: Int = 0): Int {
    return if (this == null) {
        default
    } else {
        // toIntOrNull does not trim, so " 12" and "12.0" both give default.
        this.toIntOrNull() ?: default
    }
}

// 无参等同于同等作用 .runCatching {  }
fun runCatching(block: () -> Unit) {
    // Returns nothing, unlike the standard-library runCatching, which returns a Result; every
    // Throwable is dropped.
    try {
        block()
    } catch (t: Throwable) {
        // ignored.
    }
}

fun Boolean.boolToInt() = if (this) 1 else 0

/**
 * With no arguments anyNonNull gives false, while allNonNull and allNull both give true.
 */
fun anyNonNull(vararg objects: Any?): Boolean {
    return objects.any { it != null }
}

fun allNonNull(vararg objects: Any?): Boolean {
    return objects.all { it != null }
}

fun allNull(vararg objects: Any?): Boolean {
    return objects.all { it == null }
}

/**
 * An empty collection gives true.
 */
fun allElementsNull(c: Collection<*>): Boolean = c.all { it == null }

fun Collection<Any?>?.isNotEmptyCollection(): Boolean = this != null && this.isNotEmpty()

fun Any?.isNull(): Boolean = this == null

fun Any?.isNotNull(): Boolean = this != null

fun Boolean?.ifFalseOrNull(block: () -> Unit) {
    // Null is treated as false and runs the block.
    if (this == null || !this) {
        block.invoke()
    }
}

fun Boolean?.ifTrue(block: () -> Unit) {
    // Null is treated as false and skips the block.
    if (this != null && this) {
        block.invoke()
    }
}

fun <T> T?.ifNotNull(block: T.() -> Unit) {
    if (this != null) {
        block.invoke(this)
    }
}

fun <T> T?.ifNull(block: () -> Unit) {
    if (this == null) {
        block.invoke()
    }
}

fun AnimatorSet.attachAutoCancel(view: View): AnimatorSet {
    // The created object is not kept here; the same set is returned so calls can be chained.
    AutoCancelAnimatorSet(this, view)
    return this
}

// Visits this view and every descendant, using an explicit stack instead of recursion.
fun View.forEachViewRecursive(handler: (View) -> Unit) {
    val stack = Stack<View>()
    stack.push(this)
    while (!stack.isEmpty()) {
        val view = stack.pop()
        if (view is ViewGroup) {
            val count = view.childCount
            for (index in 0 until count) {
                // Children are pushed in index order, so they pop last-first, and each parent is
                // handled before its children. The child list is read before handler runs on the
                // parent, so children that handler adds to that parent are not visited.
                stack.push(view.getChildAt(index))
            }
        }
        handler(view)
    }
}

fun <T : View> T.setHeight(height: Int) {
    // Requires existing layoutParams; nothing calls requestLayout, so the new size applies on the
    // next layout pass.
    layoutParams.height = height
}

fun <T : View> T.setWidth(width: Int) {
    layoutParams.width = width
}

fun <T, R> T.continuum(block: T.() -> R): R {
    return block.invoke(this)
}

/**
 * Visibility is set first so the fade is drawn. fillAfter keeps alpha at 1 after the end. The
 * returned value is never null.
 */
fun View.fadeIn(duration: Int = 200): AlphaAnimation? {
    visibility = View.VISIBLE
    val ani = AlphaAnimation(0f, 1f)
    ani.interpolator = DecelerateInterpolator()
    ani.duration = duration.toLong()
    ani.fillAfter = true
    startAnimation(ani)
    return ani
}

// Ignores clicks that arrive within [interval] ms of the last accepted click on the same view.
fun throttledClickListener(
    interval: Long = 200,
    block: (View) -> Unit
): View.OnClickListener {
    return View.OnClickListener { view ->
        val now = SystemClock.uptimeMillis()
        // No tag means 0, so a first click passes once uptime exceeds interval. With interval 200:
        // accepted at 1000, ignored at 1150 (150 is not above 200), accepted at 1201.
        val lastClick = view.getTag(R.id.pulasr_view_click) as? Long ?: 0L
        if (now - lastClick > interval) {
            // Only accepted clicks update the stored time, so ignored clicks do not extend the
            // wait.
            view.setTag(R.id.pulasr_view_click, now)
            block(view)
        }
    }
}

/**
 * The default interval here is 500 ms, not the 200 ms of throttledClickListener. block receives
 * the clicked view, which is this view.
 */
fun View.setClickThrottled(interval: Long = 500, block: View.() -> Unit) {
    val listener = throttledClickListener(interval, block)
    setOnClickListener(listener)
}
