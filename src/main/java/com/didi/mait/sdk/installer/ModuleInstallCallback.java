/*
 * Listener for a ModuleInstallTask. onStart and onProgress follow the download, and onFailed or
 * onSuccess ends the task. When the module is already installed, only onSuccess arrives.
 */
package com.didi.mait.sdk.installer;

import com.didi.mait.sdk.bean.ModuleInfo;

public interface ModuleInstallCallback {

    /**
     * 开始启动模块任务
     */
    void onStart();

    /**
     * 模块任务执行的进度
     */
    void onProgress(float progress);

    /**
     * 模块任务失败
     */
    void onFailed(@ModuleInstallTask.ErrorCode int errorCode);

    /**
     * 模块任务执行成功
     */
    void onSuccess(ModuleInfo success);
}
