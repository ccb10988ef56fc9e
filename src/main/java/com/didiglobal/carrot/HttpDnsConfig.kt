package com.didiglobal.carrot

import com.didiglobal.carrot.dns.DnsInput
import com.didiglobal.lolly.LollyConfig
import okhttp3.OkHttpClient

/**
 * Lolly settings built from the Carrot dns input; lookups go through the given client.
 */
class HttpDnsConfig(
    dnsInput: DnsInput,
    baseClient: OkHttpClient,
    apolloName: String,
    uid: String,
    preHosts: List<String>,
    client: OkHttpClient
) : LollyConfig(client, apolloName, uid, preHosts, dnsInput.serverUrl)
