package com.gardatec.tsm;

import com.gardatec.utils.SMUtilsV2;

/**
 * SM3算法，用于SM3算法相关操作
 */
public class SM3Algo extends SMAlgoBase {

    public SM3Algo() {
    }

    /**
     * 完成对数据杂凑计算 hash
     * @param input 需要杂凑的外部数据
     * @return 杂凑值
     * @throws SMException
     */
    public static byte[] hash(byte[] input) throws SMException {
        // Static one-shot hash that needs no hashInit. The digest comes back through the single
        // output slot.
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM3Hash(input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 完成HMAC计算 HMAC
     * @param input 需要计算的外部输入值
     * @param key HMAC密钥
     * @return HMAC值
     * @throws SMException
     */
    public static byte[] hmac(byte[] input, byte[] key) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM3HMAC(input, key, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * SM3算法密钥扩展杂凑
     * @param input 输入内容
     * @param outputLen 输出长度
     * @return 密钥扩展后的数据
     * @throws SMException
     */
    public static byte[] kdf(byte[] input, int outputLen) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM3KDF(input, outputLen, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 完成数据的杂凑计算，并返回计算结果 hashFinal
     * @return SM3算法计算结果
     * @throws SMException
     */
    public byte[] hashFinal() throws SMException {
        // hashInit must come before hashUpdate and hashFinal, otherwise -6502 is raised.
        if (hashHandle == 0) {
            // 杂凑环境未初始化
            throw new SMException(-6502);
        }
        byte[][] output = new byte[1][];
        int res = utils.TSMCryptoSM3HashFinal(hashHandle, output);
        if (res != 0) {
            throw new SMException(res);
        }
        // The handle is cleared after a successful final, so hashing more data needs a new
        // hashInit. On failure the handle stays as it was.
        hashHandle = 0;
        return output[0];
    }

    /**
     * 初始化对数据的SM3算法上下文环境 hashInit
     * @throws SMException
     */
    public void hashInit() throws SMException {
        long[] i = new long[1];
        int res = utils.TSMCryptoSM3HashInit(i);
        if (res != 0) {
            throw new SMException(res);
        }
        // The hash and HMAC handles are independent, so one instance can run a hash and an HMAC at
        // the same time.
        hashHandle = i[0];
    }

    /**
     * 使用SM3算法计算杂凑 hashUpdate
     * @param input 需要计算的外部数据
     * @throws SMException
     */
    public void hashUpdate(byte[] input) throws SMException {
        if (hashHandle == 0) {
            throw new SMException(-6502);
        }
        int res = utils.TSMCryptoSM3HashUpdate(hashHandle, input);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * 完成HMAC的计算，并返回计算的结果 hmacFinal
     * @return HMAC计算结果
     * @throws SMException
     */
    public byte[] hmacFinal() throws SMException {
        // hmacInit must come before hmacUpdate and hmacFinal, otherwise -6503 is raised.
        if (hmacHandle == 0) {
            // HMAC环境未初始化
            throw new SMException(-6503);
        }
        byte[][] output = new byte[1][];
        int res = utils.TSMCryptoSM3HMACFinal(hmacHandle, output);
        if (res != 0) {
            throw new SMException(res);
        }
        // Cleared after success, so another HMAC needs hmacInit again with the key.
        hmacHandle = 0;
        return output[0];
    }

    /**
     * 初始化对数据的SM3算法的HMAC计算 hmacInit
     * @param input HMAC密钥
     * @throws SMException
     */
    public void hmacInit(byte[] input) throws SMException {
        long[] i = new long[1];
        int res = utils.TSMCryptoSM3HMACInit(input, i);
        if (res != 0) {
            throw new SMException(res);
        }
        hmacHandle = i[0];
    }

    /**
     * SM3算法计算数据的HMAC值 hmacUpdate
     * @param input 待处理数据
     * @throws SMException
     */
    public void hmacUpdate(byte[] input) throws SMException {
        if (hmacHandle == 0) {
            throw new SMException(-6503);
        }
        int res = utils.TSMCryptoSM3HMACUpdate(hmacHandle, input);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * SM3杂凑算法上下文环境
     */
    public long hashHandle;

    /**
     * HMAC计算上下文环境
     */
    public long hmacHandle;
}
