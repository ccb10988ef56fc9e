package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable

/**
 * ExpGroupIdEntry entity
 *
 * stands for create group id request result
 * params and other
 *
 * @property data ExpGroupId
 * @property status Int
 * @property message String?
 */
data class ExpGroupIdEntry(var data: ExpGroupId,
                           var status: Int,
                           val message: String? = "") : Serializable
