/*
 * Watches the external images collection through a ContentObserver and, when a fresh screenshot
 * appears, copies it into the app's external cache and opens FeedbackScreenShotActivity with the
 * copy's path. Each change notification is first gated on the read-image permission, which is
 * requested at most once at a time, and is then handled on FeedbackThreadPool. There, handleChange
 * allows one query per 2 seconds, reads MediaStore and passes the cursor to processLatestImage.
 * processLatestImage filters by age, path keywords and the shared lastPath, then copyToCache waits
 * for the file to stop growing before copying it. The IFeedbackScreenShotMonitor callbacks add and
 * remove the observer through registerObserver and unregisterObserver.
 */
package com.didi.express.ps_foundation.feedback.screenshot

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.didi.dimina.container.bridge.permission.PermissionDescInfo
import com.didi.dimina.container.bridge.permission.SinglePermissionCallBack
import com.didi.dimina.container.util.PermissionUtil
import com.didi.express.ps_foundation.feedback.util.FeedbackThreadPool
import com.didi.express.ps_foundation.utils.PSLog
import java.io.File
import java.io.IOException
import kotlin.math.abs
import okio.BufferedSink
import okio.Okio
import okio.Source

/**
 * The activity supplies the permission checks and requests, the content resolver, the external
 * cache directory and the context for starting the preview.
 */
class FeedbackContentProviderMonitor(private val activity: Activity) : IFeedbackScreenShotMonitor {

    /**
     * Main-looper handler given to the ContentObserver, so onChange runs on the UI thread; the
     * query itself is moved off it in onUriChanged.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun startMonitoring(activity: Activity) {
        unregisterObserver()
    }

    override fun stopMonitoring(activity: Activity) {
        registerObserver(activity)
    }

    /**
     * Wall-clock ms of the last change that passed the throttle in handleChange; starting at 0
     * lets the first change through.
     */
    private var lastChangeTime = 0L

    /**
     * Matching is case-insensitive and may hit anywhere in the directory or file name, so
     * "/sdcard/Pictures/Screenshots/a.png" passes, but any path containing ".pending" is rejected.
     */
    fun isScreenshotPath(path: String): Boolean {
        return (path.lowercase().contains("screenshots") || path.lowercase().contains("screenshot") || path.lowercase().contains("截屏")) && !path.lowercase().contains(".pending")
    }

    /**
     * Set while a permission request is outstanding so later changes do not stack more requests;
     * onDenied and onGranted both clear it.
     */
    private var permissionPending = false

    companion object {
        /**
         * Newest first, so a query without a uri has the latest added image in its first row.
         */
        const val SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
        /**
         * A change uri is queried only if its string contains this, e.g. a per-item uri ending in
         * /images/media/42.
         */
        val IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()
        /**
         * DATA gives the file path and DATE_ADDED the add time in seconds, the two columns
         * processLatestImage reads.
         */
        val PROJECTION = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
        )

