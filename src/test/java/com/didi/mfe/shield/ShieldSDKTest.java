/*
 * Round-trips a JSON request through the Shield SDK: it sets up the SDK, makes an SM2 key pair,
 * encrypts and signs the payload, and then decrypts and verifies it with the same session data.
 * Verifying the same signature with data whose first field is 32 random bytes, keeping the
 * original zek, must throw.
 */
package com.didi.mfe.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.didi.mfe.shield.constant.ShieldEnum;
import com.didi.mfe.shield.model.ShieldEncryptData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShieldSDKTest {

    @Test
    public void encryptedRequestDecryptsAndVerifies() throws Exception {
        ShieldSDK.Companion.initApi(RuntimeEnvironment.getApplication(), "licence", "app", ShieldEnum.TENCENT);
        String[] pair = ShieldSDK.Companion.getSm2Api().generateKeyPair();
        ShieldEncryptData smData = ShieldSDK.Companion.getSmData();

        String json = "{\"uid\":\"42\",\"city\":1}";
        JSONObject request = ShieldSDK.Companion.encryptData(json, smData, pair[0]);
        String encryptData = request.getString("encryptData");
        // The ciphertext must not contain the plaintext key name, so the payload does not travel
        // readable.
        assertEquals(-1, encryptData.indexOf("uid"));

        // Decrypting with the same session data must give back both fields with their types,
        // string "42" and int 1.
        JSONObject back = ShieldSDK.Companion.decryptData(request.getString("signature"), null, encryptData, smData);
        assertEquals("42", back.getString("uid"));
        assertEquals(1, back.getInt("city"));

        try {
            ShieldSDK.Companion.decryptData(request.getString("signature"), null, encryptData,
                    new ShieldEncryptData(ShieldSDK.Companion.getSm3Api().getRandomBytes(32), smData.getZek()));
            fail("a signature made with another zak must not verify");
        } catch (Exception expected) {
        }
        // Undoes initApi's shared setup at the end of the test.
        ShieldSDK.Companion.resetApi();
    }
}
