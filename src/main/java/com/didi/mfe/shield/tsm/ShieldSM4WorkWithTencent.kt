/*
 * Stateless adapter that forwards SM4 ECB, CBC, CTR and GCM calls to static SM4Algo functions, so
 * init and destroy do nothing. Each method reorders its arguments, because the interface puts the
 * data first while the library takes the key first.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM4Api
import com.gardatec.tsm.SM4Algo

class ShieldSM4WorkWithTencent: ShieldSM4Api {
    override fun init() {
        // empty
    }

    override fun generateKey(): ByteArray? {
        return SM4Algo.generateKey()
    }

    override fun ecbEncrypt(data: ByteArray, key: ByteArray): ByteArray? {
        // The library expects the key before the data, so for example ecbEncrypt(data, key)
        // becomes SM4Algo.ecbEncrypt(key, data).
        return SM4Algo.ecbEncrypt(key, data)
    }

    override fun ecbDecrypt(data: ByteArray, key: ByteArray): ByteArray? {
        return SM4Algo.ecbDecrypt(key, data)
    }

    override fun cbcEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        // The library order is key, iv and then plaintext; mixing up key and iv would still
        // compile, because both are byte arrays.
        return SM4Algo.cbcEncrypt(key, iv, plain)
    }

    override fun cbcDecrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        return SM4Algo.cbcDecrypt(key, iv, cipher)
    }

    override fun ctrEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        // Same argument order as the CBC calls, key, iv and then data.
        return SM4Algo.ctrEncrypt(key, iv, plain)
    }

    override fun ctrDecrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        return SM4Algo.ctrDecrypt(key, iv, cipher)
    }

    override fun gcmEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray, aad: ByteArray): Array<ByteArray>? {
        // The library order is key, iv, aad and then plaintext, and the result is an array of byte
        // arrays, not a single buffer.
        return SM4Algo.gcmEncrypt(key, iv, aad, plain)
    }

    override fun gcmDecrypt(cipher: ByteArray, tag: ByteArray, key: ByteArray, iv: ByteArray, aad: ByteArray): ByteArray? {
        // The tag goes last, after the ciphertext, and must belong to the same key, iv and aad
        // used for encryption.
        return SM4Algo.gcmDecrypt(key, iv, aad, cipher, tag)
    }

    override fun destroy() {
        // empty
    }
}
