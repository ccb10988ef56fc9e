/*
 * Bundles the settings for opening a websocket; @JvmOverloads gives Java callers constructors that
 * can leave out the defaulted header, tcpNoDelay and perMessageDeflate.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.websocket

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.JvmOverloads

data class RequestOptions @JvmOverloads constructor(
    val url: String?,
    val protocols: ArrayList<String>?,
    val header: HashMap<String, String>? = null,
    val timeout: Long,
    val tcpNoDelay: Boolean = true,
    val perMessageDeflate: Boolean = true
)
