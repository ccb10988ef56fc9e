/*
 * Debug switches persisted in the debug MMKV store. When that store is unavailable, each getter
 * returns its default (env 0, remoteMode false) and each setter does nothing.
 */
package com.didichuxing.pkg.download.debug

import android.content.pm.ApplicationInfo
import com.didichuxing.pkg.download.core.DownloadMgr
import com.didichuxing.pkg.download.tools.MMKVUtils

/**
 * 调试开关, kept in the debug MMKV store.
 */
object DebugProperties {

    private const val KEY_ENV = "env"
    private const val KEY_REMOTE_MODE = "remote_mode"

    /**
     * 接口环境: 0 线上, 1 预发, 2 测试
     */
    var env: Int
        get() = MMKVUtils.getDebugMMKV()?.decodeInt(KEY_ENV, 0) ?: 0
        set(value) {
            MMKVUtils.getDebugMMKV()?.encode(KEY_ENV, value)
        }

    /**
     * 强制使用线上资源, 不使用离线包
     */
    var remoteMode: Boolean
        get() = MMKVUtils.getDebugMMKV()?.decodeBool(KEY_REMOTE_MODE, false) ?: false
        set(value) {
            MMKVUtils.getDebugMMKV()?.encode(KEY_REMOTE_MODE, value)
        }

    /**
     * @return 宿主 apk 是否为 debug 包
     */
    fun isApkInDebug(): Boolean {
        return try {
            // Any exception while reading DownloadMgr.appContext or its flags yields false.
            DownloadMgr.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            false
        }
    }
}
