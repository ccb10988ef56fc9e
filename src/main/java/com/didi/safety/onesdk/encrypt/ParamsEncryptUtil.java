/*
 * Encrypts request parameters into an enReq and key JSON pair, and decrypts the data.result.enRes
 * field of responses back into plain JSON, through the Encrypter and Decrypter helpers.
 * encryptRequest and encryptFields draw a key from Encrypter.generateKey per call and return it
 * inside EncryptedJsonRequest, so decryptResponse can open the matching response; these paths
 * report failure as IOException. encryptParams and decryptResult use a key supplied by the caller
 * and act only when the face-business interface-encryption switch is on.
 */
package com.didi.safety.onesdk.encrypt;

import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didichuxing.dfbasesdk.encrypt.Decrypter;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数加密工具类
 */
public class ParamsEncryptUtil {

    /**
     * The input is returned untouched when it is empty, is not JSON, or lacks data.result.enRes,
     * so plain responses pass through. An enRes that is present but empty, an empty decryption, or
     * decrypted text that is not a JSON object raises IOException.
     */
    public static String decryptResponse(String responseStr, byte[] key) throws IOException {
        if (TextUtils.isEmpty(responseStr)) {
            return responseStr;
        }

        JSONObject response;
        try {
            response = new JSONObject(responseStr);
        } catch (JSONException e) {
            return responseStr;
        }

        try {
            JSONObject data = response.optJSONObject("data");
            JSONObject result = data == null ? null : data.optJSONObject("result");
            if (result == null || !result.has("enRes")) {
                return responseStr;
            }

            String enRes = result.optString("enRes");
            if (TextUtils.isEmpty(enRes)) {
                throw new IOException("Interface encrypt response enRes is empty");
            }
            String decRes = Decrypter.decrypt(enRes, key);
            if (TextUtils.isEmpty(decRes)) {
                throw new IOException("Interface decrypt returned empty result");
            }
            // The decrypted object replaces the wrapper: data.result changes from holding only
            // enRes to holding the decrypted fields directly.
            data.put("result", new JSONObject(decRes));
            response.put("data", data);
            return response.toString();
        } catch (IOException e) {
            // Rethrown as is, so the specific messages above are not rewrapped by the generic
            // catch below.
            throw e;
        } catch (Exception e) {
            throw new IOException("Interface decrypt response failed", e);
        }
    }

    /**
     * The body must parse as a JSON object and is re-serialized, so plainBody is exactly the text
     * that was encrypted. The generated key encrypts the JSON, and encryptKey encrypts that key so
     * both travel together in the wrapper.
     */
    public static EncryptedJsonRequest encryptRequest(String bodyStr) throws IOException {
        if (TextUtils.isEmpty(bodyStr)) {
            throw new IOException("Interface encrypt request body is empty");
        }

        try {
            String plainJson = new JSONObject(bodyStr).toString();
            byte[] key = Encrypter.generateKey();
            if (key == null || key.length == 0) {
                throw new IOException("Interface encrypt AES key is empty");
            }
            String enReq = Encrypter.encrypt(plainJson, key);
            String enKey = Encrypter.encryptKey(key);
            if (TextUtils.isEmpty(enReq) || TextUtils.isEmpty(enKey)) {
                throw new IOException("Interface encrypt returned empty result");
            }

            JSONObject wrapper = new JSONObject();
            wrapper.put("enReq", enReq);
            wrapper.put("key", enKey);
            // The raw key goes back to the caller, who needs it to decrypt the matching response.
            return new EncryptedJsonRequest(wrapper.toString(), plainJson, enKey, enReq, key);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Interface encrypt request failed", e);
        }
    }

    /**
     * Each entry becomes a string property of one JSON object, which then follows the
     * encryptRequest path. An empty map still encrypts the text "{}", while a null map fails.
     */
    public static EncryptedJsonRequest encryptFields(Map<String, String> fields) throws IOException {
        if (fields == null) {
            throw new IOException("Interface encrypt multipart fields is null");
        }
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return encryptRequest(jsonObject.toString());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Interface encrypt multipart fields failed", e);
        }
    }

    /**
     * body is the wrapper sent on the wire; the other fields keep its parts, the plain JSON and
     * the raw key for use after sending.
     */
    public final static class EncryptedJsonRequest {
        public final String body;
        public final String plainBody;
        public final String encryptedKey;
        public final String encryptedRequest;
        public final byte[] aesKey;

        private EncryptedJsonRequest(String body, String plainBody, String enKey, String enReq, byte[] key) {
            this.body = body;
            this.plainBody = plainBody;
            encryptedKey = enKey;
            encryptedRequest = enReq;
            aesKey = key;
        }

        public String getBody() {
            return body;
        }

        public String getPlainBody() {
            return plainBody;
        }

        public String getEncryptedKey() {
            return encryptedKey;
        }

        public String getEncryptedRequest() {
            return encryptedRequest;
        }

        public byte[] getAesKey() {
            return aesKey;
        }
    }

    /**
     * Mutates and returns orgMap itself. Every entry whose key does not contain image, Pic, video
     * or dataZip (case-sensitive) moves into the encrypted enReq, and the other entries stay in
     * place. For example, with keys token and facePic only token is encrypted, while a key named
     * picture is encrypted because it lacks an uppercase Pic.
     */
    public static Map<String, Object> encryptParams(Map<String, Object> orgMap,byte[] data) {
        if (!ApolloHolder.isInterfaceEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            return orgMap;
        }
        Map<String, Object> paramMap = new HashMap<>();
        List<String> delKeyList = new ArrayList<>();
        for(Map.Entry<String,Object> kv : orgMap.entrySet()){
            if(kv.getKey().contains("image") || kv.getKey().contains("Pic") || kv.getKey().contains("video") || kv.getKey().contains("dataZip")){
                continue;
            }
            delKeyList.add(kv.getKey());
            paramMap.put(kv.getKey(),kv.getValue());
        }
        // Keys are removed only after the loop, because removing them from orgMap while iterating
        // its entry set would throw ConcurrentModificationException.
        for(String s : delKeyList) {
            orgMap.remove(s);
        }
        orgMap.put("enReq", Encrypter.encrypt(JsonUtils.mapToJson(paramMap).toString(),data));
        orgMap.put("key", Encrypter.encryptKey(data));
        return orgMap;
    }

    public static String decryptResult(String responseStr,byte[] data) {
        try {
            if (TextUtils.isEmpty(responseStr)) {
                return null;
            }

            JSONObject result = new JSONObject(responseStr);

            // 如果请求不成功，走正常流程
            if (result.has("apiCode") && result.optInt("apiCode") != 200) {
                return null;
            }

            // Reached only when apiCode is absent or equal to 200; an apiCode that cannot be read
            // as a number comes back from optInt as 0 and returns null above.
            JSONObject data1 = result.optJSONObject("data");
            if (ApolloHolder.isInterfaceEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
                // 判断是否需要解密
                if (data1 != null) {
                    JSONObject json = data1.optJSONObject("result");
                    if (json != null && json.has("enRes")) {
                        String enRes = json.optString("enRes");
                        String decRes = Decrypter.decrypt(enRes,data);
                        String resultStr = decRes;
                        data1.put("result", new JSONObject(resultStr));
                        result.put("data", data1);
                    }
                }
            }

            return result.toString();
        } catch (Exception e) {
            // Unlike decryptResponse, malformed JSON or a failed decryption surfaces here as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
