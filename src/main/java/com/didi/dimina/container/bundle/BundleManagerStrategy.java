package com.didi.dimina.container.bundle;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;

/**
 * Where a mini program's packages come from and how they are installed.
 */
public interface BundleManagerStrategy {

    /** Installs the mini program's packages and reports through the callback. */
    void install(DMMina mina, InstallCallback callback);

    interface InstallCallback {
        /** The locally available packages; nulls when there are none. */
        void onLocalInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig);

        void onSubPreInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig);

        /** Newer packages fetched from the server. */
        void onRemoteInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig);
    }

    interface SubpackageInfoCallback {
        void onSubpackageInfo(BundleConfig config);
    }
}
