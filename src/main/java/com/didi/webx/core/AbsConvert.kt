/*
 * Base for link converters. Subclasses supply protocol prefixes and the coroutine job doing the
 * work. identifyLink accepts a link that starts with any prefix, ignoring letter case; isWebxHost
 * accepts one whose parsed host equals a prefix's host; cancelConvert cancels the current job.
 */
package com.didi.webx.core

import android.net.Uri

import com.didi.webx.api.IConvert
import com.didi.webx.util.LogUtils

import kotlinx.coroutines.Job

abstract class AbsConvert : IConvert {

    abstract fun getProtocols(): List<String>?

    abstract fun getJob(): Job?

    fun identifyLink(shortLink: String?): Boolean {
        if (shortLink.isNullOrEmpty()) {
            LogUtils.logInfo("--> ConvertManager identifyLink shortLink isNullOrEmpty.")
            return false
        }
        // A null protocol list means no link is recognised.
        getProtocols()?.let {
            for (protocol in it) {
                // 忽略大小写
                if (shortLink.startsWith(protocol, true)) {
                    return true
                }
            }
        }
        return false
    }

    fun isWebxHost(shortLink: String): Boolean {
        if (shortLink.isEmpty()) {
            LogUtils.logInfo("--> ConvertManager isWebxHost shortLink isNullOrEmpty.")
            return false
        }

        getProtocols()?.let {
            for (protocol in it) {
                // Only hosts are compared, case-sensitively; scheme and path may differ.
                if (Uri.parse(shortLink).host == Uri.parse(protocol).host) {
                    return true
                }
            }
        }

        return false
    }

    override fun cancelConvert() {
        // Does nothing when no job is running.
        getJob()?.cancel()
    }

}
