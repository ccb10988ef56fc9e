/*
 * Holds one IP-stack check: IPv4-only, dual-stack and mixed flags, an address, an error code and a
 * log. refresh() compares the flags with Config's expectations to set isIPv6Only and build a
 * comma-separated summary.
 */
package com.didiglobal.teemo.ipstack

class Result {
    var isIPv6Only = false
    var isIPv4Only = false
    var isDualStack = false
    var isMixed = false
    var ip: String = ""
    var errorCode: Int = 0
    var summary: String = ""
    var log: String = ""

    fun appendLog(msg: String) {
        // Cuts the old log to its first 60 characters before appending, so a 100-character log
        // plus "x" becomes 62 characters, and an empty log gives " x".
        this.log = "${getShortLog()} $msg"
    }

    fun refresh(): Result {
        val config = Config
        // True only when all three flags equal Config's expected values and at least one flag is
        // set, so all-false flags always give false.
        isIPv6Only =
            config.expectIPv4Only() == isIPv4Only && config.expectDualStack() == isDualStack && config.expectMixed() == isMixed && (isIPv4Only || isDualStack || isMixed)

        // Nine fields in order: the verdict, expected and actual pairs for IPv4-only, dual-stack
        // and mixed, the ip or "no", then errorCode.
        summary = StringBuffer().also {
            it.append(boolToInt(isIPv6Only)).append(",")
                .append(boolToInt(config.expectIPv4Only())).append(",")
                .append(boolToInt(isIPv4Only)).append(",")
                .append(boolToInt(config.expectDualStack())).append(",")
                .append(boolToInt(isDualStack)).append(",")
                .append(boolToInt(config.expectMixed())).append(",")
                .append(boolToInt(isMixed)).append(",")
                .append(if (ip.isNotEmpty()) ip else "no").append(",")
                .append(errorCode)
        }.toString()

        return this
    }
    // just get short log.
    fun getShortLog(): String {
        return if (log.length >= 60) log.substring(0, 60) else log
    }

    fun boolToInt(boolean: Boolean): Int {
        return if (boolean) 1 else 0
    }

    companion object {
        /**
         * Built and refreshed once, when the companion initializes; each getDefaultResult() call
         * returns this same mutable instance.
         */
        private val defaultResult = Result().refresh()
        fun getDefaultResult(): Result {
            return defaultResult
        }
    }
}
