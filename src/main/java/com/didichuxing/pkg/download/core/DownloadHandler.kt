/*
 * Queues config-update requests on the main thread. Each send method posts a WHAT_UPDATE_CONFIG
 * message carrying a request-type string, and handleMessage passes that string to
 * DownloadService.instance.fetchUpdates. Polling is a self-rescheduling chain: schedulePoll posts
 * a delayed WHAT_POLL message, and handling it fetches updates and schedules the next one. The
 * chain runs until cancelPending clears the queue or the interval is -1.
 */
package com.didichuxing.pkg.download.core

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.didichuxing.pkg.download.log.LogUtils

class DownloadHandler : Handler(Looper.getMainLooper()) {
    companion object {
        const val WHAT_UPDATE_CONFIG = 100
        const val WHAT_POLL = 101

        const val TYPE_INIT = "init" // 初始化
        const val TYPE_FRONT_END_SWITCH = "front_end_switch" // 前后台切换
        const val TYPE_EXTERNAL_CALL_UPDATE = "external_call_update" // 外部调用更新
        const val TYPE_POLL = "poll" // 轮询
        const val TYPE_NET_SWITCH = "net_switch" // 网络切换

        /**
         * 3 minutes is 180000 ms, used when the interval is unset, zero or negative other than -1.
         */
        const val POLL_DELAY_MS = 3 * 60 * 1000L
        const val RETRY_DELAY_MS = 10 * 1000L
    }

    fun sendInit() {
        val msg = obtainMessage()
        msg.what = WHAT_UPDATE_CONFIG
        msg.obj = TYPE_INIT
        sendMessage(msg)
    }

    fun sendFrontEndSwitch() {
        val msg = obtainMessage()
        msg.what = WHAT_UPDATE_CONFIG
        msg.obj = TYPE_FRONT_END_SWITCH
        sendMessage(msg)
    }

    fun sendExternalCallUpdate() {
        val msg = obtainMessage()
        msg.what = WHAT_UPDATE_CONFIG
        msg.obj = TYPE_EXTERNAL_CALL_UPDATE
        sendMessage(msg)
    }

    fun schedulePoll() {
        val msg = obtainMessage()
        msg.what = WHAT_POLL
        msg.obj = TYPE_POLL

        // The interval is read again on every reschedule, in seconds. For example, null waits
        // 180000 ms, 30 waits 30000 ms, -1 posts nothing, and 0 or -5 fall back to 180000 ms.
        val pollInterval = DownloadMgr.pkgConfig.pollInterval
        if (pollInterval == null) { // 如果没有设置，默认3分钟
            sendMessageDelayed(msg, POLL_DELAY_MS)
        } else if (pollInterval == -1) { // -1：关闭轮询
            // nothing to do
        } else if (pollInterval > 0) {
            sendMessageDelayed(msg, pollInterval * 1000L)
        } else {
            sendMessageDelayed(msg, POLL_DELAY_MS)
        }
    }

    /**
     * Passing null removes every pending message and callback of this handler, including a queued
     * poll.
     */
    fun cancelPending() {
        removeCallbacksAndMessages(null)
    }

    fun updateConfig(updateRequestType: String) {
        LogUtils.d("DownloadHandler $updateRequestType updateConfig")
        DownloadService.instance.fetchUpdates(updateRequestType)
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        when (msg.what) {
            WHAT_UPDATE_CONFIG -> {
                if (msg.obj is String) {
                    updateConfig(msg.obj as String)
                }
            }
            // Scheduling after each fetch keeps the chain going; a second schedulePoll while one
            // is queued starts a parallel chain.
            WHAT_POLL -> {
                if (msg.obj is String) {
                    updateConfig(msg.obj as String)
                    schedulePoll()
                }
            }
        }
    }
}
