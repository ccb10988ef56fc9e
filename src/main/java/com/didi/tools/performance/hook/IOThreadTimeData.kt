package com.didi.tools.performance.hook

import androidx.annotation.Keep

/**
 * I/O thread timing collected by the native hook; the native library builds and fills it.
 */
@Keep
class IOThreadTimeData
