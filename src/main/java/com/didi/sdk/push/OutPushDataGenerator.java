package com.didi.sdk.push;

/**
 * The app type the app reports with its push ids.
 */
public interface OutPushDataGenerator {
    String getAppType();
}
