/*
 * Public singleton entry for offline packages: every method delegates to DownloadMgr, so init must
 * run first, on the main thread as its comment asks. The single instance is created eagerly in the
 * companion object.
 */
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

    /**
     * 资源在已下载离线包中的本地文件路径, 包不可用时为 null
     */
    fun getPkgOfflinePath(resource: String): String? = DownloadMgr.getPkgOfflinePath(resource)

    /**
     * 已下载的离线包中是否有该资源
     */
    fun hasOfflineResource(resource: String): Boolean = DownloadMgr.hasOfflineResource(resource)

    companion object {
        // The private constructor plus this eager val mean getInstance always returns the same
        // object.
        private val INSTANCE = OfflinePkgMgr()

        @JvmStatic
        fun getInstance(): OfflinePkgMgr = INSTANCE
    }
}
