/*
 * Serializable record combining optional comment and BarrageData lists with required id, bizType
 * and onlineUserNum.
 */
package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable
import java.util.ArrayList

/**
 * commentNum defaults to -1 when not supplied.
 */
data class ExpCommentEntry(
    var comments: ArrayList<ExpCommentItemEntry>? = null,
    var commentNum: Int = -1,
    val id: Long,
    val bizType: Int,
    val barrage: List<BarrageData>? = null,
    val onlineUserNum:Int
) : Serializable {
}
