package com.didiglobal.teemo

/**
 * Network speed judged from recent request round trips.
 */
enum class Type {
    UNKNOWN,
    WEAK,
    NORMAL
}
