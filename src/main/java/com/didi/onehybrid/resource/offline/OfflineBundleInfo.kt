package com.didi.onehybrid.resource.offline

/**
 * One offline package as stored in the hybridmodules table.
 */
class OfflineBundleInfo {
    var bundleName: String? = null
    var originUrl: String? = null
    var downloadUrl: String? = null
    var version: String? = null
    var md5: String? = null
    var state: Int = 0
    var downloadMode: Int = 0
}
