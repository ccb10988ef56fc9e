package com.didi.sdk.signkylib;

import java.security.SecureRandom;

/**
 * Keys the app signs and encrypts local data with. The phone key is drawn once per process.
 */
public final class SignKeyUtil {

    private static final SignKeyUtil INSTANCE = new SignKeyUtil();

    private final String mPhoneSignKey;

    private SignKeyUtil() {
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        mPhoneSignKey = sb.toString();
    }

    public static SignKeyUtil getInstance() {
        return INSTANCE;
    }

    public String getPhoneSignKey() {
        return mPhoneSignKey;
    }
}
