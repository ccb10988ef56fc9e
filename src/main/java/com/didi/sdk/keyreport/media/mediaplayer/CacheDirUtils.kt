package com.didi.sdk.keyreport.media.mediaplayer

import android.content.Context
import java.io.File

/** The folder the video views cache their downloads in. */
object CacheDirUtils {
    private const val VIDEO_CACHE_DIR = "video-cache"

    fun getVideoCacheDir(context: Context): File = File(context.cacheDir, VIDEO_CACHE_DIR)

    /** Deletes the cached videos, keeping the folder. */
    fun cleanVideoCacheDir(context: Context) {
        getVideoCacheDir(context).listFiles()?.forEach { it.deleteRecursively() }
    }
}
