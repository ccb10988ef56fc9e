/*
 * Link request parameters with a back value defaulting to zero.
 */
package com.didi.webx.entity

import androidx.annotation.Keep

@Keep
class ReqDataLink(
    var back: Int = 0
) : BaseParams() {

    override fun toString(): String {
        return "ReqDataLink(back=$back, ${super.toString()})"
    }
}
