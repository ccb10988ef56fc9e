package com.didi.ifx.license;

import android.content.Context;

/**
 * 授权校验基类。应用内不带任何授权密钥，没有可据以验证的授权，因此任何 license 都不予通过。
 */
public class LicenseManager {

    protected final Context context;

    private boolean authorized;

    public LicenseManager(Context context) {
        this.context = context;
    }

    /**
     * Checks that license grants the feature range [minFeature, maxFeature]. No licence key ships
     * with the app, so no licence can be verified and every check is refused.
     */
    public boolean checkAuthorization(String license, int minFeature, int maxFeature) {
        authorized = false;
        return authorized;
    }

    /**
     * Whether the last authorized licence is still valid; false without an authorized licence.
     */
    public boolean checkValidity() {
        return authorized;
    }
}
