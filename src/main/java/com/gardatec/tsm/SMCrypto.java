/*
 * Static random-byte helper that needs no instance or handle, built on the native library set up
 * by SMAlgoBase.
 */
package com.gardatec.tsm;

import com.gardatec.utils.SMUtilsV2;

/**
 * SM通用算法，用于生成随机数等操作
 */
public class SMCrypto extends SMAlgoBase {

    public SMCrypto() {
    }

    /**
     * 获取指定长度的随机数 getRandomBytes
     * @param len 需要产生的随机数据长度
     * @return len长度的随机数据
     * @throws SMException
     */
    public static byte[] getRandomBytes(int len) throws SMException {
        byte[][] randomBytes = new byte[1][];
        // The native call writes the bytes into slot 0 and returns a status; any nonzero status
        // throws.
        int res = SMUtilsV2.TSMCryptoGetRandomBytes(len, randomBytes);
        if (res != 0) {
            throw new SMException(res);
        }
        return randomBytes[0];
    }
}
