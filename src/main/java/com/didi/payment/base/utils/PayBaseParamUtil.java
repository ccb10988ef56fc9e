package com.didi.payment.base.utils;

import android.content.Context;

import com.didi.payment.base.proxy.CommonProxyHolder;

import java.util.HashMap;

/**
 * Base request params the host supplies through CommonProxyHolder.
 */
public class PayBaseParamUtil {

    /**
     * A new map each call; empty when no common proxy is set or it gives none.
     */
    public static HashMap<String, Object> getBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        CommonProxyHolder.ICommonProxy proxy = CommonProxyHolder.getCommonProxy();
        if (proxy != null) {
            HashMap<String, Object> base = proxy.getBaseParams(context);
            if (base != null) {
                params.putAll(base);
            }
        }
        return params;
    }

    /**
     * One base param as text, or null when it is absent.
     */
    public static String getStringParam(Context context, String key) {
        Object value = getBaseParams(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** One base param as the host gave it, or null. */
    public static Object getParam(Context context, String key) {
        return getBaseParams(context).get(key);
    }

    /** The user's token was refused: the host signs the user in again. */
    public static void handleTokenInvalid(Context context) {
        CommonProxyHolder.ICommonProxy proxy = CommonProxyHolder.getCommonProxy();
        if (proxy != null) {
            proxy.doLogin(context);
        }
    }
}
