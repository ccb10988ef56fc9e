/*
 * Declares the operations of a key and certificate store: set-up from a root path, app id and user
 * id, then saving, checking, loading and removing plain, binary, raw and SM2 keys by name and
 * certificates by description, exporting an SM2 public key as a string, and teardown.
 */
package com.didi.mfe.shield.api

interface ShieldStoreKey {
    fun destroy()
    fun initStorage(rootPath: String, appId: String, userId: String)
    fun hasKey(key: String): Boolean
    fun removeKey(key: String)
    fun saveBinaryKey(key: String, value: ByteArray)
    /**
     * Both the alias and the result are nullable, so callers must handle a null result.
     */
    fun loadKey(alias: String?): String?
    fun saveKeyHex(key: String, value: String)
    fun saveCertificate(desc: String, cert: String)
    fun saveCertificateFile(desc: String, cert: String)
    fun hasCertificate(desc: String): Boolean
    fun removeCertificateByDesc(desc: String)
    fun hasBinaryKey(key: String): Boolean
    fun removeBinaryKey(key: String)
    fun saveSM2Key(key: String, value: String)
    fun saveSM2PublicKey(key: String, value: String)
    fun saveSM2PrivateKey(key: String, value: String)
    fun saveRawKey(key: String, value: ByteArray)
    fun loadSM2Key(key: String)
    fun removeKeyByName(key: String)
    fun hasSM2Key(key: String): Boolean
    fun removeSM2Key(key: String)
    fun exportSM2PublicKey(key: String): String
}
