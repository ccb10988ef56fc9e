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
public final class LocalForceUpgradeInterceptorV2 implements PackageTask {

    public static final String TAG = "Dimina-PM ForceUpgradeInterceptorV2";

    public static final LocalForceUpgradeInterceptorV2 INSTANCE = new LocalForceUpgradeInterceptorV2();

    @Nullable
    @Override
    public Object intercept(@Nullable DMMina mina, @NotNull InterceptorConfig config,
                            @NotNull String threadName,
                            @NotNull Continuation<? super InterceptorConfig> $completion) {
        // Only a config.localErrCode of 9999 is checked; any other value passes through unchanged.
        if (config.localErrCode == 9999) {
            //appid 强制升级
            String forceVersion = mina != null && mina.getConfig() != null
                    && mina.getConfig().getForceUpdateConfig() != null ?
                    mina.getConfig().getForceUpdateConfig().getMinAppVersion() : "";

            // A missing mina, config or force-update config, or a null version, all collapse to an empty string,
            // which turns the check off.
            forceVersion = TextUtils.isEmpty(forceVersion) ? "" : forceVersion;

            // Only a positive VersionUtil.compare result fails; zero or negative keeps 9999.
            if (!TextUtils.isEmpty(forceVersion) && VersionUtil.compare(forceVersion, config.localDmConfigBean.getJsAppVersionCode()) > 0) {
                config.localErrCode = -601;
                LogUtil.e(TAG, "本地校验 AppVersion 较低  forceVersion:" + forceVersion
                        + "   localVersion:" + config.localDmConfigBean.getJsAppVersionCode());
            }
        }

        // config.localErrCode is re-tested, so the SDK check is skipped once the app check set -601, and -601
        // takes precedence over -602.
        if (config.localErrCode == 9999) {
            //jssdk id 强制升级
            String forceVersion = mina != null && mina.getConfig() != null &&
                    mina.getConfig().getForceUpdateConfig() != null ?
                    mina.getConfig().getForceUpdateConfig().getMinSdkVersion() : "";

            forceVersion = TextUtils.isEmpty(forceVersion) ? "" : forceVersion;

            if (!TextUtils.isEmpty(forceVersion) && VersionUtil.compare(forceVersion,
                    config.localDmConfigBean.getJsSdkVersionCode()) > 0) {
                config.localErrCode = -602;
                LogUtil.e(TAG, "本地校验 SDKVersion 较低  forceVersion:" + forceVersion
                        + "   localVersion:" + config.localDmConfigBean.getJsSdkVersionCode());
            }
        }

        return config;
    }

}
