package com.gardatec.tsm;

import com.gardatec.utils.SMUtilsV2;

/**
 * SM4算法，用于SM4算法相关操作
 */
public class SM4Algo extends SMAlgoBase {

    public SM4Algo() {
    }

    /**
     * 使用SM4算法的CBC模式对密文进行解密 CBCDecrypt
     * @param key 密钥
     * @param iv 向量
     * @param input 需要解密的数据
     * @return 解密后的数据
     * @throws SMException
     */
    public static byte[] cbcDecrypt(byte[] key, byte[] iv, byte[] input) throws SMException {
        // The static one-shot forms need no init and keep no handle between calls.
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4CBCDecrypt(key, iv, input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4算法的CBC模式对明文加密 CBCEncrypt
     * @param key 密钥
     * @param iv 向量
     * @param input 需要加密的数据
     * @return 加密后数据
     * @throws SMException
     */
    public static byte[] cbcEncrypt(byte[] key, byte[] iv, byte[] input) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4CBCEncrypt(key, iv, input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4算法的CTR模式对密文解密 CTRDecrypt
     * @param key 密钥
     * @param iv 向量
     * @param input 需要解密的数据
     * @return 解密后数据
     * @throws SMException
     */
    public static byte[] ctrDecrypt(byte[] key, byte[] iv, byte[] input) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4CTRDecrypt(key, iv, input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4算法的CTR模式对明文加密 CTREncrypt
     * @param key 密钥
     * @param iv 向量
     * @param input 需要加密的数据
     * @return 加密后数据
     * @throws SMException
     */
    public static byte[] ctrEncrypt(byte[] key, byte[] iv, byte[] input) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4CTREncrypt(key, iv, input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4算法的ECB模式对密文解密 ECBDecrypt
     * @param key 密钥
     * @param input 需要解密的数据
     * @return 解密后的数据
     * @throws SMException
     */
    public static byte[] ecbDecrypt(byte[] key, byte[] input) throws SMException {
        // ECB takes no IV. Only the key and the data are passed.
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4ECBDecrypt(key, input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4算法的ECB模式对明文加密 ECBEncrypt
     * @param key 密钥
     * @param input 需要加密的数据
     * @return 加密后的数据
     * @throws SMException
     */
    public static byte[] ecbEncrypt(byte[] key, byte[] input) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4ECBEncrypt(key, input, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4的GCM模式对密文解密 GCMDecrypt
     * @param key 密钥
     * @param iv 向量
     * @param aad 附加校验参数
     * @param input 需要解密的数据
     * @param tag 需要校验的MAC
     * @return 解密后的数据
     * @throws SMException
     */
    public static byte[] gcmDecrypt(byte[] key, byte[] iv, byte[] aad, byte[] input, byte[] tag) throws SMException {
        byte[][] output = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4GCMDecrypt(key, iv, aad, input, tag, output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM4的GCM模式对明文加密 GCMEncrypt
     * @param key 密钥
     * @param iv 向量
     * @param aad 附加校验参数
     * @param input 需要加密的数据
     * @return 下标0为密文，下标1为MAC
     * @throws SMException
     */
    public static byte[][] gcmEncrypt(byte[] key, byte[] iv, byte[] aad, byte[] input) throws SMException {
        // Ciphertext and tag come back through separate slots. The result is [ciphertext, tag],
        // and gcmDecrypt takes the tag as its own argument.
        byte[][] output = new byte[1][];
        byte[][] tag = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4GCMEncrypt(key, iv, aad, input, output, tag);
        if (res != 0) {
            throw new SMException(res);
        }
        return new byte[][]{output[0], tag[0]};
    }

    /**
     * 产生SM4算法的密钥 generateKey
     * @return SM4算法密钥
     * @throws SMException
     */
    public static byte[] generateKey() throws SMException {
        byte[][] key = new byte[1][];
        int res = SMUtilsV2.TSMCryptoSM4GenerateKey(key);
        if (res != 0) {
            throw new SMException(res);
        }
        return key[0];
    }

    /**
     * SM4算法加解密结束 doFinal
     * @param input 密文或明文
     * @return 下标0为明文或密文，GCM加密时下标1为MAC
     * @throws SMException
     */
    public byte[][] doFinal(byte[] input) throws SMException {
        // Raises -6504 when init was not called, or when a previous update failed or a previous
        // doFinal succeeded, since both of those clear the handle.
        if (handle == 0) {
            // SM4环境未初始化
            throw new SMException(-6504);
        }
        byte[][] output = new byte[1][];
        // A tag slot is allocated only for GCM encryption. Every other mode or direction passes
        // null, and the result then has a single element.
        byte[][] tag = (modeType == SMTypes.SM4ModeType.kSM4GCM && calcType == SMTypes.SM4CalcType.kSM4Encryption) ? new byte[1][] : null;

        // This uses the padding, mode and direction stored by init. These public fields must not
        // change between init and doFinal.
        int res = utils.TSMCryptoSM4Final(handle, input, paddingFormat.ordinal(), modeType.ordinal(), calcType.ordinal(), output, tag);
        if (res != 0) {
            throw new SMException(res);
        }
        // 执行成功后，环境已经被释放
        handle = 0;

        // The result holds one element without a tag, or [output, tag] for GCM encryption.
        if (tag == null) {
            return new byte[][]{output[0]};
        }
        return new byte[][]{output[0], tag[0]};
    }

    /**
     * 初始化SM4 init
     * @param key 密钥
     * @param iv 向量
     * @param aad 校验附加参数
     * @param paddingFormat 填充方式
     * @param modeType 模式
     * @param calcType 运算方式
     * @throws SMException
     */
    public void init(byte[] key, byte[] iv, byte[] aad, SMTypes.SM4PaddingFormat paddingFormat, SMTypes.SM4ModeType modeType, SMTypes.SM4CalcType calcType) throws SMException {
        long[] i = new long[1];
        int res = utils.TSMCryptoSM4Init(key, iv, aad, paddingFormat.ordinal(), modeType.ordinal(), calcType.ordinal(), i);
        if (res != 0) {
            throw new SMException(res);
        }
        // These fields are stored only after the native init succeeds. A failed init leaves the
        // previous fields and handle unchanged.
        this.paddingFormat = paddingFormat;
        this.modeType = modeType;
        this.calcType = calcType;
        handle = i[0];
    }

    /**
     * SM4算法加解密 update
     * @param input 密文或明文
     * @return 解密后的明文或加密后的密文
     * @throws SMException
     */
    public byte[] update(byte[] input) throws SMException {
        if (handle == 0) {
            throw new SMException(-6504);
        }
        byte[][] output = new byte[1][];
        int res = utils.TSMCryptoSM4Update(handle, input, output);
        if (res != 0) {
            // The handle is cleared before throwing, so after a failed update both update and
            // doFinal raise -6504 until init is called again. A failed doFinal, by contrast, keeps
            // the handle.
            handle = 0;
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * SM4算法使用的加解密方式
     */
    public SMTypes.SM4CalcType calcType;

    /**
     * 转换上下文
     */
    public long handle;

    /**
     * 填充类型
     */
    public SMTypes.SM4PaddingFormat paddingFormat;
    /**
     * 加解密模式
     */
    public SMTypes.SM4ModeType modeType;
}
