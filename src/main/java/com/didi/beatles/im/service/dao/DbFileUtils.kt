/*
 * Gives the absolute path of an "im" folder inside the app's private files directory, creating the
 * folder when it is missing.
 */
package com.didi.beatles.im.service.dao

import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.omega.IMTraceError
import java.io.File

object DbFileUtils {

    const val DB_NEW_INNER_FILE_SUFFIX = ".im2"
    const val DB_ENCRYPT_FILE_SUFFIX = ".im"

    @JvmStatic
    fun getInnerPath(): String {
        val file1 = IMContextInfoHelper.getContext().filesDir
        val file = File(file1.absolutePath, "im")
        if (!file.exists() && !file.mkdirs()) {
            // A failed mkdirs is only reported. The path is still returned, so callers may get a
            // directory that does not exist.
            IMTraceError.trackErrorFlow("inner_path").setError(IllegalStateException("get inner path fail " + file.absolutePath))
        }
        return file.absolutePath
    }
}
