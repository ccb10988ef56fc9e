/*
 * Wraps the SMAlgoBase library's SM2, SM3 and SM4 routines behind the shield SDK interface, with
 * one worker per algorithm that init starts after the licence call and destroy releases.
 * encryptRequest seals a request in three parts. The JSON, a millisecond nonce and a random UUID
 * are SM4-ECB encrypted with the session key zek. The Base64 forms of zak and zek are
 * SM2-encrypted with the server public key. An SM3 HMAC keyed with zak signs the same fields.
 * decryptAndVerify reverses this for a response with the same ShieldEncryptData, so the caller
 * must keep that key pair from request to response.
 */
package com.didi.mfe.shield.tsm

import android.content.Context
import android.text.TextUtils
import com.didi.mfe.shield.ShieldSDKApi
import com.didi.mfe.shield.api.ShieldSM2Api
import com.didi.mfe.shield.api.ShieldSM3Api
import com.didi.mfe.shield.api.ShieldSM4Api
import com.didi.mfe.shield.model.ShieldEncryptData
import com.didi.mfe.shield.utils.Base64
import com.gardatec.tsm.SM3Algo
import com.gardatec.tsm.SM4Algo
import com.gardatec.tsm.SMAlgoBase
import com.gardatec.tsm.SMException
import com.gardatec.tsm.SMTypes
import org.json.JSONObject
import java.util.UUID

class ShieldSMWithTencent : ShieldSDKApi{

    val sm2Worker = ShieldSM2WorkWithTencent()
    val sm3Worker = ShieldSM3WorkWithTencent()
    val sm4Worker = ShieldSM4WorkWithTencent()

    /**
     * An SMException from the library init is printed and not rethrown, so the three workers are
     * still initialised after a failed licence call.
     */
    override fun init(context: Context, licence: String, userId: String) {
        try {
            SMAlgoBase.init(licence, userId, null)
        } catch (e: SMException) {
            e.printStackTrace()
        }
        sm2Worker.init()
        sm3Worker.init()
        sm4Worker.init()
    }

    override fun destroy() {
        sm2Worker.destroy()
        sm3Worker.destroy()
        sm4Worker.destroy()
    }

    override fun getSM2Api(): ShieldSM2Api {
        return sm2Worker
    }

    override fun getSM3Api(): ShieldSM3Api {
        return sm3Worker
    }

    override fun getSM4Api(): ShieldSM4Api {
        return sm4Worker
    }

    // zek：SM4会话密钥；zak：32字节随机签名密钥
    override fun generateEncryptData(): ShieldEncryptData? {
        // The SM4 key is made first; if it is null, no random bytes are drawn and null is
        // returned.
        var zek:ByteArray? = sm4Worker?.generateKey()
        zek?.let {
            var zak:ByteArray? = sm3Worker.getRandomBytes(32)
            zak?.let {
                return ShieldEncryptData(zak, zek)
            }
            return null
        }
        return  null
    }

    /******************************************************************************************************************
     *                                                               生成Header
     * 组装流程：
     * 1、将平台参数加密生成encryptData**/
    override fun encryptRequest(json: String, data: ShieldEncryptData, pubKeyHex: String): JSONObject? {
        // An empty json returns null before any key is touched.
        if (TextUtils.isEmpty(json)) {
            return null
        }

        var zak = data.zak
        var zek = data.zek

        val zekBase64 = encodeBase64(zek)
        val zakBase64 = encodeBase64(zak)
        // The same nonce and reqID go into both the encrypted payload and the signed string.
        val nonce = System.currentTimeMillis()
        val reqID = generateUuid()

        //1、将平台参数加密生成encryptData
        var encryptData = encryptPayload(json, nonce, reqID, zek)

        //2、用服务端公钥加密两个会话密钥zek+zak生成encryptKey
        var encryptKey = encryptSessionKey(zakBase64, zekBase64, pubKeyHex)

        //3、使用sm3算法（带密钥）生成签名
        var signature = signData(json, zakBase64, zekBase64, zak, nonce, reqID)

        //4、组织返回所需字段
        val jo = JSONObject()
        jo.put("encryptData", encryptData)
        jo.put("encryptKey", encryptKey)
        jo.put("signature", signature)
        return jo
    }

