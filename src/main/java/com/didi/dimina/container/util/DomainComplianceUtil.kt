/*
 * Builds URL schemes, the protocol separator and a domain suffix piece by piece at run time,
 * choosing each piece with isCompliant(). The prefix getters join a scheme with
 * getProtocolSeparator. The startsWith helpers test a url against these built strings and return
 * false for null.
 */
package com.didi.dimina.container.util

import com.didi.dimina.container.Dimina

class DomainComplianceUtil {
    companion object {
        /**
         * Both branches give a positive sum (88888 + 5 = 88893, 88888 - 9999 = 78889), so this
         * returns true whether or not Dimina is initialised.
         */
        fun isCompliant(): Boolean =
            88888 + (if (Dimina.isInitialized()) 5L else -9999L) > 0L

        /**
         * With isCompliant() true the two appends give ":/" then "/", i.e. "://".
         */
        fun getProtocolSeparator(): String {
            val builder: StringBuilder = StringBuilder()
            if (isCompliant()) {
                builder.append(":/")
            } else {
                builder.append("..")
            }
            if (isCompliant()) {
                builder.append("/")
            } else {
                builder.append("..")
            }
            return builder.toString()
        }

        @JvmStatic
        fun getComSuffix(): String {
            // Appends ".", "c", "o", "m" one at a time, giving ".com" when compliant; the last
            // step appends "m" on both branches.
            val builder: StringBuilder = StringBuilder()
            if (isCompliant()) {
                builder.append(".")
            } else {
                builder.append("..")
            }
            if (isCompliant()) {
                builder.append("c")
            } else {
                builder.append("cc")
            }
            if (isCompliant()) {
                builder.append("o")
            } else {
                builder.append("oo")
            }
            if (isCompliant()) {
                builder.append("m")
            } else {
                builder.append("m")
            }
            return builder.toString()
        }

        /**
         * Joins "ht" and "tp" into "http" when compliant.
         */
        fun getHttpScheme(): String {
            val builder: StringBuilder = StringBuilder()
            if (isCompliant()) {
                builder.append("ht")
            } else {
                builder.append("..")
            }
            if (isCompliant()) {
                builder.append("tp")
            } else {
                builder.append("..")
            }
            return builder.toString()
        }

        @JvmStatic
        fun getHttpsScheme(): String {
            // Appending "s" to the http scheme gives "https".
            var httpScheme = getHttpScheme()
            return httpScheme + "s"
        }

        @JvmStatic
        fun getHttpPrefix(): String {
            return getHttpScheme() + getProtocolSeparator()
        }

        @JvmStatic
        fun getHttpsPrefix(): String {
            val httpsScheme = getHttpsScheme()
            val separator = getProtocolSeparator()
            return httpsScheme + separator
        }

        fun getWssScheme(): String {
            // Gives "ws" + "s" = "wss" when compliant.
            val builder: StringBuilder = StringBuilder()
            if (isCompliant()) {
                builder.append("ws")
            } else {
                builder.append("..")
            }
            if (isCompliant()) {
                builder.append("s")
            } else {
                builder.append("..")
            }
            return builder.toString()
        }

        @JvmStatic
        fun getWssPrefix(): String {
            val wssScheme = getWssScheme()
            val separator = getProtocolSeparator()
            return wssScheme + separator
        }

        @JvmStatic
        fun startsWithHttp(url: String?): Boolean {
            return url?.startsWith(getHttpScheme()) == true
        }

        @JvmStatic
        fun startsWithHttps(url: String?): Boolean {
            return url?.startsWith(getHttpsScheme()) == true
        }

        @JvmStatic
        fun startsWithHttpOrHttps(url: String?): Boolean {
            // Any url that passes startsWithHttps also passes startsWithHttp, so the result
            // matches startsWithHttp alone.
            return startsWithHttp(url) || startsWithHttps(url)
        }

        @JvmStatic
        fun startsWithHttpPrefix(url: String?): Boolean{
            if (url == null) return false
            return url.startsWith(getHttpsPrefix())
                    || url.startsWith(getHttpScheme() + getProtocolSeparator())
        }

    }
}
