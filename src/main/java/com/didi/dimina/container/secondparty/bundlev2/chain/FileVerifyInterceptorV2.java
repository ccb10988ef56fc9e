package com.didi.dimina.container.secondparty.bundlev2.chain;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundle.util.FileChecker;
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.util.FileUtil;
import com.didi.dimina.container.util.LogUtil;

import java.io.File;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 校验本地已安装包的文件内容
 **/
public final class FileVerifyInterceptorV2 implements PackageTask {

    public static final String TAG = "Dimina-PM FileVerifyInterceptorV2";

    public static final FileVerifyInterceptorV2 INSTANCE = new FileVerifyInterceptorV2();

    @Nullable
    @Override
    public Object intercept(@Nullable DMMina mina, @NotNull InterceptorConfig config,
                            @NotNull String threadName,
                            @NotNull Continuation<? super InterceptorConfig> $completion) {
        if (config.a != 9999) {
            // 非成功状态时不校验
            return config;
        }

        // 检查默认sdk 文件是否存在，反向校验压缩包内容
        String jsSdkDestDir = PmFileHelper.g(Dimina.e().d(),
                config.k.e(mina), config.k.i()) + File.separator + "DIMINA_JSSDK";
        LogUtil.j(TAG, "verifyJsSdk(), jsSdkDestDir=" + jsSdkDestDir);
        // A nonzero result replaces config.a and triggers the cleanup below; zero leaves config
        // untouched.
        int sdkResult = FileChecker.d(jsSdkDestDir);
        if (sdkResult != 0) {
            LogUtil.j(TAG, "本地 jssdk 验证失败,存在丢失文件  sdkResult");
            // 文件缺失，标记失败，准备重新安装
            config.a = sdkResult;
            // config.p is set only by the SDK branch and config.q only by the app branch, so both
            // can end up true.
            config.p = true;
            // 删除所有资源
            FileUtil.h(PmFileHelper.g(Dimina.e().d(),
                    config.k.e(mina), config.k.i()));
            PmFileHelper.A(config.d, "", mina);
        }
        // 检查默认app 文件是否存在，反向校验压缩包内容
        String jsAppDestDir = PmFileHelper.g(Dimina.e().d(),
                config.k.a(), config.k.c()) + File.separator + "app";
        LogUtil.j(TAG, "verifyJsApp(), jsAppDestDir=" + jsAppDestDir);
        // The app check runs even after a failed SDK check, so when both fail config.a ends as
        // appResult and PmFileHelper.A runs twice.
        int appResult = FileChecker.c(jsAppDestDir);
        if (appResult != 0) {
            LogUtil.j(TAG, "本地 jsapp 验证失败,存在丢失文件  sdkResult");
            // 文件缺失，标记失败，准备重新安装
            config.a = appResult;
            config.q = true;
            FileUtil.h(PmFileHelper.g(Dimina.e().d(),
                    config.k.a(), config.k.c()));
            PmFileHelper.A(config.d, "", mina);
        }

        return config;
    }

}
