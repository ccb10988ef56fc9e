package com.gardatec.tsm;

import com.gardatec.utils.SMUtilsV2;

/**
 * SM2算法，用于SM2算法相关操作
 */
public class SM2Algo extends SMAlgoBase {
    /**
     * SM2算法默认UserID
     */
    public static final String DEFAULT_USER_ID = "1234567812345678";

    public SM2Algo() {
    }

    /**
     * SM2算法转换公私钥格式 convertKeyPem
     * @param type 转换类型
     * @param key 需要转换的公私钥
     * @return 转换成功的公私钥
     * @throws SMException
     */
    public static String convertKeyPem(SMTypes.SM2KeyPEMConvertType type, String key) throws SMException {
        // Static call that needs no handle. The native call fills the single slot of outKey, and
        // that slot is the return value.
        String[] outKey = new String[1];
        // The enum's ordinal() is what is passed, so reordering the SM2KeyPEMConvertType constants
        // changes which conversion the native side performs.
        int res = SMUtilsV2.TSMCryptoSM2KeyPEMConvert(type.ordinal(), key, outKey);
        if (res != 0) {
            throw new SMException(res);
        }
        return outKey[0];
    }

    /**
     * 在已经创建SM2算法环境的情况下，计算SM2密钥交换的共享密钥 calcSharedKey
     * @param otherPublicKey
     * @param otherPublicKeyX
     * @param otherPublicKeyY
     * @param otherPublicKeyZ
     * @param selfPublicKeyX
     * @param selfPublicKeyY
     * @param selfPublicKeyZ
     * @param userId
     * @param sharedKeyLen
     * @param needZ
     * @return 共享密钥
     * @throws SMException
     */
    public byte[] calcSharedKey(String otherPublicKey, String otherPublicKeyX, String otherPublicKeyY, String otherPublicKeyZ, String selfPublicKeyX, String selfPublicKeyY, String selfPublicKeyZ, String userId, int sharedKeyLen, boolean needZ) throws SMException {
        // A zero handle means no context exists. Every instance method except free and the init
        // methods raises -6501 here, before any native call.
        if (handle == 0) {
            // SM2算法环境未初始化
            throw new SMException(-6501);
        }
        byte[][] outKey = new byte[1][];
        // needZ is passed as 1 or 0. The shared key comes back through the single slot of outKey.
        int res = utils.TSMCryptoSM2CalcSharedKey(handle, otherPublicKey, otherPublicKeyX, otherPublicKeyY, otherPublicKeyZ, selfPublicKeyX, selfPublicKeyY, selfPublicKeyZ, userId, sharedKeyLen, needZ ? 1 : 0, outKey);
        if (res != 0) {
            throw new SMException(res);
        }
        return outKey[0];
    }