    fun signData(data: String?, zakBase64: String, zekBase64: String, zak: ByteArray?, nonce: Long, reqId: String?): String? {
        // Fields are joined with "|" as data, nonce, reqId, zak, zek; for data "{}", nonce 5 and
        // reqId "r" the string is "{}|5|r|<zakBase64>|<zekBase64>".
        val s = "$data|$nonce|$reqId|$zakBase64|$zekBase64"
        // zak!! throws NullPointerException when the pair has no zak, and a null HMAC gives a null
        // signature.
        val signature = sm3Worker.hmac(s.toByteArray(), zak!!)
        return if (signature != null) encodeBase64(signature) else null
    }

    fun encryptSessionKey(zakBase64: String, zekBase64: String, publicKey: String?): String? {
        // A separate SM2 worker is initialized before and destroyed after every call, so the
        // shared worker is left untouched.
        val worker = ShieldSM2WorkWithTencent()
        worker.init()
        // The plaintext is "zakBase64|zekBase64", encrypted in the raw 04‖C1‖C3‖C2 layout with the
        // hex public key; publicKey!! throws on null.
        val s = "$zakBase64|$zekBase64"
        val b = worker.encryptWithFormat(s.toByteArray(), publicKey!!, SMTypes.SM2CipherFormat.kSM2Cipher04C1C3C2Raw)
        worker.destroy()
        return if (b == null) {
            null
        } else encodeBase64(b)
    }

    fun encryptPayload(data: String?, nonce: Long, reqId: String?, zek: ByteArray?): String? {
        // The payload is "data|nonce|reqId", so the response side finds the business JSON before
        // the first "|".
        val json = "$data|$nonce|$reqId"
        val encrypt = sm4Worker.ecbEncrypt(json.toByteArray(), zek!!)
        return if (encrypt != null) encodeBase64(encrypt) else null
    }

    fun generateUuid(): String {
        val s = UUID.randomUUID().toString()
        return s
    }

    /***********************************************************************************************************
     *                                                             数据解密
     * 流程描述：
     * 1、解码encryptData，获取zek，zak
     * 2、sm4使用zek解密encryptData
     * 3、使用解密后的json解析出业务数据，进行验签之后，将业务json返回**/
    override fun decryptAndVerify(signature: String, data: String?, encryptData: String, smData: ShieldEncryptData): JSONObject {

        //1、解码encryptData，获取zek，zak
        var tencentRawData = decodeBase64(encryptData)
        var zek: ByteArray? = smData.zek
        var zak: ByteArray? = smData.zak
        val zekBase64 = encodeBase64(zek)
        val zakBase64 = encodeBase64(zak)


        //2、sm4使用zek解密encryptData
        var dataRaw = SM4Algo.ecbDecrypt(zek, tencentRawData)
        // Splitting on "|" leaves the business JSON in element 0, so a "|" inside that JSON would
        // cut it short.
        var jsonData = String(dataRaw)
        val jsonList = jsonData.split(Regex("\\|"))


        //3、使用解密后的json解析出业务数据，进行验签之后，将业务json返回
        if (!verifySignature(jsonData, zekBase64, zakBase64, zak, signature)) {
            // The signature is checked over the whole decrypted string, not only element 0,
            // followed by the two Base64 keys; a mismatch throws a plain Exception before any JSON
            // is parsed.
            throw Exception("签名验证异常")
        }

        // JSONObject throws JSONException if element 0 is not valid JSON.
        val jo = JSONObject(jsonList[0])
        return jo
    }

    /**
     * Rebuilds "jsonData|zakBase64|zekBase64", computes an SM3 HMAC keyed with zak, and compares
     * its Base64 text with the given signature; zak!! throws on null.
     */
    fun verifySignature(jsonData: String, zekBase64: String, zakBase64: String, zak: ByteArray?, signature: String?): Boolean {
        val s = "$jsonData|$zakBase64|$zekBase64"
        var sign = SM3Algo.hmac(s.toByteArray(), zak!!)
        return TextUtils.equals(signature, encodeBase64(sign))
    }

    /**
     * Both the request and response paths use these helpers, so keys, ciphertexts and signatures
     * share one Base64 encoding.
     */
    companion object {
        fun decodeBase64(data: String?): ByteArray {
            return Base64.getDecoder().decode(data)
        }

        fun encodeBase64(data: ByteArray?): String {
            return Base64.getEncoder().encodeToString(data)
        }
    }
}
