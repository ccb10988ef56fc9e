package com.gardatec.tsm;

import com.gardatec.utils.SMUtilsV2;

/**
 * 证书相关，用于解析及管理证书
 */
public class SMCert extends SMAlgoBase {

    /**
     * Getters return null for this code instead of throwing.
     */
    public static final int CERT_NOT_FOUND = -11200;

    public SMCert() {
    }

    /**
     * DER证书格式转换为PEM证书格式 convertDerToPem
     * @param type PEM证书格式类型
     * @param derBuf 需要转换的DER证书
     * @return PEM证书
     * @throws SMException
     */
    public static String convertDerToPem(SMTypes.TSMCertPEMType type, byte[] derBuf) throws SMException {
        String[] pemBuf = new String[1];
        int res = SMUtilsV2.TSMCertX509DER2PEM(type.ordinal(), derBuf, pemBuf);
        if (res != 0) {
            throw new SMException(res);
        }
        return pemBuf[0];
    }

    /**
     * PEM证书格式转换为DER证书格式 convertPemToDer
     * @param pemStr 需要转换的PEM证书
     * @return DER格式证书
     * @throws SMException
     */
    public static byte[] convertPemToDer(String pemStr) throws SMException {
        byte[][] derBuf = new byte[1][];
        int res = SMUtilsV2.TSMCertX509PEM2DER(pemStr, derBuf);
        if (res != 0) {
            throw new SMException(res);
        }
        return derBuf[0];
    }

    /**
     * 判断一个证书是否为根证书 checkRootCert
     * @param derBuf 需要验证的证书
     * @return true-为根证书 false-不是根证书
     * @throws SMException
     */
    public boolean checkRootCert(String derBuf) throws SMException {
        if (handle == 0) {
            // 证书环境未初始化
            throw new SMException(-6505);
        }
        // The flag is preset to 1. The result is true for any nonzero value left in it.
        int[] isRoot = new int[]{1};
        int res = utils.TSMCertCheckX509SM2CertRoot(handle, derBuf, isRoot);
        if (res != 0) {
            throw new SMException(res);
        }
        return isRoot[0] != 0;
    }

    /**
     * 清除上下文保存的所有项 clearItems
     * @throws SMException
     */
    public void clearItems() throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        int res = utils.TSMCertClearX509Items(handle);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * 释放证书环境 free
     * @throws SMException
     */
    public synchronized void free() throws SMException {
        // Synchronized with init. A zero handle returns without a native call, and the handle is
        // cleared only after a successful free.
        if (handle == 0) {
            return;
        }
        int res = utils.TSMCertFreeCtx(handle);
        if (res != 0) {
            throw new SMException(res);
        }
        handle = 0;
    }

