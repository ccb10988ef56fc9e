/*
 * Stateless HTTP helpers that check Content-Encoding support, swap URL schemes, sniff whether a
 * body buffer looks like text, and reduce a URL to its host, port and path.
 */
package com.didiglobal.carrot.util

import java.io.EOFException
import java.net.MalformedURLException
import java.net.URL
import okhttp3.Headers
import okio.Buffer

object NetUtil {

    /**
     * Content-Encoding 既不是 identity 也不是 gzip 时返回 true
     */
    fun hasUnsupportedEncoding(headers: Headers): Boolean {
        // A missing header counts as supported.
        val contentEncoding = headers.get("Content-Encoding") ?: return false
        return !(contentEncoding.equals("identity", ignoreCase = true)
                || contentEncoding.equals("gzip", ignoreCase = true))
    }

    /**
     * 将http协议转为https协议
     */
    fun toHttps(url: String): String {
        if (url.startsWith("http:")) {
            // The prefix has no regex metacharacters, and startsWith guarantees that the first
            // match is the scheme itself.
            return url.replaceFirst("http:".toRegex(), "https:")
        }
        return url
    }

    /**
     * 将https协议转为http协议
     */
    fun toHttp(url: String): String {
        if (url.startsWith("https:")) {
            return url.replaceFirst("https:".toRegex(), "http:")
        }
        return url
    }

    /**
     * 简单判断是否文本类型内容（预览前64字节中的最多16个字符，出现非空白的控制字符则不是文本）
     */
    fun isTextBody(buffer: Buffer): Boolean {
        var isBody = false
        try {
            val cloneBuffer = Buffer()
            // Copying into a separate buffer leaves the caller's buffer unread. An empty buffer
            // exits the loop at once and counts as text.
            buffer.copyTo(cloneBuffer, 0, if (buffer.size() < 64) buffer.size() else 64)
            for (i in 0..15) {
                if (cloneBuffer.exhausted()) {
                    break
                }
                val codePoint = cloneBuffer.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            isBody = true
        } catch (e: EOFException) {
        }
        return isBody
    }

    /**
     * 获取host(含端口)和path
     */
    fun getHostAndPath(url: String?) : String {
        try {
            val u = URL(url)
            val sb = java.lang.StringBuilder()
            sb.append(u.host)
            if (u.port != -1) {
                sb.append(":").append(u.port)
            }
            sb.append(u.path)
            return sb.toString()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return ""
    }


}
