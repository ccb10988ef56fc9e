/*
 * Static MD5 helpers built on the platform crypto APIs. They produce an HMAC-MD5 hex string, the
 * MD5 of a whole stream as a non-negative BigInteger, and a lowercase hex MD5 of a string.
 * Failures are logged through HWLog and turned into a fallback value instead of being thrown.
 */
package com.didi.hawaii.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.hawaii.log.HWLog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@Keep
public class Md5Util {
    private static final String TAG = "Md5Util";

    /** return "" while input = null or encrypt error
     */
    public static String getHmacMD5(String text, String key) {
        if ( TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // The key is encoded as UTF-8, but the text below uses the platform default charset,
            // so the result for non-ASCII text depends on the device charset.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8),"HmacMD5");

            Mac mac = Mac.getInstance("HmacMD5");

            mac.init(keySpec);

            byte[] rawHmac = mac.doFinal(text.getBytes());

            String result = EncryptUtil.byteToHex(rawHmac);

            return result;
        } catch (Exception e){
            HWLog.d(TAG, "e = " + e);
        }
        return "";
    }

    /**
     * Reads until read returns 0 or -1 and leaves the stream open for the caller to close. Signum
     * 1 keeps the value non-negative, but as a number it loses leading zero bytes, so a hex form
     * can come out shorter than 32 digits.
     */
    public static BigInteger getInputStreamMd5(InputStream is) {
        if (is == null) {
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            byte[] md5sum = messageDigest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);

            return bigInt;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            HWLog.d(TAG, e.toString());
        }

        return null;
    }

    /**
     * 返回参数字符串md5字符串
     * @param s 需要转换的字符串
     */
    public static String getMD5(@NonNull String s) {
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            //计算后获得字节数组
            byte[] bytes = messageDigest.digest(s.getBytes());

            //把数组每一字节换成16进制连成md5字符串
            StringBuilder stringBuilder = new StringBuilder();
            // For example, byte 0x0A gives 0x10A, hex "10a", and characters 1 to 3 give "0a", so
            // every byte yields exactly two lowercase digits.
            for (byte tmp : bytes) {
                // 0xff 表示int型的255，因为java没有unsign byte,所以通常都使用int运算来处理
                // tmp & 0xff位操作得到二进制后8位，然后加上 256 在前面，转换为16进制文本
                stringBuilder.append(Integer.toHexString(
                        (tmp & 0xff) | 0x100).substring(1, 3));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            HWLog.println(1, "MD5Util", e.getMessage() + " ");
        }
        //发生异常，返回原字符串
        return s;
    }
}
