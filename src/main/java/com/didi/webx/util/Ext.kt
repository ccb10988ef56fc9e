/*
 * Parses a string as a Long and returns 0 on any failure, e.g. "1800000" gives 1800000 while "30m"
 * gives 0.
 */
package com.didi.webx.util

fun String.parseLongOrZero(): Long {
    return try {
        this.toLong()
    } catch (e: Exception) {
        0L
    }
}
