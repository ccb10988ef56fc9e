/*
 * Holds one jsAppId and the page paths on which long click is allowed.
 */
package com.didi.dimina.container.webengine.webview

import java.io.Serializable

data class PageEnableLongClickBean(
    var jsAppId: String,
    var pageList: List<String>
) : Serializable
