package com.sdk.address;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.sdk.address.address.DidiAddressTheme;

/**
 * Gives the address pages' API. Every member is static.
 */
public class DidiAddressApiFactory {

    private DidiAddressApiFactory() {
    }

    public static IDidiAddressApi create(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        return new DidiAddressApiImpl();
    }

    /** The API whose pages open with the given look. */
    public static IDidiAddressApi create(Context context, DidiAddressTheme theme) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        return new DidiAddressApiImpl(theme);
    }
}
