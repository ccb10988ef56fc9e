/*
 * Contract for supplying the environment, app identity, platform type, language and token.
 */
package com.didi.express.ps_foundation.privacy.net;

public interface IConfig {
    PrivacyEnv getEnv();

    String getAppKey();

    String getAppVersion();

    int getPlatformType();

    String getLang();

    String getToken();
}
