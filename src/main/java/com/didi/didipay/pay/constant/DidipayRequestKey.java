/*
 * Lists snake_case parameter names as string constants, which the compiler copies into the classes
 * that use them.
 */
package com.didi.didipay.pay.constant;

public class DidipayRequestKey {
    /**
     * Every value here is its field name in lowercase; for example, CLIENT_SOURCE is
     * client_source.
     */
    public static final String CLIENT_SOURCE = "client_source";
    public static final String USAGE_SCENE = "usage_scene";
    public static final String AUTH_SCENE = "auth_scene";
    public static final String BIOMETRIC_PAY_SCENE = "biometric_pay_scene";
    public static final String AUTH_TYPE = "auth_type";
    public static final String OS_TYPE = "os_type";
    public static final String DEVICE_NO = "device_no";
    /**
     * This is separate from DidipayIntentExtraParams.SESSION_ID, whose value is sessionId, so the
     * two strings never match.
     */
    public static final String SESSION_ID = "session_id";
    public static final String APP_VERSION = "app_version";
    public static final String SDK_VERSION = "sdk_version";
    public static final String APP_SOURCE = "app_source";
    public static final String EXTRA_INFO = "extra_info";
    public static final String ENC_KEY = "enc_key";
    public static final String ENC_KEY_ID = "enc_key_id";
    public static final String ENC_ALG_TYPE = "enc_alg_type";
}
