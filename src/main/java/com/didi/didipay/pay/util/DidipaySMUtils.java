package com.didi.didipay.pay.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Entry to the national-algorithm (SM2/SM4) request encryption. The server public key is kept
 * here once the server sends it. This build carries no SM crypto engine, so nothing is encrypted:
 * transformSMData gives null (callers then send the plain request), smDataTransformJson gives null
 * (callers then report a network error) and encryptSm4 gives "" (nothing is reported in plain).
 */
public class DidipaySMUtils {

    private static final String PREFS = "didipay_sm";

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setPubKeyData(Context context, String publicKeyData, String serialNo) {
        init(context);
        if (sContext == null) {
            return;
        }
        sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("public_key_data", publicKeyData)
                .putString("serial_no", serialNo)
                .apply();
    }

    /**
     * {encrypted body, key data json}, or null when the data cannot be encrypted.
     */
    public static String[] transformSMData(String data) {
        return null;
    }

    public static JSONObject smDataTransformJson(String signature, String encryptKey, String encryptData, String zek, String zak) {
        return null;
    }

    public static String encryptSm4(String data) {
        return "";
    }
}
