package com.didi.sdk.push.dpush;

/**
 * Where the app's long connection goes and how it names itself there.
 */
public interface DiDiPushDataGenerator {
    String getAppId();

    String getIP();

    Integer getPushRole();

    int getPort();
}
