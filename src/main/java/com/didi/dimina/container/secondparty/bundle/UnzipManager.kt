/*
 * Puts mini-program packages on disk. Built-in packages are copied file by file from the app's
 * assets. unzipJsApp takes the asset folder from the interceptor config, unzipJsSdk takes it from
 * the mina's release bundle strategy, and both pass copyAsset's result to the callback. Downloaded
 * packages are unpacked by unzip, which checks where each entry would land before writing it.
 */
package com.didi.dimina.container.secondparty.bundle

import android.content.Context
import android.content.res.AssetManager
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy
import com.didi.dimina.container.util.LogUtil
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Puts packages in place: the ones built into the app are copied from its asset folder
 * (`app/` and `DIMINA_JSSDK/`), downloaded ones are unpacked from their zip.
 */
object UnzipManager {
    private const val TAG = "Dimina-PM UnzipManager"

    /** Copies the built-in app into destDir/app. */
    @JvmStatic
    fun unzipJsApp(ctx: Context, item: InterceptorConfig, destDir: String, callback: (Boolean) -> Unit) {
        // The callback runs synchronously on the caller's thread once the copy ends.
        callback(copyAsset(ctx.assets, item.assetDir, "app", destDir))
    }

    /** Copies the built-in SDK into destDir/DIMINA_JSSDK. */
    @JvmStatic
    fun unzipJsSdk(ctx: Context, mina: DMMina?, destDir: String, callback: (Boolean) -> Unit) {
        // This is null when no mina is given or its strategy is not a release strategy, and
        // copyAsset then reports false.
        val assetDir = (mina?.config?.launchConfig?.bundleManagerStrategy as? ReleaseBundleMangerStrategy)?.assetDir
        callback(copyAsset(ctx.assets, assetDir, "DIMINA_JSSDK", destDir))
    }

    private fun copyAsset(assets: AssetManager, assetDir: String?, name: String, destDir: String): Boolean {
        if (assetDir == null) {
            LogUtil.error(TAG, "no built-in packages")
            return false
        }
        return try {
            // For example, assetDir dimina/bundle/x with name app copies dimina/bundle/x/app into
            // destDir/app.
            copyAssetDir(assets, "$assetDir/$name", File(destDir, name))
        } catch (e: IOException) {
            LogUtil.error(TAG, "copy $assetDir/$name failed: $e")
            false
        }
    }

    private fun copyAssetDir(assets: AssetManager, path: String, dest: File): Boolean {
        val children = assets.list(path)
        // A path with no listed children is treated as a single file and copied, creating its
        // parent folders first.
        if (children.isNullOrEmpty()) {
            dest.parentFile?.mkdirs()
            assets.open(path).use { input -> dest.outputStream().use { input.copyTo(it) } }
            return true
        }
        dest.mkdirs()
        // Recurses into each child. An IOException at any depth ends the whole copy, and files
        // already copied stay in place.
        return children.all { copyAssetDir(assets, "$path/$it", File(dest, it)) }
    }

    /** Unpacks a zip into destDir; false when it is no zip or an entry would land outside destDir. */
    @JvmStatic
    fun unzip(zip: File, destDir: String): Boolean {
        // Canonical paths resolve ".." and links, so the check below compares real locations.
        val root = File(destDir).canonicalFile
        return try {
            ZipFile(zip).use { file ->
                for (entry in file.entries()) {
                    val target = File(root, entry.name).canonicalFile
                    // The added separator keeps a sibling such as destDir-other from passing. For
                    // example, with root /data/x, the entry ../y resolves to /data/y and is
                    // refused.
                    if (!target.path.startsWith(root.path + File.separator)) {
                        LogUtil.error(TAG, "entry outside the folder: ${entry.name}")
                        // Entries written before this one stay on disk.
                        return false
                    }
                    if (entry.isDirectory) {
                        target.mkdirs()
                        continue
                    }
                    target.parentFile?.mkdirs()
                    // An existing file at the target is overwritten.
                    file.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
            true
        } catch (e: IOException) {
            LogUtil.error(TAG, "unzip $zip failed: $e")
            false
        }
    }
}
