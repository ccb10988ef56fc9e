/*
 * Ends the sub-package pre-download step of the install chain: it treats error code 9999 as
 * success, passes the code and module list to the install callback, logs the message, then records
 * a tracking event. The report reads startTime and moduleNameList and then clears them, so the
 * callback and log must come before it.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil
import com.didi.dimina.container.util.LogUtil

object SubPreCbInterceptorV2 : PackageTask {

    const val TAG = "Dimina-PM SubPreCbInterceptorV2"

    /**
     * 前置下载结束
     */
    override suspend fun intercept(
        mina: DMMina?,
        config: InterceptorConfig,
        extra: String
    ): InterceptorConfig {
        // 兜底：错误码 9999 视为成功
        if (config.errCode == 9999) config.errCode = 0
        // 回调结果
        config.installCallback?.onResult(
            config.errCode, config.moduleInfoList, PmInstallManager.InstallExtraInfo()
        )
        // log
        LogUtil.info(TAG, "前置下载结束！${PckErrCode.code2Msg(config.errCode)}")
        // 埋点
        reportPreDownloadResult(mina, config)
        return config
    }

    /**
     * Builds the event parameters from the config and sends them under the mina's index, or -1
     * when mina is null.
     */
    fun reportPreDownloadResult(mina: DMMina?, config: InterceptorConfig) {
        try {
            val params = HashMap<String, String>().apply {
                put("ac", "1")
                put("result", (if (config.errCode == 0) 1 else -1).toString())
                // Elapsed time since startTime, for example a start 1500 ms ago gives "1500".
                put("intvl_time", (System.currentTimeMillis() - config.startTime).toString())
                if (config.errCode == 0) {
                    put("module_list",
                        "[${config.moduleInfoList.map { it.moduleName() }.toTypedArray().joinToString(",")}]")
                    put("en", "0")
                    put("em", "")
                } else {
                    // On failure the requested names in moduleNameList are reported instead, with
                    // the code and its message.
                    put("module_list",
                        "[${config.moduleNameList.toTypedArray().joinToString(",")}]")
                    put("en", "${config.errCode}")
                    put("em", PckErrCode.code2Msg(config.errCode))
                }
            }
            // 上报数据
            Trace4DiUtil.trackEvent(
                mina?.minaIndex ?: -1, "tech_saga_sub_package_pre_download_unzip", params
            )
            // 清理环境
            config.moduleNameList.clear()
            // Resets the state so the next run starts fresh; an exception before this line leaves
            // it unchanged.
            config.startTime = 0L
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
