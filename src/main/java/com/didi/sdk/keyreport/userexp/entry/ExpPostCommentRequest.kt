package com.didi.sdk.keyreport.userexp.entry

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * ExpPostCommentRequest entity
 *
 * Stands for post a new comment request
 * with params biz_type, parent_comment_id
 * event_id and content_text
 *
 * @property biz_type Int
 * @property parent_comment_id Long
 * @property event_id Long
 * @property content_text String?
 */
data class ExpPostCommentRequest(@SerializedName("biz_type") var biz_type: Int = 0,
                                 @SerializedName("parent_comment_id") var parent_comment_id: Long = 0,
                                 @SerializedName("event_id") var event_id: Long = 0,
                                 @SerializedName("content_text") var content_text: String? = "") : Serializable
