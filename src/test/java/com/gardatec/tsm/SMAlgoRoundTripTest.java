/*
 * Round-trips the SM2, SM3 and SM4 wrappers on a 12-byte message and checks that SM2 use without
 * initContext throws SMException.
 */
package com.gardatec.tsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMAlgoRoundTripTest {

    @Test
    public void sm2Sm3Sm4RoundTrip() throws SMException {
        byte[] plain = "device-id:42".getBytes(StandardCharsets.UTF_8);

        SM2Algo sm2 = new SM2Algo();
        sm2.initContext();
        // As used here, pair[0] is the public key and pair[1] the private key: encryption and
        // verification take pair[0], decryption and signing take pair[1], and the public key is
        // rebuilt from pair[1].
        String[] pair = sm2.generateKeyPair();
        byte[] cipher = sm2.encrypt(plain, pair[0]);
        assertArrayEquals(plain, sm2.decrypt(cipher, pair[1]));
        assertEquals(pair[0], sm2.generatePublicKey(pair[1]));
        byte[] sig = sm2.sign(plain, pair[1], pair[0], SM2Algo.DEFAULT_USER_ID);
        assertTrue(sm2.verify(plain, pair[0], sig, SM2Algo.DEFAULT_USER_ID));
        // The same signature must fail for different data.
        assertFalse(sm2.verify("other".getBytes(StandardCharsets.UTF_8), pair[0], sig, SM2Algo.DEFAULT_USER_ID));
        // free is called after the last SM2 operation on this instance.
        sm2.free();

        SM3Algo sm3 = new SM3Algo();
        sm3.hashInit();
        sm3.hashUpdate(plain);
        // The streaming init/update/final sequence must give the same digest as the one-shot hash
        // of the same bytes.
        assertArrayEquals(SM3Algo.hash(plain), sm3.hashFinal());
        // The expected value is a fixed lowercase hex digest for "abc", formatted by hex below.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                hex(SM3Algo.hash("abc".getBytes(StandardCharsets.US_ASCII))));

        byte[] key = SM4Algo.generateKey();
        byte[] iv = SMCrypto.getRandomBytes(16);
        byte[] sm4Cipher = SM4Algo.cbcEncrypt(key, iv, plain);
        // SM4 works on 16-byte blocks, and a 12-byte input is not a whole block, so the ciphertext
        // length is expected to differ.
        assertNotEquals(plain.length, sm4Cipher.length);
        assertArrayEquals(plain, SM4Algo.cbcDecrypt(key, iv, sm4Cipher));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // Formatter treats a negative byte as unsigned for %x, so -1 becomes "ff", and %02x pads
        // 10 to "0a".
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    @Test(expected = SMException.class)
    public void sm2WithoutContextRaises() throws SMException {
        // No initContext call precedes encrypt, and the test expects that to throw SMException.
        new SM2Algo().encrypt(new byte[]{1}, "04");
    }
}
