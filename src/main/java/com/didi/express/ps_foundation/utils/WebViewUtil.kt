/*
 * Prepares WebView's per-process data directory on Android 9 and later, where each process using
 * WebView needs its own directory. fixDataDirectoryForProcess takes the suffix from the current
 * process name. setDataDirectorySuffix takes it from its argument and skips the main process. Each
 * entry point probes a webview_data.lock file with a non-blocking exclusive lock: if it gets the
 * lock, it releases it, and if another holder has it, the file is deleted. setDataDirectorySuffix
 * only takes effect before WebView is first used in the process. All errors are caught, so neither
 * entry point throws.
 */
package com.didi.express.ps_foundation.utils

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock

object WebViewUtil {
    const val tag = "WebViewUtil"

    /**
     * Recreates the file only when `created` is true and the file is missing; callers pass the
     * result of a delete, so it is recreated only after a successful deletion.
     */
    private fun ensureFile(
        file: File,
        created: Boolean
    ) {
        try {
            if (created && !file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing below Android 9; the outer Throwable catch keeps any failure from reaching the
     * caller.
     */
    fun fixDataDirectoryForProcess(base: Context) {
        try {
            // WebView data directory suffix: android 9+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Each process sets up its own webview data dir suffix
                val process = Application.getProcessName()
                // Any failure here yields null, which skips the lock probe but still sets the
                // suffix below.
                val webviewDataLockFile = try {
                    // For a process named "com.x:push", getDir creates and returns the directory
                    // "app_webview_com.x:push" under the app data directory.
                    val processWebViewDir = "webview_$process"
                    val dir = base.getDir(processWebViewDir, Context.MODE_PRIVATE)
                    File(dir, "webview_data.lock")
                }catch (e: Exception){
                    null
                }
                if (webviewDataLockFile != null) {
                    try {
                        // Existence is checked before opening in "rw" mode, because opening
                        // creates a missing file.
                        val exists = webviewDataLockFile.exists()
                        val randomAccessFile = RandomAccessFile(webviewDataLockFile, "rw")
                        val channel = randomAccessFile.channel
                        // tryLock returns null without blocking when another process holds the
                        // lock.
                        val lock: FileLock? = channel.tryLock()
                        if (lock != null) {
                            lock.release()
                            lock.close()
                        } else {
                            // Only a file that already existed and is locked elsewhere is deleted;
                            // a file created just above is kept.
                            if (exists) {
                                webviewDataLockFile.delete()
                            }
                        }
                        channel.close()
                    } catch (e: Exception) {
                        // failed to lock the webview lock file
                    }
                }

                // WebView setDataDirectorySuffix
                try {
                    // Runs whatever the probe's outcome; the exception thrown if WebView is
                    // already initialized in this process is swallowed.
                    WebView.setDataDirectorySuffix(process)
                }catch(e:Exception){
                    // ignored
                }
            }
        } catch (throwable: Throwable) {
            // ignored
        }
    }

    /**
     * Android 9.0 及以上为非主进程设置WebView数据目录后缀，并处理webview_data.lock文件
     */
    fun setDataDirectorySuffix(context: Context, processName: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {

            var processNameSuffix = ""
            // The main process (name equals package) gets no suffix. An empty name falls back to
            // the package name, and for "com.x:web" the lock path becomes app_webview_com.x:web.
            if (!TextUtils.equals(context.packageName, processName)) {
                processNameSuffix = if (TextUtils.isEmpty(processName)) {
                    context.packageName
                } else {
                    processName
                }
                WebView.setDataDirectorySuffix(processNameSuffix)
                processNameSuffix = "_$processNameSuffix"
            }
            releaseWebViewLock(context, processNameSuffix)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun releaseWebViewLock(context: Context, processNameSuffix: String) {
        // Builds dataDir/app_webview + suffix + /webview_data.lock; with an empty suffix this
        // points at the unsuffixed directory.
        val lockFilePath = context.dataDir.absolutePath +
                "/app_webview" + processNameSuffix + "/webview_data.lock"

        val lockFile = File(lockFilePath)
        if (lockFile.exists()) {
            try {
                // use closes the file, and with it the channel and any lock, when the block exits.
                RandomAccessFile(lockFile, "rw").use { randomAccessFile ->
                    val fileLock = randomAccessFile.channel.tryLock()
                    if (fileLock != null) {
                        // close() releases the lock on this file
                        fileLock.close()
                    } else {
                        // The file is deleted first and recreated only if that deletion succeeded.
                        ensureFile(lockFile, lockFile.delete())
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                // On failure, for example an OverlappingFileLockException when this process
                // already holds the lock, the same delete-then-recreate runs, guarded by an
                // existence check.
                ensureFile(lockFile, lockFile.exists() && lockFile.delete())
            }
        }
    }
}
