package com.didi.sdk.keyreport.userexp.entry

import java.io.Serializable

/**
 * ExpGroupId entity
 *
 * Stands for create group id request body params
 *
 * @property id String
 */
data class ExpGroupId(var id: String) : Serializable
