/*
 * Compares the jsAppId and jsSdkId the caller placed in InterceptorConfig with the values read
 * from the asset config bean, and on a mismatch logs the asset config and writes an error code
 * into config.localErrCode. Both return paths hand back the same config object, so the next step
 * of the chain sees the code. When the global config is in debug mode it also posts a long toast.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain;

import android.text.TextUtils;
import android.widget.Toast;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 校验 Asset 中读取的 jsAppId 与 JsSdkId 是否与传入的一致
 */
public final class AssetVerifyAppIdInterceptorV2 implements PackageTask {

    public static final String TAG = "Dimina-PM AssetVerifyAppIdInterceptorV2";

    /**
     * Shared instance; the class has no instance fields, so one object serves every call.
     */
    public static final AssetVerifyAppIdInterceptorV2 INSTANCE = new AssetVerifyAppIdInterceptorV2();

    /**
     * Never suspends: the result is returned directly and $completion is not used.
     */
    @Nullable
    @Override
    public Object intercept(@Nullable DMMina mina, @NotNull InterceptorConfig config,
                            @NotNull String threadName,
                            @NotNull Continuation<? super InterceptorConfig> $completion) {
        // Without config.assetDmConfigBean there is nothing to compare against, so config is returned untouched.
        if (config.assetDmConfigBean == null) {
            return config;
        }

        // TextUtils.equals counts two nulls as equal, so a value missing on both sides is a match.
        if (!TextUtils.equals(config.assetDmConfigBean.getJsAppId(), config.jsAppId) ||
                !TextUtils.equals(config.assetDmConfigBean.getJsSdkId(mina), config.jsSdkId)) {
            LogUtil.e(TAG, "!!!!!!!!!!!!!!! ------------  出现错误 ----------- !!!!!!!!!!!!!!!");
            LogUtil.e(TAG, "传入的jsAppId(或JsSdkId), 与 Asset 中读取的值不同");
            LogUtil.e(TAG, "asset配置:" + config.assetDmConfigBean);
            // When both pairs differ, -416 wins; -415 is set only when just the second pair
            // differs. The chain is not stopped here; only config.localErrCode records the mismatch.
            if (!TextUtils.equals(config.assetDmConfigBean.getJsAppId(), config.jsAppId)) {
                config.localErrCode = -416;
            } else {
                config.localErrCode = -415;
            }
            if (Dimina.getGlobalConfig().isDebug()) {
                // A Toast must be shown on the main thread, so the static showErrorToast is posted
                // through UIHandlerUtil.
                UIHandlerUtil.runOnUiThread(AssetVerifyAppIdInterceptorV2::showErrorToast);
            }
        }
        return config;

    }

    public static final void showErrorToast() {
        // Uses the application from the global config as the context, so no activity is needed.
        Toast.makeText(Dimina.getGlobalConfig().getApp(), "错误:传入的jsAppId(或JsSdkId), 与 Asset 中读取的值不同", Toast.LENGTH_LONG).show();
    }

}
