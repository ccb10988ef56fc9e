package com.didi.dimina.container.util;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;

/**
 * Asks the host whether a privacy-relevant container function may run.
 */
public class PrivacyUtil {

    /**
     * Asks callback, or when it is null the privacy callback in the mini program's config. With
     * neither, the host has set no limit and the function may run.
     */
    public static boolean isAllowed(DMMina mina, PrivacyFunction function, DMConfig.PrivacyCallback callback) {
        if (callback == null && mina != null && mina.getConfig() != null
                && mina.getConfig().getCallbackConfig() != null) {
            callback = mina.getConfig().getCallbackConfig().getPrivacyCallback();
        }
        return callback == null || callback.isAllowed(function);
    }
}
