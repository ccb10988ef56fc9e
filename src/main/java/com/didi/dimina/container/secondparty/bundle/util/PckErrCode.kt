/*
 * Maps the package manager's integer result codes to readable messages for logs. Named constants
 * cover the codes the shown steps set, while other codes are matched by their literal value, and
 * two ranges group the file-missing codes of the SDK and the app.
 */
package com.didi.dimina.container.secondparty.bundle.util

/**
 * The package manager's result codes and what they mean.
 */
object PckErrCode {
    const val SUCCESS = 0
    const val INIT = 9999
    const val REMOTE_NO_UPDATE = -403
    const val DOWNLOAD_FAILED = -404
    const val DOWNLOAD_MD5_MISMATCH = -405
    const val ZIP_INVALID = -406
    const val UNZIP_FAILED = -407
    const val APP_CONFIG_INVALID = -408

    /**
     * Branches are tried in order, and any code in neither a branch nor a range gets the unknown
     * message with its number appended.
     */
    @JvmStatic
    fun code2Msg(code: Int): String = when (code) {
        // INIT is 9999, the untouched state of a side, so a side that never failed logs the same
        // message as a real success.
        SUCCESS, INIT -> "成功"
        -202 -> "本地与内置配置都没有"
        -204 -> "内置 jssdk 解压失败"
        -205 -> "内置 jsapp 解压失败"
        -303 -> "配置的 jsAppId 与请求的不同"
        -401 -> "配置请求异常"
        -402 -> "配置请求失败"
        -410 -> "配置请求结果为空"
        -411 -> "开发者模式不执行远程安装"
        -412 -> "配置缺少 jssdk"
        -413 -> "配置缺少 jsapp"
        -414 -> "配置缺少 jssdk 与 jsapp"
        -415 -> "jsSdkId 与内置的不同"
        -416 -> "jsAppId 与内置的不同"
        -429 -> "配置请求过于频繁"
        REMOTE_NO_UPDATE -> "没有新版本"
        DOWNLOAD_FAILED -> "下载失败"
        DOWNLOAD_MD5_MISMATCH -> "下载文件校验失败"
        ZIP_INVALID -> "压缩包内容不全"
        UNZIP_FAILED -> "解压失败"
        APP_CONFIG_INVALID -> "app-config.json 无法解析"
        -601 -> "jsapp 版本低于强制升级版本"
        -602 -> "jssdk 版本低于强制升级版本"
        in -9099..-9001 -> "jssdk 文件缺失"
        in -9599..-9500 -> "jsapp 文件缺失"
        else -> "未知错误 $code"
    }
}
