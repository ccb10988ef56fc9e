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
        if (config.localErrCode != 9999) {
            // 非成功状态时不校验
            return config;
        }

        // 检查默认sdk 文件是否存在，反向校验压缩包内容
        String jsSdkDestDir = PmFileHelper.getPackageDir(Dimina.getGlobalConfig().getApp(),
                config.localDmConfigBean.getJsSdkId(mina), config.localDmConfigBean.getJsSdkVersion()) + File.separator + "DIMINA_JSSDK";
        LogUtil.i(TAG, "verifyJsSdk(), jsSdkDestDir=" + jsSdkDestDir);
        // A nonzero result replaces config.localErrCode and triggers the cleanup below; zero leaves config
        // untouched.
        int sdkResult = FileChecker.verifyJsSdk(jsSdkDestDir);
        if (sdkResult != 0) {
            LogUtil.i(TAG, "本地 jssdk 验证失败,存在丢失文件  sdkResult");
            // 文件缺失，标记失败，准备重新安装
            config.localErrCode = sdkResult;
            // config.sdkFailed is set only by the SDK branch and config.appFailed only by the app branch, so both
            // can end up true.
            config.sdkFailed = true;
            // 删除所有资源
            FileUtil.deleteFile(PmFileHelper.getPackageDir(Dimina.getGlobalConfig().getApp(),
                    config.localDmConfigBean.getJsSdkId(mina), config.localDmConfigBean.getJsSdkVersion()));
            PmFileHelper.saveConfig(config.jsAppId, "", mina);
        }
        // 检查默认app 文件是否存在，反向校验压缩包内容
        String jsAppDestDir = PmFileHelper.getPackageDir(Dimina.getGlobalConfig().getApp(),
                config.localDmConfigBean.getJsAppId(), config.localDmConfigBean.getJsAppVersion()) + File.separator + "app";
        LogUtil.i(TAG, "verifyJsApp(), jsAppDestDir=" + jsAppDestDir);
        // The app check runs even after a failed SDK check, so when both fail config.localErrCode ends as
        // appResult and PmFileHelper.saveConfig runs twice.
        int appResult = FileChecker.verifyJsApp(jsAppDestDir);
        if (appResult != 0) {
            LogUtil.i(TAG, "本地 jsapp 验证失败,存在丢失文件  sdkResult");
            // 文件缺失，标记失败，准备重新安装
            config.localErrCode = appResult;
            config.appFailed = true;
            FileUtil.deleteFile(PmFileHelper.getPackageDir(Dimina.getGlobalConfig().getApp(),
                    config.localDmConfigBean.getJsAppId(), config.localDmConfigBean.getJsAppVersion()));
            PmFileHelper.saveConfig(config.jsAppId, "", mina);
        }

        return config;
    }

}
