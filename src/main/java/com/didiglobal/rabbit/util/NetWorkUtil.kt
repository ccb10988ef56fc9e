/*
 * Helpers for logging HTTP traffic. They decide whether a body is plain and present, and whether a
 * buffer looks like text. They also render headers with skipping and masking and mask JSON string
 * values.
 */
package com.didiglobal.rabbit.util

import java.io.EOFException
import okhttp3.Headers
import okhttp3.Request
import okio.Buffer

object NetWorkUtil {

    @JvmStatic
    fun hasCompressedEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // True only for an encoding other than identity or gzip: a missing header, "identity" or
        // "GZIP" give false, while "br" gives true.
        return !(contentEncoding == null ||
                contentEncoding.equals("identity", ignoreCase = true) ||
                contentEncoding.equals("gzip", ignoreCase = true))
    }

    @JvmStatic
    fun isBodyAllowed(request: Request?): Boolean {
        if (request == null || request.body() == null) {
            return false
        }
        val method = request.method()
        // True only when a body exists and the method is none of the four listed. For example,
        // POST with a body gives true, and DELETE with a body gives false.
        return (!method.equals("GET", ignoreCase = true) &&
                !method.equals("HEAD", ignoreCase = true) &&
                !method.equals("DELETE", ignoreCase = true) &&
                !method.equals("OPTIONS", ignoreCase = true))
    }

    /**
     * 格式化表头
     * @param headers 表头
     * @param ignore 忽略的表头数组
     * @param redact 需要脱敏的表头数组
     */
    @JvmStatic
    fun formatHeaders(headers: Headers, ignore: Set<String>, redact: Set<String>): String {
        val stringBuilder = StringBuilder()
        val size = headers.size()
        for (index in 0 until size) {
            val name = headers.name(index)
            val lowerCaseName = name.toLowerCase()
            // The ignore set is matched against the lowercased name, so its entries only match
            // when written in lowercase; the redact check below uses the name's original case.
            if (ignore.contains(lowerCaseName)) {
                // 在忽略列表中，则跳过
                continue
            }
            val headerName = headers.name(index)
            val headerValue = if (redact.contains(headerName)) {
                // 需要脱敏，则使用****
                "****"
            } else {
                headers.value(index)
            }
            // Entries are joined by a bare comma, e.g. "Accept: x,Token: ****".
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(",")
            }
            stringBuilder.append(headers.name(index)).append(": ").append(headerValue)
        }
        return stringBuilder.toString()
    }

    /**
     * 对JSON做脱敏处理
     * @param content 待处理的JSON字符串
     * @param redact 需要脱敏的key列表
     */
    @JvmStatic
    fun redactJsonFields(content: String, redact: Set<String>): String {
        try {
            var data = content
            // Each field masks only string values written with no space around the colon:
            // {"pwd":"abc"} becomes {"pwd":"****"}, while numbers or {"pwd": "abc"} stay
            // unchanged.
            redact.forEach { field ->
                val regexPattern = "\"${field}\":\".*?\""
                data = data.replace(Regex(regexPattern), "\"${field}\":\"****\"")
            }
            return data
        } catch (ignore: Throwable) {
            // ignore
        }
        return content
    }

    /**
     * 判断缓冲区是否是可打印的字符
     */
    @JvmStatic
    fun isPrintable(buffer: Buffer): Boolean {
        try {
            val prefix = okio.Buffer()
            // At most the first 64 bytes are copied and at most 16 code points read. Any control
            // character that is not whitespace means not printable, so a NUL gives false and a
            // newline is allowed.
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }
}
