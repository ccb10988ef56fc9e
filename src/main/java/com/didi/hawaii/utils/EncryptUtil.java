/*
 * Encrypts text with AES in CBC mode with PKCS7 padding, using a key taken from the UTF-8 bytes of
 * a string. The ciphertext is returned as uppercase hex built by byteToHex.
 */
package com.didi.hawaii.utils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Keep
public class EncryptUtil {

    private static final String HEX = "0123456789ABCDEF";

    public static String aesCbcPKCS7PaddingEncrypt(String content, String aesKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(aesKey.getBytes(StandardCharsets.UTF_8)));
            return byteToHex(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            HWLog.d("EncryptUtil","aesCbcPKCS7PaddingEncrypt e = "+e);
            return "";
        }
    }

    /**
     * byte转为hex
     */
    public static String byteToHex(final byte[] b) {
        if(b == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (byte mB : b) {
            // The shift sign-extends negative bytes, so the mask is needed. For byte 0xFF, (-1 >>
            // 4) & 0xf is 15, which gives 'F', and 0x3C gives "3C".
            sb.append(HEX.charAt((mB >> 4) & 0xf));
            sb.append(HEX.charAt(mB & 0xf));
        }
        return sb.toString();
    }
}
