/*
 * Pass-through string sent inside a ReqConvert's args, empty by default.
 */
package com.didi.webx.entity

import androidx.annotation.Keep

@Keep
data class Args(
    var pass_through: String? = "",
)
