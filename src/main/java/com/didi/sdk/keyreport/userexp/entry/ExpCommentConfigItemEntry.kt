/*
 * Serializable pairing of a nullable eventType, defaulting to empty, with an optional list of
 * string values.
 */
package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable
import java.util.ArrayList

data class ExpCommentConfigItemEntry(
    val eventType: String? = "",
    val values: ArrayList<String>? = null
) : Serializable {
}
