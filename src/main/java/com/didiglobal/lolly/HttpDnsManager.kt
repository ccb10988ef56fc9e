package com.didiglobal.lolly

import android.content.Context
import com.didiglobal.lolly.utils.HttpSender
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.NetUtils
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the http dns: config, cache, ahead queries and the answer of each lookup.
 */
internal object HttpDnsManager {
    private const val TAG = "HttpDnsManager"

    /** Consecutive failed service queries after which the http dns is not used for a while. */
    private const val ERROR_FAILURES = 3
    private const val ERROR_PAUSE_MILLIS = 60_000L

    @Volatile
    var state: LollyState? = null
        private set

    val initFlag = AtomicBoolean(false)
    val enableFlag = AtomicBoolean(false)

    @Volatile
    var initTimeMillis = 0L
        private set

    private val started = AtomicBoolean(false)
    private val loop = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "lolly-loop").apply { isDaemon = true }
    }

    fun start(context: Context, config: LollyConfig) {
        if (!started.compareAndSet(false, true)) return
        initTimeMillis = System.currentTimeMillis()
        NetUtils.init(context)
        HttpSender.init(config)
        val st = LollyState.parse(config)
        state = st
        enableFlag.set(st.httpdnsEnable)
        Logger.info(TAG, "start $st")
        postToHttpDns(InitDatabaseAction(context))
        BufferQuery.start(st.bufferCount, st.bufferTime)
        if (st.httpdnsEnable) {
            BufferQuery.queryHostList(st.preHosts, true)
            if (st.coreHosts.isNotEmpty() && st.coreHostsInterval > 0) {
                loop.scheduleWithFixedDelay({ BufferQuery.queryHostList(st.coreHosts, true) },
                    st.coreHostsInterval.toLong(), st.coreHostsInterval.toLong(), TimeUnit.SECONDS)
            }
        }
        initFlag.set(true)
    }

    fun isEnabled(): Boolean = initFlag.get() && enableFlag.get()

    /** The service failed several times in a row within the last minute. */
    fun hasDnsError(): Boolean =
        HttpSender.failures.get() >= ERROR_FAILURES &&
                System.currentTimeMillis() - HttpSender.lastFailureMillis < ERROR_PAUSE_MILLIS

    /**
     * Answers from the cache (code NoRecord when it has nothing for the host). A missing or soft-expired record also queues a query, so a later
     * lookup finds the fresh answer.
     */
    fun query(request: DnsRequest) {
        val record = CacheManager.getRecord(request.host)
        if (record == null) {
            request.code = Code.NoRecord
            BufferQuery.queryHost(request.host)
            return
        }
        request.record = record
        request.addresses = record.toAddresses()
        if (record.isSoftExpired()) {
            request.message = "cache soft expired"
            BufferQuery.queryHost(request.host)
        } else {
            request.message = "cache"
        }
    }
}
