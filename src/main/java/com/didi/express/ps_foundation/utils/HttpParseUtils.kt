/*
 * Two URL helpers: one finds the colon that ends a URL scheme, the other collects query parameters
 * into a map.
 */
package com.didi.express.ps_foundation.utils

import android.net.Uri
import kotlin.jvm.JvmOverloads

class HttpParseUtils {

    companion object {
        @JvmOverloads
        fun indexOfScheme(input:String,  pos:Int = 0, limit:Int = input.length):Int{
            var index = pos
            var  limit =  limit
            // At least two characters are needed, one letter and the colon.
            if (limit - index < 2) return -1

            var c = input[index]
            if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) return -1 // Scheme starts with alpha.
            index++ // Go to next character.

            // Scan through the scheme characters
            while (index < limit) {
                c = input[index]
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' ||
                    c >= '0' && c <= '9' ||
                    c == '+' ||
                    c == '-' ||
                    c == '.'
                ) {
                    index++
                    continue
                }
                if (c == ':') {
                    return index
                }
                // Any other character ends the scan without a scheme, for example the '/' in
                // "a/b:".
                return -1
            }
            return -1 // Scheme ended without a colon.
        }

        @JvmOverloads
        fun parseQuery(urlString: String): Map<String, String> {
            val parameters: MutableMap<String, String> = mutableMapOf()
            try {
                val uri = Uri.parse(urlString)
                val paramNames = uri.queryParameterNames
                for (key in paramNames) {
                    val value: String? = uri.getQueryParameter(key)
                    if (value !=null){
                        parameters[key]=value
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return parameters
        }

    }
}
