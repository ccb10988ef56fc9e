/*
 * Extends DMMina so that pre-install runs through the BundleManager singleton and reacts to three
 * install callbacks: local, sub-package and remote results. Each result is checked against the
 * NO_VERSION_BUNDLE_CONFIG sentinel and for nulls before the code stores bundle configs, sets
 * mPreInstallStatus and notifies the caller's actions and the InstallStatus listener. The local
 * and remote paths both call onPreInstallComplete and set the status to 4. release unregisters
 * this instance from the manager before the parent release runs.
 */
package com.didi.dimina.container;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.bundle.BundleManager;
import com.didi.dimina.container.bundle.BundleManagerStrategy;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.mina.IDMCommonAction;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.TraceUtil;

public class DMMinaV2 extends DMMina {

    public DMMinaV2(@Nullable FragmentActivity context, int index, DMConfig config) {
        super(context, index, config);
        LogUtil.info("DMMina", "---->DMMinaV2 ");
    }

    @Override
    public void preInstall(
            @Nullable IDMCommonAction<Void> localComplete,
            @Nullable IDMCommonAction<Void> remoteComplete,
            @Nullable IDMCommonAction<InstallStatus> stateChangeListener) {
        // Every listener argument may be null, so each one is checked before it is called.
        TraceUtil.trackEvent(mLaunchId, "dmmina_pre_install","localComplete: "+localComplete+
                ", remoteComplete: "+remoteComplete+ ", stateChangeListener: "+stateChangeListener);
        // 2: local pre-install started
        mPreInstallStatus = 2;
        if (null != stateChangeListener) {
            stateChangeListener.callback(InstallStatus.START);
        }
        // The install callbacks below are the only places where pre-install state moves past 2.
        // release later calls unregister on the same manager with this instance.
        BundleManager.getInstance().install(this, new BundleManagerStrategy.InstallCallback() {
            @Override
            public void onLocalInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                LogUtil.info("Dimina-PM DMMinaV2", "接受到本地安装结果, onLocalInstalled()-> jsSdkConfig=" + jsSdkConfig + "\t jsAppConfig=" + jsAppConfig);
                // Both configs must be the sentinel itself (an identity check, not equals) for
                // this branch. It finishes pre-install without storing any local config, in this
                // order: localComplete, the stored complete action, LOCAL_COMPLETE,
                // BUNDLE_CONFIG_VALID, then onPreInstallComplete.
                if (jsAppConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG && jsSdkConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG) {
                    // 4: pre-install complete
                    mPreInstallStatus = 4;
                    if (null != localComplete) {
                        localComplete.callback(null);
                    }
                    // The field is read once into a local, so the null check and the call see the
                    // same value.
                    IDMCommonAction<Void> completeAction = mPreInstallCompleteAction;
                    if (null != completeAction) {
                        completeAction.callback(null);
                    }
                    if (null != stateChangeListener) {
                        stateChangeListener.callback(InstallStatus.LOCAL_COMPLETE);
                        stateChangeListener.callback(InstallStatus.BUNDLE_CONFIG_VALID);
                    }
                    onPreInstallComplete();
                    return;
                }

                // This branch runs only when launch mode is 1 and both configs are null. It
                // reports error -1000 and LOAD_PACKAGE_FAIL, and falls back only if the launch
                // config enables it.
                if (mLaunchMode == 1 && jsAppConfig == null && jsSdkConfig == null) {
                    TraceUtil.trackEvent(getId(),"launch_exit_empty_bundle_download_failed", "mina index: "+getId());
                    mComponentListener.onError(-1000, "包管理失败,无资源包");
                    if (stateChangeListener != null) {
                        stateChangeListener.callback(InstallStatus.LOAD_PACKAGE_FAIL);
                    }
                    if (getConfig().getLaunchConfig().isFallbackEnabled()) {
                        fallback();
                    }
                    return;
                }

                // This return also catches the case of both configs null with a launch mode other
                // than 1. No listener is told, and the status stays at 2.
                if (jsAppConfig == null || jsSdkConfig == null) {
                    return;
                }
                LogUtil.info("Dimina-PM DMMinaV2", "本地安装jsAppVersion:" + jsAppConfig.versionCode + "  jsSdkVersion:" + jsSdkConfig.versionCode);
                // 本地资源包ready
                getLifecycle().onLocalBundleReady();

                setLocalBundleConfig(jsAppConfig, jsSdkConfig);
                if (null != localComplete) {
                    localComplete.callback(null);
                }
                if (null != stateChangeListener) {
                    stateChangeListener.callback(InstallStatus.LOCAL_COMPLETE);
                    stateChangeListener.callback(InstallStatus.BUNDLE_CONFIG_VALID);
                }
            }

            @Override
            public void onSubPreInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                LogUtil.info("Dimina-PM DMMinaV2","onSubPreInstalled 结束");
                // Only the status is reported here; the sub-package configs are not stored.
                if (null != stateChangeListener) {
                    stateChangeListener.callback(InstallStatus.SUB_PRE_COMPLETE);
                }
            }

            @Override
            public void onRemoteInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                LogUtil.info("Dimina-PM DMMinaV2", "接受到remote安装结果, onRemoteInstalled()-> jsSdkConfig=" + jsSdkConfig + "\t jsAppConfig=" + jsAppConfig);
                // A sentinel pair from the remote install is ignored, and so is a pair with only
                // one config present.
                if (jsAppConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG && jsSdkConfig == BundleConfig.NO_VERSION_BUNDLE_CONFIG) {
                    return;
                }
                if (jsAppConfig != null && jsSdkConfig != null) {
                    mRemoteJsAppBundleConfig = jsAppConfig;
                    mRemoteJsSdkBundleConfig = jsSdkConfig;
                    // onPreInstallComplete runs before remoteComplete and REMOTE_COMPLETE are
                    // sent, so it sees the remote configs just stored.
                    mPreInstallStatus = 4;
                    onPreInstallComplete();
                    if (null != remoteComplete) {
                        remoteComplete.callback(null);
                    }
                    if (null != stateChangeListener) {
                        stateChangeListener.callback(InstallStatus.REMOTE_COMPLETE);
                    }
                    LogUtil.info("Dimina-PM DMMinaV2", "结束远程安装");
                }
            }
        });
    }

    @Override
    public void release(boolean clear) {
        // The instance is unregistered first, so the manager is detached before the parent
        // releases the rest.
        BundleManager.getInstance().unregister(this);
        super.release(clear);
    }
}
