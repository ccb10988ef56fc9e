package com.didi.onehybrid.util.pool

import java.util.concurrent.ConcurrentHashMap

/**
 * Parsed query parameters, cached by the full URL they came from.
 */
object FusionUrlRecorder {
    val paramsCache: MutableMap<String, Map<String, String>> = ConcurrentHashMap()
}
