package com.didi.sdk.keyreport.userexp.entry

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * ExpGreatRequest entity
 *
 * Stands for agree comment request
 * request params
 *
 * @property biz_type Int
 * @property relate_type Int
 * @property uid Long
 * @property entry_id String?
 */
data class ExpGreatRequest(@SerializedName("biz_type") var biz_type: Int = 0,
                           @SerializedName("relate_type") var relate_type: Int = 0,
                           @SerializedName("uid") var uid: Long = 0,
                           @SerializedName("entry_id") var entry_id: String? = "") : Serializable