    /**
     * SM2算法解密 decrypt
     * @param input 密文
     * @param privateSM2Key 私钥
     * @return 明文
     * @throws SMException
     */
    public byte[] decrypt(byte[] input, String privateSM2Key) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        byte[][] output = new byte[1][];
        // The format is fixed to kSM2CipherC1C3C2ASN1Encode, the same one encrypt uses. Ciphertext
        // made by encryptWithFormat with another format must be decrypted with decryptWithFormat
        // and that same format.
        int res = utils.TSMCryptoSM2Decrypt(handle, input, privateSM2Key, SMTypes.SM2CipherFormat.kSM2CipherC1C3C2ASN1Encode.ordinal(), output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * SM2算法解密 decrypt with SM2CipherFormat
     * @param input 密文
     * @param privateSM2Key 私钥
     * @param sm2CipherFormat 密文格式
     * @return 明文
     * @throws SMException
     */
    public byte[] decryptWithFormat(byte[] input, String privateSM2Key, SMTypes.SM2CipherFormat sm2CipherFormat) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        byte[][] output = new byte[1][];
        // The ordinal of sm2CipherFormat is passed, so reordering the SM2CipherFormat constants
        // changes the format used.
        int res = utils.TSMCryptoSM2Decrypt(handle, input, privateSM2Key, sm2CipherFormat.ordinal(), output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * SM2算法加密 encrypt
     * @param input 需要加密的明文
     * @param publicSM2Key 公钥
     * @return 密文
     * @throws SMException
     */
    public byte[] encrypt(byte[] input, String publicSM2Key) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        byte[][] output = new byte[1][];
        // Output is always C1C3C2 ASN.1 encoded here, matching what decrypt expects.
        int res = utils.TSMCryptoSM2Encrypt(handle, input, publicSM2Key, SMTypes.SM2CipherFormat.kSM2CipherC1C3C2ASN1Encode.ordinal(), output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * SM2算法加密 encrypt with SM2CipherFormat
     * @param input 需要加密的明文
     * @param publicSM2Key 公钥
     * @param sm2CipherFormat 加密格式
     * @return 密文
     * @throws SMException
     */
    public byte[] encryptWithFormat(byte[] input, String publicSM2Key, SMTypes.SM2CipherFormat sm2CipherFormat) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        byte[][] output = new byte[1][];
        int res = utils.TSMCryptoSM2Encrypt(handle, input, publicSM2Key, sm2CipherFormat.ordinal(), output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 释放SM2算法环境内存 free
     * @throws SMException
     */
    public void free() throws SMException {
        // Calling free twice is harmless: a zero handle returns without a native call. The handle
        // is cleared only after the native free succeeds, so on failure it keeps its old value.
        if (handle == 0) {
            return;
        }
        int res = utils.TSMCryptoSM2Free(handle);
        if (res != 0) {
            throw new SMException(res);
        }
        handle = 0;
    }

    /**
     * SM2算法初始化 initContext
     * @throws SMException
     */
    public void initContext() throws SMException {
        long[] i = new long[1];
        // A null private key creates a context without one. The handle is assigned only on
        // success, so a failed init leaves any previous handle in place.
        int res = utils.TSMCryptoSM2Init(null, i);
        if (res != 0) {
            throw new SMException(res);
        }
        handle = i[0];
    }

    /**
     * 使用已有的私钥初始化SM2算法环境 initContextWithKey
     * @param privateKey 已有SM2算法的私钥
     * @throws SMException
     */
    public void initContextWithKey(String privateKey) throws SMException {
        long[] i = new long[1];
        // Same as initContext, but the context is created with the given private key.
        int res = utils.TSMCryptoSM2Init(privateKey, i);
        if (res != 0) {
            throw new SMException(res);
        }
        handle = i[0];
    }

    /**
     * 产生SM2算法的公私钥对 generateKeyPair
     * @return 公私钥对，下标0为公钥，下标1为私钥
     * @throws SMException
     */
    public String[] generateKeyPair() throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        String[] pk = new String[1];
        String[] sk = new String[1];

        int res = utils.TSMCryptoSM2KeyPairGenerate(handle, pk, sk);
        if (res != 0) {
            throw new SMException(res);
        }
        // The order is fixed: index 0 is the public key and index 1 the private key.
        return new String[]{pk[0], sk[0]};
    }

    /**
     * 以已有的SM2算法私钥，来产生SM2算法公钥.
     * @param privateSM2Key 已有算法私钥
     * @return 公钥
     * @throws SMException
     */
    public String generatePublicKey(String privateSM2Key) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        String[] pk = new String[1];
        int res = utils.TSMCryptoSM2PublicKeyGenerate(handle, privateSM2Key, pk);
        if (res != 0) {
            throw new SMException(res);
        }
        return pk[0];
    }

    /**
     * 使用SM2算法的签名方法对外部数据进行签名 sign
     * @param input 需要签名的外部数据明文
     * @param privateSM2Key 私钥
     * @param publicSM2Key 公钥
     * @param userId 用户ID
     * @return 签名后的数据
     * @throws SMException
     */
    public byte[] sign(byte[] input, String privateSM2Key, String publicSM2Key, String userId) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        byte[][] output = new byte[1][];
        // The default signature format kSM2SignRSASN1Encode matches the one verify uses. A
        // signature from signWithFormat with another format needs verifyWithFormat with that
        // format.
        int res = utils.TSMCryptoSM2Sign(handle, input, privateSM2Key, publicSM2Key, userId, SMTypes.SM2SignFormat.kSM2SignRSASN1Encode.ordinal(), output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * 使用SM2算法的签名方法对外部数据进行签名 sign with ResultType
     * @param input 需要签名的外部数据明文
     * @param privateSM2Key 私钥
     * @param publicSM2Key 公钥
     * @param userId 用户ID
     * @param resultType 签名后的数据类型
     * @return 签名后的数据
     * @throws SMException
     */
    public byte[] signWithFormat(byte[] input, String privateSM2Key, String publicSM2Key, String userId, SMTypes.SM2SignFormat resultType) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        byte[][] output = new byte[1][];
        int res = utils.TSMCryptoSM2Sign(handle, input, privateSM2Key, publicSM2Key, userId, resultType.ordinal(), output);
        if (res != 0) {
            throw new SMException(res);
        }
        return output[0];
    }

    /**
     * SM2算法使用公钥验签方法对外部数据验签 verify
     * @param input 需要验签的外部数据明文
     * @param publicSM2Key 公钥
     * @param signedData 签名后的数据
     * @param userId 用户ID
     * @return true-验签成功 false-验签失败
     * @throws SMException
     */
    public boolean verify(byte[] input, String publicSM2Key, byte[] signedData, String userId) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        // The native argument order differs from this method's parameters: userId comes before
        // signedData.
        int res = utils.TSMCryptoSM2Verify(handle, input, publicSM2Key, userId, signedData, SMTypes.SM2SignFormat.kSM2SignRSASN1Encode.ordinal());
        // 签名不匹配
        if (-51003 == res) {
            return false;
        } else if (res != 0) {
            throw new SMException(res);
        }
        return true;
    }

    /**
     * SM2算法使用公钥验签方法对外部数据验签 verify with SignedDataType
     * @param input 需要验签的外部数据明文
     * @param publicSM2Key 公钥
     * @param signedData 签名后的数据
     * @param userId 用户ID
     * @param signedDataType 签名后的数据类型
     * @return true-验签成功 false-验签失败
     * @throws SMException
     */
    public boolean verifyWithFormat(byte[] input, String publicSM2Key, byte[] signedData, String userId, SMTypes.SM2SignFormat signedDataType) throws SMException {
        if (handle == 0) {
            throw new SMException(-6501);
        }
        int res = utils.TSMCryptoSM2Verify(handle, input, publicSM2Key, userId, signedData, signedDataType.ordinal());
        // Only -51003 (signature mismatch) yields false. Any other nonzero code, such as a bad key
        // or malformed signature data, throws instead.
        if (-51003 == res) {
            return false;
        } else if (res != 0) {
            throw new SMException(res);
        }
        return true;
    }

    /**
     * SM2算法上下文
     */
    public long handle;
}
