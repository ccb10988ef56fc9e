/*
 * Wraps Android's Base64 with NO_WRAP, so encoded text has no line breaks, and shares one encoder
 * and one decoder through static getters.
 */
package com.didi.mfe.shield.utils

/** Single-line Base64 (no wraps), as encoder/decoder pair. */
object Base64 {
    class Encoder {
        fun encodeToString(data: ByteArray?): String =
            android.util.Base64.encodeToString(data ?: ByteArray(0), android.util.Base64.NO_WRAP)
    }

    class Decoder {
        /**
         * A null input is decoded as an empty string.
         */
        fun decode(data: String?): ByteArray =
            android.util.Base64.decode(data ?: "", android.util.Base64.NO_WRAP)
    }

    private val encoder = Encoder()
    private val decoder = Decoder()

    @JvmStatic
    fun getEncoder(): Encoder = encoder

    @JvmStatic
    fun getDecoder(): Decoder = decoder
}
