/*
 * Keeps at most one DetectTask, built over up to three config hosts. detect starts it, each
 * network-available callback restarts it and a lost network stops it; status is read from the
 * current task's conclusion.
 */
package com.didiglobal.lolly

import android.content.Context
import com.didiglobal.lolly.utils.NetUtils
import java.util.concurrent.atomic.AtomicInteger

internal val taskIdCounter = AtomicInteger(1)

/**
 * Probes which IP families work (only when the config permits ipv6), again after each network
 * change. status: 0 no result yet, 1 only v6 works, 2 both work, 3 only v4 works, 4 neither.
 */
internal object IPv6Detect : NetUtils.Listener {

    private const val TIMEOUT_MS = 5_000L
    private const val CONNECT_TIMEOUT_MS = 3_000
    private const val MIN_SUCCESS = 2
    private const val MAX_HOSTS = 3

    @Volatile
    private var task: DetectTask? = null
    // Set only under the object's lock, so the listener is registered once however often detect
    // runs.
    private var listening = false

    val status: Int
        get() = when (task?.conclusion ?: 0) {
            3 -> 1
            4 -> 2
            2 -> 3
            1 -> 4
            else -> 0
        }

    @Synchronized
    fun detect(context: Context) {
        if (!listening) {
            listening = true
            NetUtils.addListener(this)
        }
        restart()
    }

    @Synchronized
    private fun restart() {
        // The old task is stopped before it is replaced, so two never run together.
        task?.stop()
        task = null
        val state = HttpDnsManager.state ?: return
        if (!state.isPermit()) return
        // E.g. coreHosts [a, b] and preHosts [b, c, d] give [a, b, c].
        val hosts = (state.coreHosts + state.preHosts).distinct().take(MAX_HOSTS)
        if (hosts.isEmpty()) return
        task = DetectTask(hosts, TIMEOUT_MS, CONNECT_TIMEOUT_MS, MIN_SUCCESS).also { it.start() }
    }

    override fun onNetAvailable() {
        restart()
    }

    override fun onNetUnavailable() {
        // Same monitor as the @Synchronized methods; the stopped task stays referenced, so status
        // still reads from it until the next restart.
        synchronized(this) {
            task?.stop()
        }
    }
}
