/*
 * Binds the device token manager singleton lazily: initManager, or init, fetches the manager once
 * under the wrapper's lock and installs a callback whose enabled and allowed checks both return
 * true. Until that happens, getSessionId returns an empty string instead of touching the manager.
 */
package com.didi.security.uuid.adapter;

import android.content.Context;

import com.didi.security.uuid.ApolloCallBack;
import com.didi.security.uuid.newtoken.DeviceTokenManager2;

public class DeviceTokenWrapper {
    public static final String wafBlockKey = "pub_tech_native_waf_block_501_bt";
    public DeviceTokenManager2 manager;

    public static class SigletonInstance {
        public static final DeviceTokenWrapper instance = new DeviceTokenWrapper();

        public static DeviceTokenWrapper getInstance() {
            return instance;
        }
    }

    public static DeviceTokenWrapper getInstance() {
        return SigletonInstance.getInstance();
    }

    public String getDeviceToken() {
        return "";
    }

    public String getSessionId() {
        if (manager != null) {
            return manager.getSessionId();
        }
        return "";
    }

    public String getEncryptedToken(String message) {
        return "";
    }

    /**
     * This is synchronized together with init, so concurrent first calls fetch the manager and
     * register the callback at most once. Later calls do nothing.
     */
    public synchronized void initManager() {
        if (manager == null) {
            manager = DeviceTokenManager2.getInstance();
            if (manager != null) {
                registerCallback();
            }
        }
    }

    public synchronized void init(Context context) {
        initManager();
    }


    /**
     * Requires manager to be non-null; initManager only calls it after that check.
     */
    public final void registerCallback() {
        manager.setCallback(new ApolloCallBack() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isAllowed() {
                return true;
            }
        });
    }
}
