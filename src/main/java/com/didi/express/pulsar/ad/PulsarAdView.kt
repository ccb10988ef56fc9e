/*
 * Shows a splash ad image, runs a skip countdown over it and then takes itself out of its parent
 * layout. The companion's getPulsarInfo fetches ad info and either caches it or clears the cache
 * through PulsarAdUtils. showCachedAd later loads the cached file into a view, or clears the cache
 * and starts a download when the file is missing. Once started, a Timer fires once a second on its
 * own thread, and each tick is posted back to the UI thread, where totalTime drops and the text
 * updates or the view closes. Detaching pauses the countdown and reattaching resumes it.
 */
package com.didi.express.pulsar.ad

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.didi.dimina.container.bridge.storage.MMKVUtil
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.utils.SpanUtils
import com.didi.express.ps_foundation.utils.setClickThrottled
import com.didi.express.pulsar.tools.ExternalMessageTool
import com.didi.sdk.messagecenter.model.ExternalMessage
import com.didichuxing.kop.ErrorBean
import com.didichuxing.kop.listener.IHttpListener
import java.io.File
import java.util.Timer
import java.util.TimerTask

class PulsarAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var adImage: ImageView? = null
    private var skipText: TextView? = null
    /**
     * Seconds left in the countdown. With 3, startCountdown shows 3, the ticks show 2 and then 1,
     * and the third tick reaches 0 and closes the view.
     */
    var totalTime = 3
    /**
     * Non-null only while a countdown is scheduled, and onDetachedFromWindow uses that to decide
     * whether to resume later.
     */
    var timer: Timer? = null
    /**
     * totalTime is not reset on resume, so the countdown continues from the seconds that were
     * left.
     */
    private var resumeCountdown = false

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.pulsar_ad_view, this)
        // In the layout editor preview, the child lookups and listeners are skipped and adImage
        // and skipText stay null, so every later use is null-safe.
        if (isInEditMode) return
        adImage = findViewById(R.id.iv_pulsar_ad)
        skipText = findViewById(R.id.tv_pulsar_ad_close)
        skipText?.setClickThrottled { close() }
        adImage?.setClickThrottled { }
    }

    fun cancelTimer() {
        // Cancelling stops further Timer runs, but a tick that was already posted to the UI thread
        // can still run.
        timer?.cancel()
        timer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeCountdown) {
            resumeCountdown = false
            startCountdown()
        }
    }

    override fun onDetachedFromWindow() {
        if (timer != null) {
            resumeCountdown = true
            cancelTimer()
        }
        super.onDetachedFromWindow()
    }

    fun close() {
        cancelTimer()
        // Removal is queued on the view's message queue, so it happens after the click or tick
        // that is being handled has finished.
        post { hideAndRemove(this) }
    }

    private fun hideAndRemove(adView: PulsarAdView) {
        // If the view is already detached, nothing is hidden or removed.
        if (adView.isAttachedToWindow) {
            adView.visibility = GONE
            (adView.parent as? ViewGroup)?.removeView(adView)
        }
    }

    /**
     * 设置图片为黑白（灰度化）
     */
    fun setGrayscale(gray: Boolean) {
        try {
            val colorMatrix = ColorMatrix()
            // Saturation 0 strips the colour, and 1 gives an identity matrix, so calling with
            // false undoes an earlier grayscale.
            colorMatrix.setSaturation(if (gray) 0f else 1f)
            val filter = ColorMatrixColorFilter(colorMatrix)
            adImage?.colorFilter = filter
        } catch (_: Exception) {
        }
    }

    /**
     * 从本地文件加载图片
     */
    fun loadImage(file: File, imgUrl: String, jumpUrl: String, linkType: String) {
        val imageView = adImage ?: return
        try {
            // decodeFile yields null for a missing or unreadable file. The cache is cleared so the
            // same file is not tried again, and the view closes.
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: run {
                PulsarAdUtils.clearSplashCache()
                close()
                return
            }
            imageView.setImageBitmap(bitmap)
            // 显示 View
            visibility = VISIBLE

            // 广告区域可点击
            if (jumpUrl.isNotEmpty() && jumpUrl != "null") {
                findViewById<View>(R.id.cl_pulsar_ad)?.let { it.visibility = VISIBLE }
                findViewById<View>(R.id.cl_pulsar_ad)?.setClickThrottled {
                    val extMsg = ExternalMessage<java.io.Serializable>()
                    // linkType "2" puts jumpUrl in as a path, and "1" puts it in as a url. Any
                    // other value leaves body null, so nothing is saved, but the click still
                    // closes the view.
                    if ("2" == linkType) {
                        extMsg.body = "{\"jumpType\":4,\"jumpUrl\":\"http\",\"jumpParams\":{\"path\":\"$jumpUrl\",\"query\":{}}}"
                    } else if ("1" == linkType) {
                        extMsg.body = "{\"jumpType\":1,\"jumpUrl\":\"http\",\"jumpParams\":{\"url\":\"$jumpUrl\",\"query\":{}}}"
                    }
                    if (extMsg.body != null) {
                        ExternalMessageTool.saveMessage(extMsg)
                    }
                    close()
                }
            }
        } catch (e: Exception) {
            // Any failure while decoding or binding is handled the same way as a file that cannot
            // be decoded.
            PulsarAdUtils.clearSplashCache()
            close()
        }
    }

    /**
     * Glide 加载在线图片
     */
    @Suppress("CheckResult")
    fun loadSplashImage(imgUrl: String?) {
        adImage?.let {
            Glide.with(this).load(imgUrl).placeholder(R.drawable.bg_splash).into(it)
        }
        // The cache is cleared right after the load is started, whether or not the load succeeds.
        PulsarAdUtils.clearSplashCache()
    }

    // ---- 倒计时 ----

    fun startCountdown() {
        // Needs the view to be attached and VISIBLE, so it only does anything after loadImage has
        // shown the image.
        if (!isAttachedToWindow || visibility != VISIBLE) return
        updateCountdownText(totalTime)
        timer = Timer()
        // The first run comes after 1000 ms and then every 1000 ms, on the Timer's own thread
        // rather than the UI thread.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (!isAttachedToWindow) return
                tickCountdown(this@PulsarAdView)
            }
        }, 1000, 1000)
    }

    fun scheduleTick() {
        // Hands the tick to the UI thread, because the view's text and parent may only be changed
        // there.
        post { onCountdownTick(this) }
    }

    fun updateCountdownText(seconds: Int) {
        if (!isAttachedToWindow) return
        try {
            // Shows the seconds in the splash number colour, then a space and the skip label.
            skipText?.text = SpanUtils.from(seconds.toString())
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_splash_number))
                .append(" ").append("跳过").build()
        } catch (_: Exception) {
        }
    }

    companion object {
        private fun closeAdView(adView: PulsarAdView) = adView.close()

        @JvmStatic
        fun getPulsarInfo() {
            PulsarAdService.requestAdInfo(object : IHttpListener<PulsarAdInfoBean> {
                // A failed request leaves any cached ad untouched.
                override fun onFailure(errorBean: ErrorBean<*>?) {}
                override fun onSuccess(adInfo: PulsarAdInfoBean?) {
                    val dto = adInfo?.resourcePositions?.homePageOpenScreen
                    // An ad with an image is cached, and an ad without one clears the cache. No ad
                    // at all also clears the cache and blanks the stored ad URL.
                    if (dto != null) {
                        val imgUrl = dto.imgUrl
                        if (!imgUrl.isNullOrEmpty()) {
                            PulsarAdUtils.cacheAd(dto)
                        } else {
                            PulsarAdUtils.clearSplashCache()
                        }
                        return
                    }
                    PulsarAdUtils.clearSplashCache()
                    MMKVUtil.getInstance().put("key_of_ad_url", "")
                }
            })
        }

        // 优先本地缓存
        fun showCachedAd(adView: PulsarAdView) {
            try {
                val dto = PulsarAdUtils.loadCachedAd()
                if (dto != null) {
                    val imgUrl = dto.imgUrl
                    val fileName = PulsarAdUtils.trimUrlToFileName(imgUrl)
                    val imgFile = PulsarAdUtils.getSplashFile(fileName)
                    if (imgFile.exists()) {
                        adView.loadImage(imgFile, imgUrl, dto.jumpUrl, dto.linkType)
                    } else {
                        PulsarAdUtils.clearSplashCache()
                        PulsarAdUtils.downloadImage(imgUrl, imgFile)
                    }
                }
            } catch (e: Exception) {
                PSLog.logTaggedMessage("SplashImage", "" + e.message)
            }
        }

        private fun tickCountdown(adView: PulsarAdView) = adView.scheduleTick()

        private fun onCountdownTick(adView: PulsarAdView) {
            try {
                adView.run {
                    // Contexts that are not an Activity skip the lifecycle check.
                    val act = context as? Activity ?: return@run
                    // A finishing or destroyed Activity forces 0, which the decrement below takes
                    // to -1, so the view closes on this tick.
                    if (act.isFinishing) totalTime = 0
                    else if (act.isDestroyed) totalTime = 0
                }
            } catch (_: Exception) {}
            adView.totalTime -= 1
            if (adView.totalTime <= 0) {
                closeAdView(adView)
                return
            }
            adView.updateCountdownText(adView.totalTime)
        }
    }
}
