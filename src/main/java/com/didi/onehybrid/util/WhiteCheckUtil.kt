/*
 * Detects a blank web page by drawing the web view into a half-size RGB_565 bitmap and measuring
 * the share of pixels that are exactly Color.WHITE, first along sampled lines and then on a grid
 * of every second row and column. checkWhiteScreen drives the flow through scaledScreenshot,
 * screenshot and the two rate functions. Only when both rates exceed 95 does it mark WHITE, remove
 * the disk and active cache entries listed in the runtime info, and send an Omega event. The
 * status field is the only state carried between calls, and once it is NO_WHITE every later call
 * returns false without capturing anything.
 */
package com.didi.onehybrid.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.view.View
import androidx.annotation.RequiresApi
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.business.function.cache.resourceintercept.ActiveLruCacheManager
import com.didi.onehybrid.business.function.cache.resourceintercept.DiskResourceCacheManager
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.log.FusionLog
import com.didichuxing.omega.sdk.Omega
import com.didichuxing.security.safecollector.WsgSecInfo
import java.io.FileOutputStream
import java.util.Date

class WhiteCheckUtil {

    /**
     * A check sets CHECKING while it measures, then WHITE or NO_WHITE. Only NO_WHITE stops later
     * checks, so a page found white is measured again on the next scene.
     */
    enum class CheckStatus{
        UN_RECORD,
        CHECKING,
        NO_WHITE,
        WHITE
    }

    // 当前检测状态
    var status: CheckStatus = CheckStatus.UN_RECORD
    private val logTag = "WhiteCheckUtil"
    private var currentUrl: String? = null


    /**
     * The enum constant itself, not its scene string, is logged and placed in the event's
     * check_scene parameter.
     */
    enum class CheckScene(val scene: String) {
        DOM_CONTENT_LOADED("domContentLoaded"),
        ON_PROGRESS_CHANGED("onProgressChanged"),

