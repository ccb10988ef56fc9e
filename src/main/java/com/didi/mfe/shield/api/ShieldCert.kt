/*
 * Declares certificate helpers between init and destroy: PEM and DER conversion in both
 * directions, chain and root checks, public key extraction, and parsing into JSON.
 */
package com.didi.mfe.shield.api

import org.json.JSONObject

interface ShieldCert {
    fun init()
    fun convertPemToDer(cert: String): ByteArray?
    fun convertDerToPem(der: ByteArray): String?
    fun verifyChain(cert: String, caPems: Array<String>): Boolean
    fun checkRootCert(cert: String): Boolean
    fun getPublicKey(cert: String): String
    fun parseCert(cert: String): JSONObject
    fun destroy()
}
