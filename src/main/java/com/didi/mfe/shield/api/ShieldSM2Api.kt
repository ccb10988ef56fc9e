/*
 * Declares SM2 operations between init and destroy: key pair generation as a nullable String
 * array, encryption with or without an explicit SMTypes cipher format, and private-key decryption.
 */
package com.didi.mfe.shield.api

import com.gardatec.tsm.SMTypes

interface ShieldSM2Api {
    fun init()
    fun generateKeyPair(): Array<String>?
    fun encrypt(data: ByteArray, pubkey: String): ByteArray?
    fun encryptWithFormat(data: ByteArray, pubkey: String, cipherFormat: SMTypes.SM2CipherFormat): ByteArray?
    fun decrypt(data: ByteArray, prikey: String): ByteArray?
    fun destroy()
}
