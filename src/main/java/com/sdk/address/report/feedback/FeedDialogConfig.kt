package com.sdk.address.report.feedback

import android.view.View

object FeedDialogConfig {
    var text: String = ""
    var limit: Int = 8

    /** The language of the last search answer, e.g. "zh-CN" or "en-US". */
    var lang: String = ""

    /** Whether the report button's feedback layout shows (a View visibility). */
    var layoutVisibility: Int = View.GONE
}
