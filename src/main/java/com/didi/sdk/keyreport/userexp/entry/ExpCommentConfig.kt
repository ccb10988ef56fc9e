/*
 * Serializable response wrapper: optional list of ExpCommentConfigItem, required status, and
 * message defaulting to empty.
 */
package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable
import java.util.ArrayList

data class ExpCommentConfig(
    var data: ArrayList<ExpCommentConfigItem>? = null,
    var status: Int,
    val message: String? = ""
) : Serializable
