package com.didi.mait.sdk.installer;

import com.didi.mait.sdk.bean.BundleConfig;

/**
 * Hears the end of each install step with its InstallErrorCode and the config then in force.
 */
public interface InstallCallback {

    void onLocalInstallFinished(int result, BundleConfig config);

    void onRemoteInstallFinished(int result, BundleConfig config);
}
