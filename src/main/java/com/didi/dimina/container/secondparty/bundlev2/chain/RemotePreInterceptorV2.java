package com.didi.dimina.container.secondparty.bundlev2.chain;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaPerformance;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.secondparty.util.Trace4DiUtil;
import com.didi.dimina.container.util.DebugKitStoreUtil;
import com.didi.dimina.container.util.LogUtil;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 远程包校验-前置步骤
 **/
public final class RemotePreInterceptorV2 implements PackageTask {

    public static final String TAG = "Dimina-PM RemotePreInterceptorV2";

    public static final RemotePreInterceptorV2 INSTANCE = new RemotePreInterceptorV2();

    @Nullable
    @Override
    public Object intercept(@Nullable DMMina mina, @NotNull InterceptorConfig config,
                            @NotNull String threadName,
                            @NotNull Continuation<? super InterceptorConfig> $completion) {
        // 性能打点
        reportPerformance(mina, config);
        // 调试：是否允许远程包下载
        String limitDownload = DebugKitStoreUtil.getDownloadLimit(config.jsAppId);
        // Only this exact string blocks remote install; null or any other value continues.
        // Performance has already been reported at this point, and the early return skips the
        // config.localDmConfigBean default below.
        if (TextUtils.equals("debugkit_dload_limittrue", limitDownload)) {
            LogUtil.e(TAG, "进入开发者模式, 不执行远程安装  ");
            config.remoteErrCode = -411;
            return config;
        }
        // Later steps such as FileVerifyInterceptorV2 call config.localDmConfigBean methods without a null check.
        if (config.localDmConfigBean == null) {
            config.localDmConfigBean = new DMConfigBean();
        }
        return config;
    }

    public final void reportPerformance(DMMina dmMina, InterceptorConfig config) {
        // Trace4DiUtil.traceRemoteInstallStart is called even without a mina, and then receives -1.
        Trace4DiUtil.traceRemoteInstallStart(dmMina != null ? dmMina.getId() : -1);
        if (dmMina == null) {
            return;
        }
        DMMinaPerformance performance = dmMina.getPerformance();
        // getPerformance() may return null; remoteInstallStart() is then skipped.
        if (performance != null) {
            performance.remoteInstallStart();
        }
    }
}
