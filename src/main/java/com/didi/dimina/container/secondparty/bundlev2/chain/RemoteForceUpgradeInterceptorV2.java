package com.didi.dimina.container.secondparty.bundlev2.chain;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.VersionUtil;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 强制升级
 * 根据依赖包的版本和限定的版本比较
 **/
public final class RemoteForceUpgradeInterceptorV2 implements PackageTask {
    public static final String TAG = "Dimina-PM RemoteForceUpgradeInterceptorV2";

    public static final RemoteForceUpgradeInterceptorV2 INSTANCE = new RemoteForceUpgradeInterceptorV2();

    @Nullable
    @Override
    public Object intercept(@Nullable DMMina mina, @NotNull InterceptorConfig config,
                            @NotNull String threadName,
                            @NotNull Continuation<? super InterceptorConfig> $completion) {

        // Same rules as the local check, but read from config.remoteDmConfigBean and written to config.remoteErrCode, so
        // config.localErrCode is never touched. With config.remoteDmConfigBean null both checks are skipped and config.remoteErrCode is
        // kept as it was.
        if (config.remoteDmConfigBean != null
                && config.remoteErrCode == 9999) {
            //appid 强制升级
            String forceVersion = mina != null && mina.getConfig() != null
                    && mina.getConfig().getForceUpdateConfig() != null ? mina.getConfig().getForceUpdateConfig().getMinAppVersion() : "";

            forceVersion = TextUtils.isEmpty(forceVersion) ? "" : forceVersion;

            // Only a positive VersionUtil.compare result fails the remote package; zero or negative
            // keeps 9999.
            if (!TextUtils.isEmpty(forceVersion) && VersionUtil.compare(forceVersion,
                    config.remoteDmConfigBean.getJsAppVersionCode()) > 0) {
                config.remoteErrCode = -601;
                LogUtil.e(TAG, "远程包校验 AppVersion 较低  forceVersion:" + forceVersion
                        + "   localVersion:" + config.remoteDmConfigBean.getJsAppVersionCode());
            }
        }

        // config.remoteErrCode is re-read, so a -601 from the app check skips this SDK check.
        if (config.remoteDmConfigBean != null
                && config.remoteErrCode == 9999) {
            //jssdk id 强制升级
            String forceVersion = mina != null && mina.getConfig() != null
                    && mina.getConfig().getForceUpdateConfig() != null ?
                    mina.getConfig().getForceUpdateConfig().getMinSdkVersion() : "";

            forceVersion = TextUtils.isEmpty(forceVersion) ? "" : forceVersion;

            if (!TextUtils.isEmpty(forceVersion)
                    && VersionUtil.compare(forceVersion, config.remoteDmConfigBean.getJsSdkVersionCode()) > 0) {
                config.remoteErrCode = -602;
                LogUtil.e(TAG, "远程包校验 SDKVersion 较低  forceVersion:" + forceVersion
                        + "   localVersion:" + config.remoteDmConfigBean.getJsSdkVersionCode());
            }
        }


        return config;
    }

}
