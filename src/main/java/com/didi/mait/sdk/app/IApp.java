package com.didi.mait.sdk.app;

import android.content.Context;

import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;

/**
 * 应用实例对外暴露的接口。
 */
public interface IApp {

    /**
     * Getters of an app instance. AppInstance returns its live fields, so values change while
     * installing.
     */
    @Mait.Env
    int getEnv();

    @Mait.HostType
    int getHostType();

    String getAppId();

    Context getContext();

    boolean isLastAppCrash();

    boolean isMandatoryCheckEnabled();

    String getAppVersion();

    BundleConfig getCurBundleConfig();

    String getBundleDir();

    String getAssetsDir();

    BundleConfig getAssetsConfig();

    boolean isAllowExperimentSuite();

    /** The installed bundle is named by its app. */
    default String getBundleName() {
        return getAppId();
    }

    /** Installs take whole bundles; no patch install exists. */
    default boolean isPatch() {
        return false;
    }
}
