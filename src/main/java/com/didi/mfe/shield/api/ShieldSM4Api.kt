/*
 * Declares SM4 key generation and encryption in ECB, CBC, CTR and GCM modes, bracketed by init and
 * destroy. ECB takes no IV, and only GCM takes additional authenticated data. gcmEncrypt returns
 * an array of byte arrays, while gcmDecrypt takes the tag as a separate argument.
 */
package com.didi.mfe.shield.api

interface ShieldSM4Api {
    fun init()
    fun generateKey(): ByteArray?
    fun ecbEncrypt(data: ByteArray, key: ByteArray): ByteArray?
    fun ecbDecrypt(data: ByteArray, key: ByteArray): ByteArray?
    fun cbcEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray?
    fun cbcDecrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray?
    fun ctrEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray?
    fun ctrDecrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray?
    fun gcmEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray, aad: ByteArray): Array<ByteArray>?
    fun gcmDecrypt(cipher: ByteArray, tag: ByteArray, key: ByteArray, iv: ByteArray, aad: ByteArray): ByteArray?
    fun destroy()
}
