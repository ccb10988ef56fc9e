package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM4Api
import com.gardatec.tsm.SM4Algo

/**
 * Every method calls a static SM4Algo member, so init and destroy hold no state.
 */
class ShieldSM4WorkWithTencent: ShieldSM4Api {
    override fun init() {
        // empty
    }

    override fun generateKey(): ByteArray? {
        return SM4Algo.n()
    }

    override fun ecbEncrypt(data: ByteArray, key: ByteArray): ByteArray? {
        return SM4Algo.k(data, key)
    }

    override fun ecbDecrypt(data: ByteArray, key: ByteArray): ByteArray? {
        return SM4Algo.j(data, key)
    }

    /**
     * CBC, CTR and GCM take the IV from the caller. ECB takes none.
     */
    override fun cbcEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        return SM4Algo.g(plain, key, iv)
    }

    override fun cbcDecrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        return SM4Algo.f(cipher, key, iv)
    }

    override fun ctrEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        return SM4Algo.i(plain, key, iv)
    }

    override fun ctrDecrypt(cipher: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
        return SM4Algo.h(cipher, key, iv)
    }

    /**
     * gcmDecrypt takes the tag separately from the cipher, so the caller must keep both parts of
     * this array result.
     */
    override fun gcmEncrypt(plain: ByteArray, key: ByteArray, iv: ByteArray, aad: ByteArray): Array<ByteArray>? {
        return SM4Algo.m(plain, key, iv, aad)
    }

    override fun gcmDecrypt(cipher: ByteArray, tag: ByteArray, key: ByteArray, iv: ByteArray, aad: ByteArray): ByteArray? {
        return SM4Algo.l(cipher, tag, key, iv, aad)
    }

    override fun destroy() {
        // empty
    }
}
