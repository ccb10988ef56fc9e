package com.sdk.address.report.feedback

/**
 * Process-wide mutable settings; every reader sees the last value written.
 */
object FeedDialogConfig {
    var text: String = ""
    var limit: Int = 8
}
