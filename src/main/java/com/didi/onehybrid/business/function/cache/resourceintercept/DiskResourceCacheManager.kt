package com.didi.onehybrid.business.function.cache.resourceintercept

import com.didi.onehybrid.FusionEngine
import java.io.File

/**
 * Resources kept on disk in the app's cache folder (fusion_res), one file per MD5 key.
 */
object DiskResourceCacheManager {

    private fun dir(): File? = FusionEngine.getApplication()?.cacheDir?.let { File(it, "fusion_res") }

    fun removeCache(key: String) {
        dir()?.let { File(it, key).delete() }
    }
}
