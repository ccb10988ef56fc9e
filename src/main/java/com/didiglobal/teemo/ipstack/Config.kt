package com.didiglobal.teemo.ipstack

/**
 * What the probes are expected to show on an IPv6-only network (with NAT64): the IPv4-only probe
 * host resolves to a mixed answer and the dual-stack host to a dual-stack answer.
 */
object Config {
    @Volatile
    var ipv4Only = false
    @Volatile
    var dualStack = true
    @Volatile
    var mixed = true

    fun expectIPv4Only() = ipv4Only
    fun expectDualStack() = dualStack
    fun expectMixed() = mixed
}