    /**
     * 根据上下文中设置的项，生成 PEM 格式的证书请求 generateCsr
     * @return PEM格式证书请求
     * @throws SMException
     */
    public String generateCsr() throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        String[] csrBuf = new String[1];
        int res = utils.TSMCertGenX509SM2CSR(handle, csrBuf);
        if (res != 0) {
            throw new SMException(res);
        }
        return csrBuf[0];
    }

    /**
     * 生成证书 generateCert
     * @return 返回证书
     * @throws SMException
     */
    public String generateCert() throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        String[] csrBuf = new String[1];
        int res = utils.TSMCertGenX509SM2Cert(handle, csrBuf);
        if (res != 0) {
            throw new SMException(res);
        }
        return csrBuf[0];
    }

    /// region 证书请求解析
    /**
     * 获取 SM2 证书请求项 getCsrItem
     * @param der CSR内容
     * @param itemType 项类型
     * @return 获取到的项，如果没有返回null
     * @throws SMException
     */
    public byte[] getCsrItem(String der, SMTypes.TSMCertX509ItemType itemType) throws SMException {
        byte[][] pResult = new byte[1][];
        if (handle == 0) {
            throw new SMException(-6505);
        }
        // Seeded with 1 to request the first matching item. Only that item is returned, even if
        // there are more.
        int[] uiLen = new int[]{1};
        int nRet = utils.TSMCertGetX509SM2CSRItem(handle, der, itemType.getValue(), uiLen, pResult);
        if (nRet != 0) {
            if (nRet == CERT_NOT_FOUND) {
                return null;
            } else {
                throw new SMException(nRet);
            }
        }
        return pResult[0];
    }

    /**
     * 获取 SM2 证书请求项 getCsrItems
     * @param der CSR内容
     * @param itemType 项类型
     * @return 获取到的项，可能有多个，如果没有返回null
     * @throws SMException
     */
    public byte[][] getCsrItems(String der, SMTypes.TSMCertX509ItemType itemType) throws SMException {
        byte[][] pResult = new byte[1][];

        if (handle == 0) {
            throw new SMException(-6505);
        }
        // Seeded with 1 to request the first item. On return it holds the total number of matching
        // items.
        int[] uiCount = new int[]{1};
        int nRet = utils.TSMCertGetX509SM2CSRItem(handle, der, itemType.getValue(), uiCount, pResult);
        if (nRet != 0) {
            if (nRet == CERT_NOT_FOUND) {
                return null;
            } else {
                throw new SMException(nRet);
            }
        }
        int count = uiCount[0];
        if (count == 1) {
            // With a single item, the one-slot pResult array is itself the result.
            return pResult;
        }
        byte[][] s = new byte[count][];
        s[0] = pResult[0];
        // 按序号依次取出其余各项
        for (int i = 2; i <= count; i++) {
            uiCount[0] = i;
            // The slot is reset so that a stale earlier item cannot end up in the result.
            pResult[0] = null;
            nRet = utils.TSMCertGetX509SM2CSRItem(handle, der, itemType.getValue(), uiCount, pResult);
            // After the first item, a not-found code throws rather than returning null.
            if (nRet != 0) {
                throw new SMException(nRet);
            }
            s[i - 1] = pResult[0];
        }
        return s;
    }

    /**
     * 获取 SM2 证书项 getCertItem
     * @param der 证书内容
     * @param itemType 项类型
     * @return 获取到的证书项，如果没有返回null
     * @throws SMException
     */
    public byte[] getCertItem(String der, SMTypes.TSMCertX509ItemType itemType) throws SMException {
        byte[][] pResult = new byte[1][];

        if (handle == 0) {
            throw new SMException(-6505);
        }
        int[] uiLen = new int[]{1};
        int nRet = utils.TSMCertGetX509SM2CertItem(handle, der, itemType.getValue(), uiLen, pResult);
        if (nRet != 0) {
            if (nRet == CERT_NOT_FOUND) {
                return null;
            } else {
                throw new SMException(nRet);
            }
        }
        return pResult[0];
    }

    /**
     * 获取 SM2 证书项 getCertItems
     * @param der 证书内容
     * @param itemType 项类型
     * @return 获取到的证书项，可能有多个，如果没有返回null
     * @throws SMException
     */
    public byte[][] getCertItems(String der, SMTypes.TSMCertX509ItemType itemType) throws SMException {
        byte[][] pResult = new byte[1][];

        if (handle == 0) {
            throw new SMException(-6505);
        }
        int[] uiCount = new int[]{1};
        // Same protocol as getCsrItems: the first call requests item 1 and reports the total
        // count.
        int nRet = utils.TSMCertGetX509SM2CertItem(handle, der, itemType.getValue(), uiCount, pResult);
        if (nRet != 0) {
            if (nRet == CERT_NOT_FOUND) {
                return null;
            } else {
                throw new SMException(nRet);
            }
        }
        int count = uiCount[0];
        if (count == 1) {
            return pResult;
        }
        byte[][] s = new byte[count][];
        s[0] = pResult[0];
        // Fetches the remaining items by 1-based index into s[i - 1].
        for (int i = 2; i <= count; i++) {
            uiCount[0] = i;
            pResult[0] = null;
            nRet = utils.TSMCertGetX509SM2CertItem(handle, der, itemType.getValue(), uiCount, pResult);
            if (nRet != 0) {
                throw new SMException(nRet);
            }
            s[i - 1] = pResult[0];
        }
        return s;
    }

    /**
     * 初始化 init
     * @throws SMException
     */
    public synchronized void init() throws SMException {
        // Creates a context only when none exists. Repeated calls keep and reuse the current
        // handle, and the check runs under the same lock as free.
        if (handle == 0) {
            long[] i = new long[1];
            int res = utils.TSMCertInitCtx(i);
            if (res != 0) {
                throw new SMException(res);
            }
            handle = i[0];
        }
    }

    /**
     * 设置上下文中证书请求的项 setCsrCommonItems
     * @param countryName 国家
     * @param organizationName 组织
     * @param commonName 通用名称
     * @param organizationalUnit 机构单位
     * @param stateOrProvinceName 省份
     * @param localityName 城市
     * @param emailAddress 电邮地址
     * @throws SMException
     */
    public void setCsrCommonItems(String countryName, String organizationName, String commonName, String organizationalUnit,
                                  String stateOrProvinceName, String localityName, String emailAddress) throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        int res = utils.TSMCertSetX509CSRCommonItems(handle, countryName, organizationName, commonName, organizationalUnit, stateOrProvinceName, localityName, emailAddress);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * 设置上下文中证书的项 setCertCommonItems
     * @param caCert 提供CA证书
     * @param caPriKey 提供CA私钥
     * @param isCARequest 是否为请求CA证书
     * @param certSerialNum 证书序列号
     * @param csr 证书请求
     * @param verifyDays 证书有效天数
     * @throws SMException
     */
    public void setCertCommonItems(String caCert, String caPriKey, boolean isCARequest, String certSerialNum, String csr, int verifyDays) throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        // isCARequest is passed as 1 or 0.
        int res = utils.TSMCertSetX509CertCommonItems(handle, caCert, caPriKey, isCARequest ? 1 : 0, certSerialNum, csr, verifyDays);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * 设置上下文中的项（整数参数） setItem
     * @param itemType 项类型
     * @param isEncodeObject 项的整数参数
     * @throws SMException
     */
    public void setItem(SMTypes.TSMCertX509ItemType itemType, int isEncodeObject) throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        // The integer form sends null data and puts the integer in the length slot.
        int res = utils.TSMCertSetX509Item(handle, itemType.getValue(), null, isEncodeObject);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * 设置上下文中的项（数据） setItem
     * @param itemType 项类型
     * @param value 项的数据
     * @throws SMException
     */
    public void setItem(SMTypes.TSMCertX509ItemType itemType, byte[] value) throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        // value must not be null, because its length is read here after the handle check.
        int res = utils.TSMCertSetX509Item(handle, itemType.getValue(), value, value.length);
        if (res != 0) {
            throw new SMException(res);
        }
    }

    /**
     * 证书链验证 verifyChain
     * @param entityCert 实体证书
     * @param midCert 证书链中间证书
     * @return 验证成功返回true，失败时抛出异常
     * @throws SMException
     */
    public boolean verifyChain(String entityCert, String[] midCert) throws SMException {
        if (handle == 0) {
            throw new SMException(-6505);
        }
        int res = utils.TSMCertVerifyX509SM2CertChain(handle, entityCert, midCert);
        if (res != 0) {
            throw new SMException(res);
        }
        // This is always true when reached. Any failure has already thrown.
        return res == 0;
    }

    /**
     * 证书解析上下文
     */
    public long handle;
}
