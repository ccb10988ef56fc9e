/*
 * Forwards SM2 key generation, encryption and decryption to one SM2Algo instance. init creates its
 * context and destroy frees it, so calls belong between those two.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldSM2Api
import com.gardatec.tsm.SM2Algo
import com.gardatec.tsm.SMTypes

class ShieldSM2WorkWithTencent: ShieldSM2Api {
    var sm2Algo = SM2Algo()

    override fun init() {
        sm2Algo.initContext()
    }

    override fun generateKeyPair(): Array<String>? {
        // Nullable array of key strings as returned by the library; the caller picks the elements
        // out.
        return sm2Algo.generateKeyPair()
    }

    override fun encrypt(data: ByteArray, pubkey: String): ByteArray? {
        return sm2Algo.encrypt(data, pubkey)
    }

    /**
     * Same as encrypt, except that the caller chooses the ciphertext layout through cipherFormat.
     */
    override fun encryptWithFormat(data: ByteArray, pubkey: String, cipherFormat: SMTypes.SM2CipherFormat): ByteArray? {
        return sm2Algo.encryptWithFormat(data, pubkey, cipherFormat)
    }

    override fun decrypt(data: ByteArray, prikey: String): ByteArray? {
        return sm2Algo.decrypt(data, prikey)
    }

    override fun destroy() {
        sm2Algo.free()
    }
}
