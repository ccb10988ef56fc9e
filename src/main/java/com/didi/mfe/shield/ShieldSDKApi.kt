/*
 * Declares one crypto backend built on SM2, SM3 and SM4. init takes a context, licence and user id
 * and is paired with destroy, and three getters hand out the per-algorithm workers.
 * generateEncryptData returns a nullable ShieldEncryptData, the type that encryptRequest and
 * decryptAndVerify both take.
 */
package com.didi.mfe.shield

import android.content.Context
import com.didi.mfe.shield.api.ShieldSM2Api
import com.didi.mfe.shield.api.ShieldSM3Api
import com.didi.mfe.shield.api.ShieldSM4Api
import com.didi.mfe.shield.model.ShieldEncryptData
import org.json.JSONObject

/**
 * One SM crypto backend: SM2/SM3/SM4 workers plus request encryption and response verification.
 */
interface ShieldSDKApi {
    fun init(context: Context, licence: String, userId: String)
    fun destroy()
    fun getSM2Api(): ShieldSM2Api
    fun getSM3Api(): ShieldSM3Api
    fun getSM4Api(): ShieldSM4Api
    fun generateEncryptData(): ShieldEncryptData?
    fun encryptRequest(json: String, data: ShieldEncryptData, pubKeyHex: String): JSONObject?
    fun decryptAndVerify(signature: String, data: String?, encryptData: String, smData: ShieldEncryptData): JSONObject
}
