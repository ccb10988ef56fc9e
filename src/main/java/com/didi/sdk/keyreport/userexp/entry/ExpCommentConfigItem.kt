/*
 * Serializable config group whose type, typeText and icon are nullable strings defaulting to
 * empty, plus an optional ExpCommentConfigItemEntry list.
 */
package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable
import java.util.ArrayList

data class ExpCommentConfigItem(
    var type: String? = "",
    var typeText: String? = "",
    var icon: String? = "",
    val items: ArrayList<ExpCommentConfigItemEntry>? = null
) : Serializable {
}
