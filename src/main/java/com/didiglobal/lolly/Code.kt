package com.didiglobal.lolly

/**
 * Why a lookup was (not) answered by the http dns.
 */
enum class Code {
    OK,
    NotInited,
    DnsError,
    NotEnable,
    InBugList,
    // the cache holds no usable answer for the host (a query is queued)
    NoRecord
}
