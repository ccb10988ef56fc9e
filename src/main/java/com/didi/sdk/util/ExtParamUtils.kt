package com.didi.sdk.util

/**
 * Account values that pages send along with their requests; the host fills them after login.
 */
object ExtParamUtils {

    var uid: String = ""

    var token: String = ""
}
