package com.didi.sdk.address;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.sdk.address.address.DidiAddressTheme;

/**
 * Makes the address library's API. Every member is static.
 */
public class DidiAddressApiFactory {

    private DidiAddressApiFactory() {
    }

    public static IDidiAddressApi createDidiAddress(Context context) {
        return createDidiAddress(context, null);
    }

    /** The API whose pages open with the given look (null: the default). */
    public static IDidiAddressApi createDidiAddress(Context context, DidiAddressTheme theme) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        return new DidiAddressApiImpl(theme);
    }
}
