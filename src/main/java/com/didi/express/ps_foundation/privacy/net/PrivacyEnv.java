/*
 * Two environments, DEBUG and RELEASE.
 */
package com.didi.express.ps_foundation.privacy.net;

public enum PrivacyEnv {
    DEBUG,
    RELEASE;

    /**
     * Builds a new array on each call, in declaration order, so callers may change it without
     * affecting anyone else.
     */
    public static PrivacyEnv[] getAllEnvs() {
        PrivacyEnv ENVS[] = new PrivacyEnv[]
                {
                        PrivacyEnv.DEBUG,
                        PrivacyEnv.RELEASE
                };
        return ENVS;
    }
}
