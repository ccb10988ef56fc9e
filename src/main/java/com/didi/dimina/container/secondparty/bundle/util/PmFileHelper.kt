package com.didi.dimina.container.secondparty.bundle.util

import android.content.Context
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.util.LogUtil
import java.io.File

/**
 * Where the package manager keeps things: each package version in
 * `<files>/dimina/pm/<package id>/<version>/`, and the config of each mini program's installed
 * packages in `<files>/dimina/pm_config/<app id>.json`.
 */
object PmFileHelper {
    private const val TAG = "Dimina-PM PmFileHelper"

    @JvmStatic
    fun getRootDir(ctx: Context): String = File(ctx.filesDir, "dimina/pm").absolutePath

    @JvmStatic
    fun getPackageDir(ctx: Context, id: String?, version: String?): String =
        getRootDir(ctx) + File.separator + id + File.separator + version

    private fun configFile(ctx: Context?, jsAppId: String?): File =
        File((ctx ?: Dimina.getInstance().context).filesDir, "dimina/pm_config/$jsAppId.json")

    /** The saved config of an app's installed packages; empty when none is saved. */
    @JvmStatic
    fun getConfigContent(ctx: Context?, jsAppId: String?, mina: DMMina?): String {
        val file = configFile(ctx ?: mina?.context, jsAppId)
        return if (file.isFile) file.readText() else ""
    }

    /** Saves the config of an app's installed packages; an empty one forgets them. */
    @JvmStatic
    fun saveConfig(jsAppId: String?, content: String?, mina: DMMina?): Boolean {
        if (jsAppId.isNullOrEmpty()) {
            return false
        }
        val file = configFile(mina?.context, jsAppId)
        return try {
            file.parentFile?.mkdirs()
            file.writeText(content ?: "")
            true
        } catch (e: Exception) {
            LogUtil.error(TAG, "saveConfig $jsAppId failed: $e")
            false
        }
    }
}
