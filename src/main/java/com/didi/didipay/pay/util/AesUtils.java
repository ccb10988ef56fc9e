/*
 * Provides AES encryption of text under a string key and the means to make such a key. getAesKey
 * builds a random 16-character key; encrypt turns each key character into key bytes, encrypts the
 * UTF-8 text in ECB mode with PKCS5 padding, and returns the result as Base64.
 */
package com.didi.didipay.pay.util;

import com.valrelin.function.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    /**
     * Base64编码
     */
    public static String base64Encode(byte[] bytes) {
        return Base64.getInstance().encode(bytes);
    }

    public static String encrypt(String content, String key) {
        try {
            // The key bytes come from the platform default charset, and AES accepts only 16, 24 or
            // 32 of them. A key from getAesKey gives 16 bytes, so AES-128.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(content.getBytes(CHARSET_UTF8));
            return base64Encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String getAesKey() {
        StringBuilder builder = new StringBuilder();
        Random random = new SecureRandom();
        int len = 16; //16位随机串，字符取自数字、大写字母、小写字母
        int num;
        for (int i = 0; i < len; i++) {
            // Each of the 16 positions first picks one range with equal odds, then a character
            // within it. Digits are appended as the int, so each adds one character.
            num = random.nextInt(3) % 3;//取模为0 1 2 表示数字、大写字母、小写字母 3个范围
            switch (num) {
                case 0:
                    builder.append(random.nextInt(10));
                    break;
                case 1:
                    // The offsets 65 and 97 are the ASCII codes of 'A' and 'a', so these cases
                    // give 'A'–'Z' and 'a'–'z'.
                    builder.append((char) (random.nextInt(26) + 65));
                    break;
                case 2:
                    builder.append((char) (random.nextInt(26) + 97));
                    break;
                default:
                    break;
            }
        }
        return builder.toString();
    }
}
