/*
 * Keeps download package records (PkgsBean) in a key-value store under each bean's key, with a
 * second store kept for debug use. initMMKV must succeed first. Until then both store fields stay
 * null, so every write, read and removal does nothing or returns null. getAllPkgs rebuilds the
 * whole set by calling getPkg for each stored key, so any entry that decodes to null is left out.
 */
package com.didichuxing.pkg.download.tools

import android.text.TextUtils
import com.didichuxing.pkg.download.core.DownloadMgr
import com.didichuxing.pkg.download.log.LogUtils
import com.didichuxing.pkg.download.pojo.UpdateBean.PkgsBean
import com.tencent.mmkv.MMKV

object MMKVUtils {
    private val TAG = "MMKVUtils"
    private var pkgMMKV: MMKV? = null
    private var debugMMKV: MMKV? = null
    /**
     * Returns null on success or the failure's message, so the caller can report why setup failed
     * without the exception escaping.
     */
    fun initMMKV(): String? {
        try{
        MMKV.initialize(DownloadMgr.appContext)
        pkgMMKV = MMKV.mmkvWithID("downloadpkg")
        debugMMKV = MMKV.mmkvWithID("downloadpkg-debug")
        }catch (t: Throwable){
            t.printStackTrace()
            return t.localizedMessage
        }
        return null
    }

    fun setDebugMMKV(mmkv: MMKV?){
        debugMMKV = mmkv
    }

    fun getDebugMMKV() = debugMMKV

    fun putPkg(pkgsBean: PkgsBean) {
        try {
            // A record with an empty key is never stored.
            if (!TextUtils.isEmpty(pkgsBean.key)) {
                pkgMMKV?.encode(pkgsBean.key, pkgsBean)
            }
        } catch (e: Exception) {
            LogUtils.log("${TAG} putPkg 失败：", e)
        }
    }

    fun getPkg(key: String?): PkgsBean? {
        try {
            if (!TextUtils.isEmpty(key)) {
                return pkgMMKV?.decodeParcelable(key, PkgsBean::class.java)
            }
        } catch (e: Exception) {
            LogUtils.log("${TAG} putPkg getPkg：", e)
        }
        return null
    }

    fun clearAllPkgs() {
        pkgMMKV?.clearAll()
    }

    fun removePkg(pkgBean: PkgsBean) {
        if (!TextUtils.isEmpty(pkgBean.key)) {
            pkgMMKV?.remove(pkgBean.key)
        }
    }

    fun getAllPkgs(): HashMap<String, PkgsBean>? {
        // Returns null when the store is not initialized or allKeys yields null; otherwise returns
        // a map, which may be empty.
        pkgMMKV?.allKeys()?.apply {
            val map = HashMap<String, PkgsBean>()
            try {
                forEach {
                    getPkg(it)?.apply {
                        map[it] = this
                    }
                }
            } catch (e: Exception) {
                LogUtils.log("${TAG} getAllPkg 失败：", e)
            }
            return map
        }
        return null
    }
}
