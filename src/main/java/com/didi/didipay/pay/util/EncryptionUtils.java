/*
 * Exposes an encryption call to the script layer under the names given in @Component and
 * @JsMethod. It delegates to MFERSAUtil.encrypt with the supplied key and returns an empty string
 * when that call throws.
 */
package com.didi.didipay.pay.util;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.valrelin.function.util.MFERSAUtil;

@Component("DDPHummerRSA")
public class EncryptionUtils {

    /**
     * @param str 需要加密的字符串
     *
     * @param p 公钥
     */
    @JsMethod("RSAEncrypt")
    public static String encrypt(String str, String p) {
        try {
            return MFERSAUtil.encrypt(str, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
