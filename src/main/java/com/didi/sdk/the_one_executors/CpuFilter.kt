/*
 * Accepts only files named cpu plus exactly one digit: cpu7 passes, cpu12 fails.
 */
package com.didi.sdk.the_one_executors

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

internal class CpuFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        return Pattern.matches("cpu\\d", pathname.name)
    }
}
