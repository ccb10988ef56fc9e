/*
 * Creates IDidiAddressApi instances after initialising SystemUtil with the given context, and
 * sends the address logout local broadcast. The class holds only static members and cannot be
 * constructed.
 */
package com.didi.address;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.util.SystemUtil;

public class DidiAddressApiFactory {

    /**
     * Any call to the constructor throws, so all use goes through the static methods.
     */
    public DidiAddressApiFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    /**
     * 创建DidiAddressApiImpl
     */
    public static IDidiAddressApi create(Context context) {
        // A null context fails fast with a RuntimeException before SystemUtil is touched.
        // Otherwise SystemUtil.init runs on every call, then a new instance without a theme is
        // returned.
        if (context == null) {
            throw new RuntimeException("context is null");
        } else {
            initSystem(context);
            return new DidiAddressApiImpl();
        }
    }

    /**
     * 使用指定主题创建DidiAddressApiImpl
     */
    public static IDidiAddressApi create(Context context, DidiAddressTheme theme) {
        if (context == null) {
            throw new RuntimeException("context is null");
        } else {
            initSystem(context);
            return new DidiAddressApiImpl(theme);
        }
    }

    public static void initSystem(Context context) {
        SystemUtil.init(context);
    }

    /**
     * The intent goes through LocalBroadcastManager, so only receivers registered with it in this
     * process see the action.
     */
    public static void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent("sdk_address_logout_broadcast_action");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
