package com.didi.unifylogin.base.utils;

import com.didi.sdk.util.MD5;

/** Signs a parameter string for the passport server. */
public class SignatureHelper {
    public static String getParamSig(String params) {
        return MD5.toMD5(params == null ? "" : params);
    }
}
