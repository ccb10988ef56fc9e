/*
 * Keeps one process-wide instance each of a crypto API, a certificate helper and a key store in
 * companion-object fields, so every caller shares the same objects. Each init method builds its
 * instance once and initialises it, and later calls do nothing. Getters use !! and throw
 * NullPointerException until the matching init has run, while the high-level encrypt, decrypt and
 * data methods use ?. and return null instead. Destroy methods free an instance but keep the
 * reference, so a later init still returns early; reset methods free the instance and null the
 * field so that init can build a fresh one.
 */
package com.didi.mfe.shield

import android.content.Context

import com.didi.mfe.shield.api.ShieldCert
import com.didi.mfe.shield.api.ShieldSM2Api
import com.didi.mfe.shield.api.ShieldSM3Api
import com.didi.mfe.shield.api.ShieldSM4Api
import com.didi.mfe.shield.api.ShieldStoreKey
import com.didi.mfe.shield.constant.ShieldEnum
import com.didi.mfe.shield.model.ShieldEncryptData
import com.didi.mfe.shield.tsm.ShieldCertWithTencent
import com.didi.mfe.shield.tsm.ShieldSMWithTencent
import com.didi.mfe.shield.tsm.ShieldStoreKeyWithTencent

import org.json.JSONObject

class ShieldSDK {
    companion object {
        /**
         * Null until initApi runs and again after resetApi; the getters and high-level methods all
         * read it.
         */
        private var api: ShieldSDKApi? = null
        private var cert: ShieldCert? = null
        private var storeKey: ShieldStoreKey? = null

        fun initApi(context: Context, licence:String, appId:String, type: ShieldEnum = ShieldEnum.TENCENT) {
            // The guard ignores the arguments, so a second call with another licence, appId or
            // type leaves the first instance in place.
            if(api != null) {
                return
            }
            // Every branch builds ShieldSMWithTencent, so the type argument does not change the
            // result today.
            api = when(type) {
                ShieldEnum.TENCENT -> ShieldSMWithTencent()
                else -> ShieldSMWithTencent()
            }
            api?.init(context, licence, appId)
        }

        fun initCert(type: ShieldEnum = ShieldEnum.TENCENT) {
            if(cert != null) {
                return
            }
            cert = when(type) {
                ShieldEnum.TENCENT -> ShieldCertWithTencent()
                else -> ShieldCertWithTencent()
            }
            cert?.init()
        }

        fun initStoreKey(rootPath: String, appId: String, userId: String, type: ShieldEnum = ShieldEnum.TENCENT) {
            if(storeKey != null) {
                return
            }
            storeKey = when(type) {
                ShieldEnum.TENCENT -> ShieldStoreKeyWithTencent()
                else -> ShieldStoreKeyWithTencent()
            }
            storeKey?.initStorage(rootPath, appId, userId)
        }

        fun getSm2Api(): ShieldSM2Api {
            // Throws NullPointerException if initApi has not run or resetApi has cleared the
            // field.
            return api!!.getSM2Api()
        }

        fun getSm3Api(): ShieldSM3Api {
            return api!!.getSM3Api()
        }

        fun getSm4Api(): ShieldSM4Api {
            return api!!.getSM4Api()
        }

        fun getStoreKey(): ShieldStoreKey {
            return storeKey!!
        }

        fun getCert(): ShieldCert {
            return cert!!
        }

        // high level SDK
        fun encryptData(json: String, data: ShieldEncryptData, pubKeyHex: String): JSONObject? {
            // Yields null rather than throwing when initApi has not run.
            return api?.encryptRequest(json, data, pubKeyHex)
        }

        fun decryptData(signature: String, pukKey: String?, encryptData: String, smData: ShieldEncryptData): JSONObject? {
            return api?.decryptAndVerify(signature, pukKey, encryptData, smData)
        }

        fun getSmData(): ShieldEncryptData? {
            return api?.generateEncryptData()
        }

        fun destroyApi() {
            // The field stays set, so initApi after this still returns early; use resetApi to
            // allow re-initialisation.
            api?.destroy()
        }

        fun destroyCert() {
            cert?.destroy()
        }

        fun destroyStoreKey() {
            storeKey?.destroy()
        }

        fun resetApi() {
            // The instance is destroyed before the reference is dropped, so it is freed and not
            // just left for the garbage collector.
            destroyApi()
            api = null
        }

        fun resetCert() {
            destroyCert()
            cert = null
        }

        fun resetStoreKey() {
            destroyStoreKey()
            storeKey = null
        }
    }
}
