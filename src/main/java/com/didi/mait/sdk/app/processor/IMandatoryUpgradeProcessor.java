package com.didi.mait.sdk.app.processor;

import com.didi.mait.sdk.Mait;

/**
 * Told when a remote config that must be applied at once arrives while the app is already loading.
 */
public interface IMandatoryUpgradeProcessor {

    void process(String appId, @Mait.Env int env);
}
