package com.didiglobal.lolly

import okhttp3.OkHttpClient

/**
 * Settings of the http dns.
 *
 * @param okHttpClient the client the http dns queries go through (it must not use Lolly itself)
 * @param apolloName the remote toggle holding the http dns config
 * @param uid the user id sent with the queries
 * @param original_hosts hosts resolved ahead at start
 * @param serverUrl the http dns service endpoint (GET ?hosts=a,b&uid=...)
 * @param vipConfig hosts with fixed ips or resolved by the system only
 */
open class LollyConfig(
    val okHttpClient: OkHttpClient,
    val apolloName: String,
    val uid: String,
    val original_hosts: List<String>,
    val serverUrl: String,
    val vipConfig: VipConfig? = null
)

/**
 * vipHosts: host to fixed ips added to its answer. localHosts: hosts resolved by the system only.
 */
class VipConfig(
    val vipHosts: Map<String, List<String>> = emptyMap(),
    val localHosts: Set<String> = emptySet()
)
