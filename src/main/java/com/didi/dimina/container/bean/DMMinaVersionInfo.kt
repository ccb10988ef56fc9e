/*
 * Holds app and SDK version codes, names and app id together.
 */
package com.didi.dimina.container.bean

data class DMMinaVersionInfo(
    var jsAppVersionCode: String,
    var jsAppVersionName: String,
    var jsSdkVersionCode: String,
    var jsSdkVersionName: String,
    var jsAppId: String
)
