/*
 * Serializable single comment record; lastCommentId, contentText and timeString are read-only,
 * while commentNum, type, users, likeCount and hasLike stay mutable.
 */
package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable
import java.util.ArrayList

data class ExpCommentItemEntry(
    val lastCommentId: Long,
    var commentNum: Int,
    var type: Int,
    var users: ArrayList<ExpCommentItemUsersEntry>? = null,
    val contentText:String ?= "",
    val timeString:String ?= "",
    var likeCount:Int,
    var hasLike:Boolean
    ) : Serializable {
}
