/*
 * Exposes RSA encryption to Hummer scripts as component DDPHummerRSA, method RSAEncrypt,
 * delegating to MFERSAUtil.
 */
package com.didi.didipay.pay.util;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.function.util.MFERSAUtil;

@Component("DDPHummerRSA")
public class EncryptionUtils {

    /**
     * @param data 需要加密的字符串
     *
     * @param publicKey 公钥
     */
    @JsMethod("RSAEncrypt")
    public static String encrypt(String data, String publicKey) {
        try {
            return MFERSAUtil.encrypt(data, publicKey);
        } catch (Exception e) {
            // Any failure is printed and turned into an empty string, never thrown to the script.
            e.printStackTrace();
        }
        return "";
    }

}
