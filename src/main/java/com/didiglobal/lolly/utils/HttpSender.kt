/*
 * Holds the client, endpoint and uid set by init and sends asynchronous queries, so init must come
 * first or query only logs and returns. Each failed or unparsable answer bumps failures and stamps
 * lastFailureMillis; a parsed answer resets failures to 0. HttpDnsManager.hasDnsError reads both
 * counters to pause the http dns after three failures within a minute.
 */
package com.didiglobal.lolly.utils

import com.didiglobal.lolly.LollyConfig
import com.didiglobal.lolly.data.HostSerial
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Asks the http dns service for hosts: GET serverUrl?hosts=a,b&uid=u, answered with
 * {"code":0,"data":[{"host":"a","ips":["1.2.3.4"],"ttl":300}]}. A host the answer leaves out
 * comes back with no ips.
 */
object HttpSender {
    private const val TAG = "HttpSender"

    /** Set once the first answer has arrived. */
    @JvmField
    val firstDone = AtomicBoolean(false)

    /** Failed queries since the last good one. */
    @JvmField
    val failures = AtomicInteger(0)

    @Volatile
    var lastFailureMillis = 0L
        private set

    /**
     * Plain fields written by init and read by query.
     */
    private var client: OkHttpClient? = null
    private var serverUrl: HttpUrl? = null
    private var uid = ""

    @JvmStatic
    fun init(config: LollyConfig) {
        client = config.okHttpClient
        // HttpUrl.parse gives null for a url it can't parse; every query is then skipped.
        serverUrl = HttpUrl.parse(config.serverUrl)
        uid = config.uid
    }

    /**
     * Sends the query; callback gets the answer on OkHttp's thread. Nothing is called back when
     * the query fails.
     */
    @JvmStatic
    fun query(hosts: Set<String>, callback: (List<HostSerial>) -> Unit) {
        // Local copies, so the null check and the use see the same values.
        val client = client
        val base = serverUrl
        // An empty host set is skipped too, and none of these cases counts as a failure.
        if (client == null || base == null || hosts.isEmpty()) {
            Logger.warn(TAG, "not configured, skip query")
            return
        }
        // E.g. hosts {a, b} and uid u give serverUrl?hosts=a,b&uid=u.
        val url = base.newBuilder()
            .addQueryParameter("hosts", hosts.joinToString(","))
            .addQueryParameter("uid", uid)
            .build()
        client.newCall(Request.Builder().url(url).get().build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailed("io error ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    // use closes the body even when parse throws, e.g. on malformed JSON; any
                    // throw becomes null and so a failure.
                    response.use { parse(hosts, it) }
                } catch (t: Throwable) {
                    null
                }
                if (result == null) {
                    onFailed("bad answer code=${response.code()}")
                    return
                }
                // Only a parsed answer resets the count of consecutive failures.
                failures.set(0)
                firstDone.set(true)
                // Outside the try, so an exception from callback isn't counted as a failure.
                callback(result)
            }
        })
    }

    private fun onFailed(msg: String) {
        // Count and time together feed hasDnsError: the third failure in a row within a minute of
        // the last one pauses the http dns.
        failures.incrementAndGet()
        lastFailureMillis = System.currentTimeMillis()
        Logger.warn(TAG, "query failed: $msg")
    }

    private fun parse(hosts: Set<String>, response: Response): List<HostSerial>? {
        // A non-2xx status counts as a failed query.
        if (!response.isSuccessful) return null
        val json = JSONObject(response.body()?.string() ?: return null)
        // A missing code defaults to -1, so only an explicit 0 is accepted.
        if (json.optInt("code", -1) != 0) return null
        val data = json.optJSONArray("data")
        val answered = HashMap<String, HostSerial>()
        if (data != null) {
            for (i in 0 until data.length()) {
                val item = data.optJSONObject(i) ?: continue
                val host = item.optString("host", "")
                // Items without a host are skipped; the requested hosts they might have named get
                // the empty default below.
                if (host.isEmpty()) continue
                val ipsJson = item.optJSONArray("ips")
                val ips = ArrayList<String>()
                if (ipsJson != null) {
                    for (j in 0 until ipsJson.length()) {
                        // Empty ip strings are dropped; a missing ttl becomes 0 below.
                        ipsJson.optString(j, "").takeIf { it.isNotEmpty() }?.let { ips.add(it) }
                    }
                }
                // When data names a host twice, the later item wins.
                answered[host] = HostSerial(host, ips, item.optInt("ttl", 0))
            }
        }
        // One entry per requested host, in the set's order; unrequested hosts in data are dropped.
        // E.g. hosts {a, b} with data only for a give [a with its ips, b with no ips and ttl 0].
        return hosts.map { answered[it] ?: HostSerial(it, emptyList(), 0) }
    }
}
