/*
 * Runs a mini-program's package-management pipeline on a background coroutine. One
 * InterceptorConfig is built from the call's arguments and passed through a fixed chain of
 * interceptor stages, and each stage receives the config the previous stage returned. Each stage
 * is wrapped so that an Exception is logged and the incoming config is passed on, so a stage that
 * fails does not stop the later ones. loadPackage stores the launched Job, and cancelTask and
 * isJobActive act on it. A static counter, shared by every instance, numbers each scheduler's log
 * tag.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.DiminaHelper
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.PreInterceptorV2
import com.didi.dimina.container.util.LogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class TaskScheduler {
    /**
     * Property initializers and init blocks run in declaration order, so this reads the counter
     * before init increments it. The first instance gets "Dimina-PM  TaskScheduler 0", with two
     * spaces because the prefix ends in a space, and then the counter becomes 1.
     */
    private val tag = logTagPrefix + " TaskScheduler $instanceCount"

    /**
     * Holds only the most recently launched pipeline. A second loadPackage call replaces it, after
     * which cancelTask and isJobActive see only the newer job.
     */
    var job: Job? = null
    /**
     * Uses the Default dispatcher, so the stages run off the caller's thread. The same scope is
     * also handed to PackageIndexInterceptor.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    companion object {
        const val logTagPrefix = "Dimina-PM "
        // Incremented by every constructor call and never reset in this class.
        var instanceCount = 0
    }

    init {
        instanceCount++
    }

    /**
     * The tag parameter only labels the log line. If loadPackage has never been called, job is
     * null and nothing is cancelled.
     */
    fun cancelTask(tag: String) {
        LogUtil.log(this.tag, "$tag  开始取消任务")
        job?.cancel()
    }

    fun getTag(): String {
        return tag
    }

    /**
     * Returns false before any load, and also once the pipeline has finished, failed or been
     * cancelled.
     */
    fun isJobActive(): Boolean {
        return job?.isActive ?: false
    }

    fun loadPackage(
        mina: DMMina,
        jsAppId: String,
        jsSdkId: String,
        installCb: PmInstallManager.DmInstallCallBack,
    ) {
        // launch returns at once, so loadPackage does not wait for any stage to run.
        job = scope.launch {
            try {
                // The flow emits exactly one config, so each map stage below runs once, in the
                // order written.
                flow {
                    // 初始化数据
                    emit(InterceptorConfig().apply {
                        this.jsAppId = jsAppId
                        this.jsSdkId = jsSdkId
                        // This runs inside the launched coroutine, so the package info is read
                        // when the pipeline starts, not when loadPackage is called.
                        this.packageInphoInfo = DiminaHelper.getPackageInfo(mina)
                        this.installCallback = installCb
                    })
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PreInterceptorV2 start config:$config")
                    // The same pattern repeats in every stage. On an Exception the stage logs the
                    // message and returns the config it received, so the next stage works from the
                    // state before this stage. The cancellable() between stages checks for
                    // cancellation at each hand-off, and that check lies outside these try blocks.
                    try {
                        // V2预拦截器
                        PreInterceptorV2.intercept(mina, config, getTag())
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PreInterceptorV2 Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageListFetchInterceptor start config:$config")
                    try {
                        // 包列表拦截器
                        PackageListFetchInterceptor(config.jsSdkId, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageListFetchInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "MetaFetchInterceptor start config:$config")
                    try {
                        // Uses config.jsSdkId from the config passed along by the earlier stages,
                        // not the jsSdkId argument.
                        MetaFetchInterceptor(mina, config.jsSdkId, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "MetaFetchInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageListCompareInterceptor start config:$config")
                    try {
                        PackageListCompareInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageListCompareInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageDownloadInterceptor start config:$config")
                    try {
                        PackageDownloadInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageDownloadInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageIndexInterceptor start config:$config")
                    try {
                        // This is the only stage that receives the scheduler's scope, so
                        // coroutines it launches in that scope run outside the job that cancelTask
                        // cancels.
                        PackageIndexInterceptor(mina, getTag(), scope).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageIndexInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageCacheCleanInterceptor start config:$config")
                    try {
                        PackageCacheCleanInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageCacheCleanInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageInstallInterceptor start config:$config")
                    try {
                        // Install runs after the index and cache-clean stages and before the
                        // verification and integrity checks below.
                        PackageInstallInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageInstallInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageMinaFileVerificationInterceptor start config:$config")
                    try {
                        PackageMinaFileVerificationInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageMinaFileVerificationInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageIntegrityInterceptor start config:$config")
                    try {
                        PackageIntegrityInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageIntegrityInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "AppConfigParseInterceptor start config:$config")
                    try {
                        AppConfigParseInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "AppConfigParseInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageReadyCheckInterceptor start config:$config")
                    try {
                        // From here on, stages run even if an earlier stage failed, because each
                        // one receives whatever config was passed along.
                        PackageReadyCheckInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageReadyCheckInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageRuntimeShowInterceptor start config:$config")
                    try {
                        PackageRuntimeShowInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageRuntimeShowInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().map { config ->
                    LogUtil.log(getTag(), "PackageRuntimeShowInterceptor start config:$config")
                    try {
                        // FallbackInstallInterceptor is the last stage. Its output is what the
                        // collect below receives.
                        FallbackInstallInterceptor(mina, getTag()).call(config)
                    } catch (e: Exception) {
                        LogUtil.log(getTag(), "PackageRuntimeShowInterceptor Error:${e.message}")
                        config
                    }
                }.cancellable().collect { config ->
                    LogUtil.log(getTag(), "所有包管理完成 config:$config")
                }
            } catch (e: CancellationException) {
                // This is where a cancelTask call, made while the pipeline is running, ends up.
                LogUtil.log(getTag(), "任务被取消: ${e.message}")
            } catch (e: Exception) {
                // Catches failures raised outside the per-stage try blocks.
                LogUtil.log(getTag(), "任务发生异常: ${e.message}")
            } finally {
                // Logged after the pipeline completes, fails or is cancelled, so this line alone
                // does not mean the stages succeeded.
                LogUtil.log(getTag(), "所有任务已完成")
            }
        }
    }

}