        ON_DESTROY("onDestroy")
    }
    /**
     * 检查白屏
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun checkWhiteScreen(
        view: IWebView,
        scene: CheckScene,
        url: String?,
        info: FusionRuntimeInfo?
    ): Boolean {
        val startTime = SystemClock.uptimeMillis()
        // The url is stored before the early return, so even a skipped call updates what later
        // logs and events report.
        currentUrl = url
        FusionLog.logWithTag(logTag, "current load url: $currentUrl")
        if (isNoWhite(scene)) {
            return false
        }
        FusionLog.logWithTag(logTag, "webView width: ${view.view.width}, height: ${view.view.height}")
        // A zero-size view cannot back a bitmap, because Bitmap.createBitmap rejects zero
        // dimensions; the call returns false and leaves status as it was.
        if (view.view.width <= 0 || view.view.height <= 0) {
            return false
        }
        status = CheckStatus.CHECKING
        // At scale 0.5, a 1080x1920 view becomes a 540x960 bitmap, which quarters the pixels both
        // scans read.
        val bitmap = scaledScreenshot(view.view, 0.5F)

        FusionLog.logWithTag(logTag, "start calculate the white rate, scene: $scene")
        // 采样白色像素占比大于`95`%，且隔行白色像素占比也大于`95`%，判断是白屏
        val samplingWhiteRate = samplingWhiteRate(bitmap, scene)
        // The && means the costlier interlaced scan runs only when the line sampling already
        // exceeds 95.
        if (samplingWhiteRate > 95 && interlacingWhiteRate(bitmap, scene) > 95) {
            // 检测到白屏，释放该 web 运行时记录的缓存
            FusionLog.logWithTag(logTag, "There is a WhiteScreen!!!!!!")
            status = CheckStatus.WHITE

            val params = HashMap<String,Any>()

            // With null info, the event is still sent, but no cache entries are removed.
            if (info != null) {
                /**
                 * 清理有状态的缓存
                 */
                for (cache in info.fileCacheRes) {
                    DiskResourceCacheManager.removeCache(cache.getMd5Key())

                }
                for (cache in info.activeCacheRes) {
                    ActiveLruCacheManager.removeCache(cache.getMd5Key())

                }
            }
            params["check_scene"] = scene
            currentUrl?.let {
                params["url"] = it
            }
            // The elapsed time covers the capture, both scans and the cache removal.
            params["total_time"] = SystemClock.uptimeMillis() - startTime

            WsgSecInfo.appVersionName()?.let {
                params["app_version"] = it
            }
            WsgSecInfo.model()?.let {
                params["model"] = it
            }
            WsgSecInfo.osVersion()?.let {
                params["os_version"] = it
            }

            WsgSecInfo.timestamp()?.let {
                params["time"] = it
            }
            Omega.trackEvent("pub_hybrid_white_screen_monitor_bt", null, params)
            return true
        }
        FusionLog.logWithTag(logTag, "url load success，no white screen error")
        // This result persists in the instance, so isNoWhite makes every later call return false
        // at once.
        status = CheckStatus.NO_WHITE
        FusionLog.logWithTag(logTag, "current checkStatus: $status")
        return false
    }

    /**
     * 是否已检测为非白屏
     */
    fun isNoWhite(scene: CheckScene): Boolean {
        FusionLog.logWithTag(logTag, "current checkStatus: $status, scene: $scene")
        return status == CheckStatus.NO_WHITE
    }

    /**
     * 保存截屏
     */
    private fun saveScreenshot(bitmap: Bitmap, scene: CheckScene) {
        val filePath = FusionEngine.getApplication()?.cacheDir?.absolutePath +
                "/" + Date().time + "-" + scene + ".jpeg"
        val fos = FileOutputStream(filePath)
        // Quality 100 is the highest JPEG setting, and the file is named after the current epoch
        // milliseconds and the scene.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
        FusionLog.logWithTag(logTag, "take a shot screen success!!!!!!")
    }


    /**
     * 获取缩放截屏
     */
    fun scaledScreenshot(view: View, scale: Float): Bitmap {
        // Filtering is off, so scaling picks source pixels without blending neighbours, and an
        // all-white area stays exactly Color.WHITE.
        return Bitmap.createScaledBitmap(
            screenshot(view), (view.width * scale).toInt(),
            (view.height * scale).toInt(), false
        )
    }

    /**
     * 获取截屏
     */
    private fun screenshot(view: View): Bitmap {
        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888, while a pure white
        // pixel still reads back as Color.WHITE.
        val bitmap = Bitmap.createBitmap(
            view.width, view.height,
            Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        // Shifting by the negative scroll offset draws the part currently scrolled into view at
        // the bitmap origin.
        canvas.translate(-view.scrollX.toFloat(), -view.scrollY.toFloat())
        view.draw(canvas)
        return bitmap
    }

    /**
     * 获取隔行白色像素占比
     */
    private fun interlacingWhiteRate(bitmap: Bitmap, scene: CheckScene): Float {
        val start = SystemClock.uptimeMillis()
        var whiteCount = 0
        val width = bitmap.width
        val height = bitmap.height
        var w = 0
        // The scan steps by 2 in both directions from 0. On a 540x960 bitmap it visits 270 x 480 =
        // 129600 pixels, which is width*height/4.
        while (w < width) {
            var h = 0
            while (h < height) {
                if (bitmap.getPixel(w, h) == Color.WHITE) {
                    whiteCount++
                }
                h += 2
            }
            w += 2
        }
        // The factor 4 matches the quarter of pixels visited, so 129600 white pixels on 540x960
        // give 100.
        val whiteRate = whiteCount * 100f * 4 / width / height
        val usedTime = SystemClock.uptimeMillis() - start
        FusionLog.logWithTag(logTag, "interlacing white pixel count: " + whiteCount +
                ", total pixel count: " + width * height / 4 + ", rate: " + whiteRate +
                ", scene: " + scene + ", usedTime: " + usedTime + " ms")
        return whiteRate
    }

    /**
     * 获取采样白色像素占比
     */
    private fun samplingWhiteRate(bitmap: Bitmap, scene: CheckScene): Float {
        val start = SystemClock.uptimeMillis()
        var whiteCount = 0
        // 获取图片宽、高
        val width = bitmap.width
        val midWidth = width / 2
        val height = bitmap.height
        val midHeight = height / 2
        // Each diagonal spans a side x side square, and the squares sit at the top and bottom
        // edges. On 540x960 they cover rows 0..539 and 420..959.
        val side = minOf(width, height)


        // Draws both diagonals of the top side-by-side square and of the bottom square, where side
        // is the smaller of width and height, plus the middle row.
        for (i in 0 until width) {
            if (i < side) {
                // 对角采样
                if (bitmap.getPixel(i, i) == Color.WHITE) {
                    whiteCount++
                }
                // 反对角采样
                if (bitmap.getPixel(i, height - side + i) == Color.WHITE) {
                    whiteCount++
                }

                // 反对角采样
                if (bitmap.getPixel(i, side - 1 - i) == Color.WHITE) {
                    whiteCount++
                }
                // 对角采样
                if (bitmap.getPixel(i, height - 1 - i) == Color.WHITE) {
                    whiteCount++
                }
            }
            // 水平线中心高度采样
            if (bitmap.getPixel(i , midHeight) == Color.WHITE) {
                whiteCount++
            }

        }
        // 中心线采样
        for (i in 0 until height) {
            // 中心线采样
            if (bitmap.getPixel(midWidth, i) == Color.WHITE) {
                whiteCount++
            }
        }

        // Four diagonal samples per square column, one per column of the middle row and one per row
        // of the middle column: 540x960 gives 2160+540+960 = 3660. Pixels where lines cross are
        // counted more than once.
        val totalSampling = side * 4 + width + height
        // Both the numerator and the total count crossing pixels more than once, so a fully white
        // bitmap yields exactly 100.
        val whiteRate = whiteCount * 100f / totalSampling
        val usedTime = SystemClock.uptimeMillis() - start
        FusionLog.logWithTag(logTag, "sampling white pixel count: " + whiteCount +
                ", total sampling pixel count: " + totalSampling + ", rate: " + whiteRate +
                ", scene: " + scene + ", usedTime: " + usedTime + " ms")
        return whiteRate
    }
}
