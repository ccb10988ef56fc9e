package com.didiglobal.teemo

/**
 * One finished request: its url, its http round trip time in ms and when it was recorded.
 */
class CallRecord(val url: String = "") {
    var httpRtt: Int = -1
    var timestamp: Long = 0L

    fun duplicate(): CallRecord = CallRecord(url).also {
        it.httpRtt = httpRtt
        it.timestamp = timestamp
    }
}
