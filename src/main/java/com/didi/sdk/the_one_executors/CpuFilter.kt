package com.didi.sdk.the_one_executors

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

/**
 * Accepts only entries whose whole name is "cpu" followed by one or more digits, so "cpu3" and
 * "cpu12" pass while "cpufreq" does not.
 */
internal class CpuFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        return Pattern.matches("cpu\\d+", pathname.name)
    }
}
