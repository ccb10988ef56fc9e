/*
 * Adapts the ShieldStoreKey interface to the static SMStorage API, passing each call straight
 * through and keeping no state of its own. initStorage should run first with a root path, an app
 * id and a user id, and it prints any SMException and then rethrows it. Each call that takes a key
 * format passes the hex SM2 format, so SM2 keys go in and come out as hex strings. Binary and raw
 * keys are stored as byte arrays.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldStoreKey
import com.gardatec.tsm.SMException
import com.gardatec.tsm.SMStorage
import com.gardatec.tsm.SMTypes

class ShieldStoreKeyWithTencent : ShieldStoreKey{

    /**
     * The class holds no fields, so there is nothing to release.
     */
    override fun destroy() {

    }

    override fun initStorage(rootPath: String, appId: String, userId: String) {
        try {
            // An SMException is printed and passed on to the caller, so a failed setup is not silent.
            SMStorage.init(rootPath, appId, userId)
        } catch (e: SMException) {
            e.printStackTrace()
            throw e
        }
    }

    override fun hasKey(key: String): Boolean {
        return SMStorage.hasKey(key)
    }

    override fun removeKey(key: String) {
        SMStorage.removeKey(key)
    }

    override fun saveBinaryKey(key: String, value: ByteArray) {
        SMStorage.saveBinaryKey(key, value)
    }

    /**
     * The alias may be null and is forwarded unchanged; the result is also nullable.
     */
    override fun loadKey(alias: String?): String? {
        return SMStorage.loadKey(alias)
    }

    override fun saveKeyHex(key: String, value: String) {
        // This stores through SMStorage.saveKey with the hex SM2 format, unlike saveBinaryKey,
        // which stores bytes without a format.
        SMStorage.saveKey(key, value, SMTypes.TSMStorageSM2KeyFormat.kTSMStorageSM2KeyFormatHEX)
    }

    override fun saveCertificate(desc: String, cert: String) {
        SMStorage.saveCertificate(desc, cert)
    }

    override fun saveCertificateFile(desc: String, cert: String) {
        // This takes the same desc and cert strings as saveCertificate and differs only in the
        // SMStorage call it makes.
        SMStorage.saveCertificateFile(desc, cert)
    }

    override fun hasCertificate(desc: String): Boolean {
        return SMStorage.hasCertificate(desc)
    }

    override fun removeCertificateByDesc(desc: String) {
        SMStorage.removeCertificateByDesc(desc)
    }

    override fun hasBinaryKey(key: String): Boolean {
        return SMStorage.hasBinaryKey(key)
    }

    override fun removeBinaryKey(key: String) {
        SMStorage.removeBinaryKey(key)
    }

    override fun saveSM2Key(key: String, value: String) {
        SMStorage.saveSM2Key(key, value, SMTypes.TSMStorageSM2KeyFormat.kTSMStorageSM2KeyFormatHEX)
    }

    override fun saveSM2PublicKey(key: String, value: String) {
        SMStorage.saveSM2PublicKey(key, value, SMTypes.TSMStorageSM2KeyFormat.kTSMStorageSM2KeyFormatHEX)
    }

    override fun saveSM2PrivateKey(key: String, value: String) {
        SMStorage.saveSM2PrivateKey(key, value, SMTypes.TSMStorageSM2KeyFormat.kTSMStorageSM2KeyFormatHEX)
    }

    override fun saveRawKey(key: String, value: ByteArray) {
        SMStorage.saveRawKey(key, value)
    }

    override fun loadSM2Key(key: String) {
        SMStorage.loadSM2Key(key, SMTypes.TSMStorageSM2KeyFormat.kTSMStorageSM2KeyFormatHEX)
    }

    override fun removeKeyByName(key: String) {
        SMStorage.removeKeyByName(key)
    }

    override fun hasSM2Key(key: String): Boolean {
        return SMStorage.hasSM2Key(key)
    }

    override fun removeSM2Key(key: String) {
        SMStorage.removeSM2Key(key)
    }

    override fun exportSM2PublicKey(key: String): String {
        // The public key of the named pair is returned as a hex string, matching the format used
        // when SM2 keys are saved.
        return SMStorage.exportSM2PublicKey(key, SMTypes.TSMStorageSM2KeyFormat.kTSMStorageSM2KeyFormatHEX)
    }
}