        /**
         * Path of the last screenshot forwarded; as a companion field it is shared by every
         * monitor instance.
         */
        var lastPath = ""
    }

    /**
     * True while handleChange is querying; a change arriving meanwhile is dropped, not queued.
     */
    private var querying = false

    /**
     * Both onChange overloads end in onUriChanged; the one-argument form passes a null uri, which
     * makes handleChange query the whole collection.
     */
    private var contentObserver: ContentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            onUriChanged(uri)
        }

        @SuppressLint("InlinedApi")
        private fun onUriChanged(uri: Uri?) {
            // With permission granted the work goes straight to the pool; otherwise a request is
            // made only if none is pending and a uri is known, so a null-uri change without
            // permission is ignored.
            val sReadImagePermission = getReadImagePermission()
            if (ContextCompat.checkSelfPermission(
                    activity,
                    sReadImagePermission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                FeedbackThreadPool.getInstance().execute(Runnable { handleChange(uri) })
            } else if (!permissionPending && uri != null) {
                permissionPending = true

                // onGranted replays the same uri on the pool; onDenied only logs and clears the
                // flag so a later change can ask again.
                PermissionUtil.requestPermission(activity, sReadImagePermission,
                    PermissionDescInfo("请允许使用照片和视频权限", "我们将使用照片用于问题反馈"),
                    true,
                    object : SinglePermissionCallBack {
                        override fun onDenied(permission: String) {
                            PSLog.logMessage("没有图片权限，直接返回")
                            permissionPending = false
                        }

                        override fun onGranted(permission: String) {
                            permissionPending = false
                            FeedbackThreadPool.getInstance().execute(Runnable { handleChange(uri) })
                        }
                    })
            }
        }

        private fun handleChange(uri: Uri?) {
            PSLog.logTaggedMessage("Feedback", "doChange")
            var cursor: Cursor? = null
            val now = System.currentTimeMillis()
            // A change within 2000 ms of the last accepted one is dropped: accepted at 10000 ms, a
            // change at 11500 returns here, one at 12100 goes on.
            if (now - lastChangeTime < 2000) {
                return
            }
            if (querying) {
                return
            }
            // Both fields are set before the try, so the finally block resets querying even on the
            // early return for a foreign uri.
            querying = true
            lastChangeTime = now
            try {
                if (uri == null) {
                    cursor = activity.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION,
                        null,
                        null,
                        SORT_ORDER
                    )
                } else {
                    val s = uri.toString()
                    if (!s.contains(IMAGE_URI)) {
                        return
                    }
                    cursor = activity.contentResolver.query(
                        uri,
                        PROJECTION,
                        null,
                        null,
                        null
                    )
                }
                // Without a uri the newest image (SORT_ORDER) is the one looked at.
                if (cursor != null && cursor.moveToFirst()) {
                    processLatestImage(cursor)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on normal completion, on the early return and after an exception alike.
                cursor?.close()
                querying = false
            }
        }
    }

    private fun getReadImagePermission(): String {
        // API 33 (TIRAMISU) and later use READ_MEDIA_IMAGES for images; older versions use
        // READ_EXTERNAL_STORAGE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
    }

    @SuppressLint("Range")
    private fun processLatestImage(cursor: Cursor) {
        var path: String?
        val current = System.currentTimeMillis() / 1000
        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
        var dateAdd =
            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
        // If the first row is more than 10 s away, the last row is used instead; with a uri query
        // no sort order is given, so row order is the provider's. E.g. current 1000 and first row
        // 985 (15 s) falls back to the last row.
        if (abs(current - dateAdd) > 10) {
            cursor.moveToLast()
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            dateAdd =
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED))
        }
        // The chosen row must still be within 50 s: a last row added at 960 (40 s) passes, one at
        // 940 (60 s) does not.
        if (!TextUtils.isEmpty(path) && abs(current - dateAdd) <= 50) {
            if (!isScreenshotPath(path!!)) {
                return
            }
            // Several notifications for one screenshot resolve to the same path, and this check
            // lets only the first open the preview.
            if (path == lastPath) {
                return
            }
            // Set before copying, so a copy that times out or fails is not retried for that path.
            lastPath = path
            val map = HashMap<String, String?>()
            map["page"] = "default_page"
            map["localPath"] = lastPath
            var cachePath = copyToCache(path)
            // copyToCache gives "" on timeout and null on an I/O error; both skip the preview.
            if (!TextUtils.isEmpty(cachePath)) {
                map["cachePath"] = cachePath
                val intent = Intent(activity, FeedbackScreenShotActivity::class.java)
                intent.putExtra("pic_path", cachePath)
                activity.startActivity(intent)
                activity.overridePendingTransition(0, android.R.anim.slide_in_left);
            }
        }
    }

    /**
     * Returns the copy's path, "" if the size does not settle within about 200 ms, or null on
     * InterruptedException or IOException. It sleeps on the calling thread, which handleChange
     * keeps off the UI thread.
     */
    fun copyToCache(path: String): String? {
        var source: Source? = null
        var buffer: BufferedSink? = null
        var ret = ""
        try {
            val f = File(path)
            val startTime = System.currentTimeMillis()
            var lastSize = 0L
            var size: Long
            // Wait until the file size stops changing, giving up after about 200 ms
            do {
                Thread.sleep(50)
                size = f.length()
                // Two equal non-zero readings 50 ms apart count as finished: sizes 0, 4096, 4096
                // stop on the third poll at about 150 ms, while a file still at 0 bytes loops
                // until the timeout.
                if (lastSize != 0L && lastSize == size) {
                    break
                }
                lastSize = size
                if (System.currentTimeMillis() - startTime > 200) return ""
            } while (true)
            val temp = activity.externalCacheDir!!.absolutePath + "/screenshot"
            val file = File(temp)
            if (!file.exists()) {
                file.mkdirs()
            } else {
                // An existing screenshot directory is emptied first, so earlier copies do not pile
                // up.
                val files = file.listFiles()
                if (files != null) {
                    for (toDelete in files) {
                        toDelete.delete()
                    }
                }
            }
            // The copy keeps the source file name; only the directory differs.
            ret = "$temp/${f.name}"
            val target = File(ret)
            if (!target.exists()) {
                target.createNewFile()
            }
            source = Okio.buffer(Okio.source(f))
            buffer = Okio.buffer(Okio.sink(target))
            // The buffered sink is flushed when the finally block closes it, which happens before
            // the caller receives ret.
            buffer.writeAll(source)
            return ret
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                source?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                buffer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun registerObserver(activity: Activity?) {
        activity?.apply {
            PSLog.logTaggedMessage("Feedback", "registerContentResolver(), 开始注册监听")
            // notifyForDescendants is true, so changes to single image uris under the collection
            // are delivered too.
            contentResolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                contentObserver
            )
        }
    }

    private fun unregisterObserver() {
        activity.contentResolver?.unregisterContentObserver(contentObserver)
    }
}
