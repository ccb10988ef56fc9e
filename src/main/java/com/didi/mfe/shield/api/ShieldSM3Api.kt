/*
 * Declares SM3 hashing, HMAC and random bytes, each returning a nullable array.
 */
package com.didi.mfe.shield.api

interface ShieldSM3Api {
    fun init()
    fun hash(data: ByteArray): ByteArray?
    fun getRandomBytes(byteCount: Int): ByteArray?
    fun hmac(data: ByteArray, key: ByteArray): ByteArray?
    fun destroy()
}
