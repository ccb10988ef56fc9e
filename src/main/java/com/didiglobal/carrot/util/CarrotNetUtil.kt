/*
 * Reads a numeric error code from a JSON response body, falling back to a sentinel when none can
 * be read.
 */
package com.didiglobal.carrot.util

import android.util.JsonReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

object CarrotNetUtil {

    const val ERRNO_UNKNOWN = Int.MAX_VALUE

    /**
     * 解析结果中的 "errno" 或 "error_no" 字段，解析不到时返回 ERRNO_UNKNOWN
     */
    fun parseErrno(content: String?): Int {
        if (content.isNullOrEmpty()) return ERRNO_UNKNOWN
        val reader = JsonReader(InputStreamReader(ByteArrayInputStream(content.toByteArray())))
        var errno: Int? = null
        try {
            reader.beginObject()
            // Only top-level keys are scanned, and the first matching key wins.
            while (reader.hasNext()) {
                val name = reader.nextName()
                if (name == "errno" || name == "error_no") {
                    errno = reader.nextInt()
                    break
                } else {
                    reader.skipValue()
                }
            }
            // endObject runs only when no key matched. Any parse error, including a non-integer
            // errno value, leaves errno null and gives ERRNO_UNKNOWN.
            errno ?: reader.endObject()
        } catch (t: Throwable) {
        }
        try {
            reader.close()
        } catch (t: Throwable) {
        }
        return errno ?: ERRNO_UNKNOWN
    }

}
