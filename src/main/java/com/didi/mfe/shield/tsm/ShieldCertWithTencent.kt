/*
 * Adapts ShieldCert onto a single SMCert instance: init must run before verifyChain,
 * checkRootCert, getPublicKey or parseCert, and destroy frees it. The PEM and DER conversions call
 * static members and need no init.
 */
package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldCert
import com.gardatec.tsm.SMCert
import com.gardatec.tsm.SMTypes

import org.json.JSONObject

class ShieldCertWithTencent: ShieldCert {
    var smCert = SMCert()

    override fun init() {
        smCert.init();
    }

    override fun convertPemToDer(cert: String): ByteArray? {
        return SMCert.convertPemToDer(cert)
    }

    override fun convertDerToPem(der: ByteArray): String? {
        // The PEM type is fixed to certificate, so a DER key passed here is labelled as a
        // certificate.
        return SMCert.convertDerToPem(SMTypes.TSMCertPEMType.kTSMCertPEMTypeCert, der)
    }

    override fun verifyChain(cert: String, caPems: Array<String>): Boolean {
        return smCert.verifyChain(cert, caPems)
    }

    override fun checkRootCert(cert: String): Boolean {
        return smCert.checkRootCert(cert)
    }

    override fun getPublicKey(cert: String): String {
        val bytes =  smCert.getCertItem(cert, SMTypes.TSMCertX509ItemType.kTSMCERTItemPubkey)
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        return String(bytes)
    }

    override fun parseCert(cert: String): JSONObject {
        // The returned item must be JSON text, or the JSONObject constructor throws JSONException.
        val ss = String(smCert.getCertItem(cert, SMTypes.TSMCertX509ItemType.kTSMCERTItemALL))
        val obj = JSONObject(ss)
        return obj
    }

    override fun destroy() {
        smCert.free()
    }
}
