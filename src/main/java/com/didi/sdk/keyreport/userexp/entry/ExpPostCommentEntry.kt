package com.didi.sdk.keyreport.userexp.entry

import com.google.gson.JsonObject

import java.io.Serializable

/**
 * ExpPostCommentEntry entity
 *
 * stands for post comment response
 * result params errno, errmsg and data
 *
 * @property data JsonObject
 * @property errno Int
 * @property errmsg String?
 */
data class ExpPostCommentEntry(var data: JsonObject,
                               var errno: Int,
                               var errmsg: String? = "") : Serializable
