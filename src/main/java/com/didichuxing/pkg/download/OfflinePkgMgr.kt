package com.didichuxing.pkg.download

import com.didichuxing.pkg.download.core.DownloadMgr
import com.didichuxing.pkg.download.error.SDKInitException

/**
 * 离线包对外入口
 */
class OfflinePkgMgr private constructor() {

    /**
     * 初始化离线包 SDK, 须在主线程调用
     */
    @Throws(SDKInitException::class)
    fun init() {
        DownloadMgr.init()
    }

    /**
     * 异步获取资源对应的 manifest, 资源文件不存在时先下载
     */
    fun getPkgManifestAsyn(resource: String, listener: LoadOfflinePkgListener) {
        DownloadMgr.loadOfflinePkg(resource, listener)
    }

    companion object {
        private val INSTANCE = OfflinePkgMgr()

        @JvmStatic
        fun getInstance(): OfflinePkgMgr = INSTANCE
    }
}
