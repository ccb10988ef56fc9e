package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable

/**
 * ExpCommentResult entity
 *
 * Stands for query comment result
 * list and other params
 *
 * @property data ExpCommentEntry?
 * @property status Int
 * @property message String?
 */
data class ExpCommentResult(var data: ExpCommentEntry? = null,
                            var status: Int,
                            val message: String? = "") : Serializable
