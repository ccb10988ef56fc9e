/*
 * Holds settings for the SM cryptography setup: serial numbers, header names, certificate file
 * names and a licence certificate. Three public values are chosen between a debug and a release
 * variant by calling SMOnlineUtils.isSMOnline() during static initialisation, so each choice stays
 * fixed while the class is loaded. Because those fields call a method, they are not compile-time
 * constants; they are read at run time rather than copied into callers.
 */
package com.didi.didipay.pay.constant;

import com.didi.didipay.pay.util.SMOnlineUtils;

/**
 * 国密相关常量
 */
public class DidipaySMConstants {
    // 国密测试环境序列号
    private static final String SN_DEBUG = "202207200101000000000000000000010101";

    // 国密正式环境序列号
    private static final String SN_RELEASE = "202208040101000000000000000000010101";

    public static final String RAVEN_KEY = "juR+Mk51G3nES28lrn91eA==";

    public static final String SM_HEADER_GM_L3_DATA_STANDARD = "GM_L3_DATA_STANDARD";

    public static final String DD_SERIAL_NO = "dd_Serial_No";

    /**
     * This header name and SM_HEADERS_DIGITAL_ENVELOPE_ALGORITHM are lowercase with an x- prefix,
     * unlike SM_HEADER_GM_L3_DATA_STANDARD, whose value is uppercase.
     */
    public static final String SM_HEADER_CALLEE_ENCRYPT_SN = "x-callee-encrypt-sn";
    /**
     * 国密公钥存储文件
     */
    private static final String DEBUG_PUBLIC_KEY = "DIDIPAY_SM_DEBUG.cer";
    private static final String RELEASE_PUBLIC_KEY = "DIDIPAY_SM_PREPAY.cer";
    /**
     * When isSMOnline() returns true, the release certificate file name is chosen; when it returns
     * false, the debug file name is chosen.
     */
    public static final String PUBLIC_KEY_CER = SMOnlineUtils.isSMOnline() ?
            RELEASE_PUBLIC_KEY : DEBUG_PUBLIC_KEY;

    /**
     * 用户侧国密证书appId
     */
    public static final String USER_APPID = "YOUR_USER_APPID";

    /**
     * 用户侧 License
     */
    public static final String USER_LICENCE_CERT =
            "-----BEGIN CERTIFICATE-----\n" +
                    "MIICpzCCAk6gAwIBAgIJMTAwMDAwMTE3MAoGCCqBHM9VAYN1MIHAMQswCQYDVQQG\n" +
                    "EwJDTjESMBAGA1UECAwJR3Vhbmdkb25nMREwDwYDVQQHDAhTaGVuemhlbjE6MDgG\n" +
                    "A1UECgwxU2hlbnpoZW4gVGVuY2VudCBDb21wdXRlciBTeXN0ZW1zIENvbXBhbnkg\n" +
                    "TGltaXRlZDEMMAoGA1UECwwDRmlUMRowGAYDVQQDDBFUZW5jZW50U00gUm9vdCBD\n" +
                    "QTEkMCIGCSqGSIb3DQEJARYVVGVuY2VudFNNQHRlbmNlbnQuY29tMCIYDzIwMjIw\n" +
                    "NzA1MDYxMDU2WhgPMjEyMjA2MTEwNjEwNTZaMIGKMQswCQYDVQQGEwJDTjESMBAG\n" +
                    "A1UECAwJR1VBTkdET05HMREwDwYDVQQHDAhTSEVOWkhFTjEVMBMGA1UECgwMVGVu\n" +
                    "Y2VudCBJbmMuMRgwFgYDVQQLDA/kupHpvI7lrp7pqozlrqQxFDASBgNVBAMMC1RT\n" +
                    "TSBsaWNlbnNlMQ0wCwYDVQQNDARkaWRpMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0D\n" +
                    "QgAEcPXrZW4RDSaOIGNt/xEQj9eCGClvFWbd4gOb/TIf4Pxn9R/C9qnqRwcAW/Ae\n" +
                    "gw0ToqE/u8N4RqU8b/qkrozqgaNhMF8wHwYDVR0jBBgwFoAUoHUwm/JhjsLU0gyx\n" +
                    "BmEGzO3vkAwwHQYDVR0OBBYEFK13ah6ThVtJJx4nPZjTamhVqG/SMAwGA1UdEwEB\n" +
                    "/wQCMAAwDwYDVR0PAQH/BAUDAwc4ADAKBggqgRzPVQGDdQNHADBEAiB2eWCuNJJe\n" +
                    "VJZ8Xa3B6fk/ysrQiAKxphIivahf7HdO8QIgFhFef2UuYJ0DkBkWWQB0n2xwzntj\n" +
                    "20d/VhKkEJzVx/w=\n" +
                    "-----END CERTIFICATE-----";


    /**
     * debug 根证书
     */
    private static final String[] DEBUG_ROOT_CERS = new String[]{
            "CFCA_ACS_TEST_SM2_CA.cer",
            "CFCA_ACS_TEST_SM2_OCA31.cer",
            "CFCA_ACS_TEST_SM2_OCA33.cer"};

    /**
     * 正式 根证书
     */
    private static final String[] RELEASE_ROOT_CERS = new String[]{
            "CFCA_CS_SM2_CA.cer",
            "CFCA_ACS_SM2_OCA31.cer",
            "CFCA_ACS_SM2_OCA33.cer"};


    /**
     * Chosen the same way as PUBLIC_KEY_CER. Readers get the selected private array itself, so
     * writing to an element changes it for every reader.
     */
    public static final String[] PUBLIC_KEY_CERS = SMOnlineUtils.isSMOnline()
            ? RELEASE_ROOT_CERS : DEBUG_ROOT_CERS;


    public static final String SM_HEADERS_DIGITAL_ENVELOPE_ALGORITHM = "x-digital-envelope-algorithm";

    /**
     * Unlike the other chosen values, SN is not final, so assigning it elsewhere replaces the
     * value chosen at initialisation.
     */
    public static String SN = SMOnlineUtils.isSMOnline()
            ? SN_RELEASE : SN_DEBUG;

    /**
     * 公钥存储文件名称
     */
    public static final String PUBLIC_KEY_DATA = "public_key_data";
}
