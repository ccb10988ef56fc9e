@file:JvmName("KotlinLangExt")

package com.didi.nav.driving.sdk.base.utils

import androidx.annotation.StringRes
import com.didi.nav.driving.sdk.base.ContextStore
import java.math.RoundingMode

/**
 * @description Kotlin语法扩展层
 */

/**
 * choose elements by compare flag
 * @param flag a flag
 * @param ifTrue element if flag is true
 * @param ifFalse element if flag is false
 */
fun <V> chooseByFlag(flag: Boolean, ifTrue: V?, ifFalse: V?): V? {
    return if (flag) ifTrue else ifFalse
}

/**
 * choose elements by compare flag
 * @param block function ops
 * @param ifTrue element if block result is true
 * @param ifFalse element if block result is false
 */
fun <V> chooseByBlock(block: () -> Boolean, ifTrue: V?, ifFalse: V?): V? {
    return if (block()) ifTrue else ifFalse
}

/**
 * check args all not null
 * @param args input values
 */
fun allNotNull(vararg args: Any?): Boolean {
    // True when no arguments are given.
    return args.filterNotNull().size == args.size
}

/**
 * if args all not null call block
 * @param args input values
 */
fun <R> ifAllNotNull(vararg args: Any?, block: () -> R?): R? {
    // A null result cannot tell a skipped block apart from a block that returned null.
    return if (allNotNull(*args)) block() else null
}

/**
 * check args all are null
 * @param args input values
 */
fun allNull(vararg args: Any?): Boolean {
    // Also true when no arguments are given.
    return args.filterNotNull().isEmpty()
}

/**
 * if args all are null call block
 * @param args input values
 */
fun <R> ifAllNull(vararg args: Any?, block: () -> R?): R? {
    return if (allNull(*args)) block() else null
}

/**
 * check has null element in args values
 * @param args input values
 */
fun hasNull(vararg args: Any?): Boolean {
    // False when no arguments are given, because allNotNull is then true.
    return allNotNull(*args).not()
}

/**
 * if has null call block
 * @param args input values
 */
fun <R> ifAnyNull(vararg args: Any?, block: () -> R?): R? {
    return if (hasNull(*args)) block() else null
}

/**
 * bytes to Mb
 * @param scale default 1
 */
@JvmOverloads
fun Long.bytesToMbScaled(scale: Int = 1): Double {
    // Rounding goes through the decimal string, which avoids binary fraction noise. At scale 1,
    // 1,572,864 bytes gives 1.5 and 1,000,000 bytes gives 0.9537, which rounds to 1.0.
    return toDouble()
        .div(1024 * 1024)
        .toString()
        .toBigDecimal()
        .setScale(scale, RoundingMode.HALF_UP)
        .toDouble()
}

fun getStringOrEmpty(@StringRes id: Int): String {
    // Returns an empty string when no application context is stored.
    return ContextStore.getAppContext()?.resources?.getString(id) ?: ""
}

/**
 * 判断集合有效性，判断集合是否为空的一种替代方案：方便链式操作 ?.isEmpty()
 */
fun Collection<*>?.isNotEmptyCollection(): Boolean {
    // Both null and empty give false.
    return this != null && this.isEmpty().not()
}

/**
 * Kotlin 语法糖：
 */
fun Float?.floatOrDefault(defaultValue: Float = 0f): Float {
    return this ?: defaultValue
}

fun Double?.doubleOrDefault(defaultValue: Double = 0.0): Double {
    return this ?: defaultValue
}

fun Int?.intOrDefault(defaultValue: Int = 0): Int {
    return this ?: defaultValue
}

fun Long?.longOrDefault(defaultValue: Long = 0): Long {
    return this ?: defaultValue
}

fun String?.stringOrDefault(default: String = ""): String {
    return this ?: default
}

fun Boolean?.booleanOrDefault(defaultValue: Boolean = false): Boolean {
    return this ?: defaultValue
}
