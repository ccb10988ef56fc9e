/*
 * Holds one exception with its optional container and optional JSON extras.
 */
package com.didi.drn.exception.interceptor

import com.didi.drn.api.core.DRNContainer
import org.json.JSONObject

data class ExceptionRequest(val exception: Exception, val container: DRNContainer?, val extra: JSONObject? = null)
