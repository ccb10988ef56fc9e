/*
 * Response configuration: a URL, a native value and entrance channels.
 */
package com.didi.webx.entity

import androidx.annotation.Keep

@Keep
data class Conf(var url: String? = "", var native: String? = "", var entrance_channel: ArrayList<String>? = null)
