package com.didi.onehybrid.model

/**
 * A GET of url with the given headers.
 */
class FusionHttpRequest(val url: String, val headers: Map<String, String>? = null)
