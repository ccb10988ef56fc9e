/*
 * Convert response holding a Conf and an untyped dist payload; toString also prints the BaseParams
 * fields.
 */
package com.didi.webx.entity

import androidx.annotation.Keep

@Keep
data class RespConvert(
    var conf: Conf? = null,
    var dist: Any? = null
): BaseParams() {

    override fun toString(): String {
        return "RespConvert(conf=$conf, dist=$dist, ${super.toString()})"
    }
}
