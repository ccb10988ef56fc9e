/*
 * Hashing, HMAC and random bytes all go through static library functions, so init and destroy have
 * no state to set up or release.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM3Api
import com.gardatec.tsm.SM3Algo
import com.gardatec.tsm.SMCrypto

class ShieldSM3WorkWithTencent: ShieldSM3Api {
    var sm3Algo = SM3Algo()

    override fun init() {
        // empty
    }

    override fun hash(data: ByteArray): ByteArray? {
        return SM3Algo.hash(data)
    }

    override fun getRandomBytes(byteCount: Int): ByteArray? {
        // Bytes come from SMCrypto, not from SM3Algo.
        return SMCrypto.getRandomBytes(byteCount)
    }

    override fun hmac(data: ByteArray, key: ByteArray): ByteArray? {
        return SM3Algo.hmac(data, key)
    }

    override fun destroy() {
        // empty
    }
}
