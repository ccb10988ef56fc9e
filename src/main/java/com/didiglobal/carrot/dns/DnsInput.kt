package com.didiglobal.carrot.dns

/**
 * Http-dns settings: whether it is on, the user, the hosts to resolve ahead and the dns server.
 */
class DnsInput(
    private val enabled: Boolean,
    val uid: String,
    val preHosts: List<String>,
    val serverUrl: String
) {
    fun isEnabled(): Boolean = enabled
}
