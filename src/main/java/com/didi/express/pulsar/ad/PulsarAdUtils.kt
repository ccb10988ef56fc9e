/*
 * Keeps the splash-screen ad image cached on disk. cacheAd compares the incoming ad with the copy
 * stored as JSON in MMKV under adUrlKey. When the two differ, or when the image file is missing,
 * it clears cacheDir/splash, stores the new ad and fetches the image with Glide. The image is
 * written as JPEG under a name taken from the URL's last path segment. Deletion and writing run in
 * GlobalScope coroutines, so both finish after the calling method has returned.
 */
package com.didi.express.pulsar.ad

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.dimina.container.bridge.storage.MMKVUtil
import com.didi.dimina.container.util.FileUtil
import com.didi.dimina.container.util.ImageUtil
import com.didi.express.ps_foundation.core.PulsarContext
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 广告图片缓存类
 */
object PulsarAdUtils {

    const val TAG = "PulsarAdUtils"

    /**
     * Holds the whole ad serialized as JSON by saveAd, not only its URL.
     */
    const val adUrlKey = "key_of_ad_url"
    /**
     * Subdirectory of the app cacheDir, shared by clearSplashCache and getSplashFile.
     */
    const val splashDirName = "splash"


    /**
     *
     *  清除已缓存的splash
     */
    @JvmStatic
    fun clearSplashCache() {
        val splashFile = File(
            PulsarContext.getAppContext().cacheDir.absolutePath,
            splashDirName
        )

        // Only the files inside are deleted and the directory is kept. The check runs on the
        // caller's thread, and the deletion runs later in a coroutine.
        if (splashFile.exists() && splashFile.isDirectory && splashFile.listFiles().isNotEmpty()) {
            GlobalScope.launch {
                splashFile.listFiles()?.forEach { file ->
                    FileUtil.deleteFile(file)
                }
            }
        }
    }


    /**
     * 下载图片
     *
     * @param imageUrl 图片url
     * @param file 保存文件
     */
    @JvmStatic
    fun downloadImage(imageUrl: String, file: File? = null) {
        // With no explicit file the target is cacheDir/splash/<last URL segment>; for example
        // "a/b/ad.png" becomes splash/ad.png.
        val imgFile = file ?: getSplashFile(trimUrlToFileName(imageUrl))
        // Uses the application context, so the load is not tied to an Activity's lifecycle.
        Glide.with(PulsarContext.getAppContext().applicationContext)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                // A failed load empties the whole splash cache, not just this image.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // 在载荷无效的情况下调用（没下载好）
                    clearSplashCache()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 保存图片
                    GlobalScope.launch {
                        // Re-encoded as quality-100 JPEG whatever the source format, and written
                        // off the main thread; the file keeps the URL-derived name and extension.
                        FileUtil.writeStreamToFile(
                            ImageUtil.toJpegBytes(resource, 100).inputStream(),
                            imgFile.absolutePath
                        )
                    }

                }
            })
    }


    /**
     * 根据图片url获取本地splash路径
     *
     * @param fileName 图片名
     * @return splash文件
     */
    @JvmStatic
    fun getSplashFile(fileName: String): File {
        val file = File(
            PulsarContext.getAppContext().cacheDir.absolutePath + File.separator  + splashDirName,
            fileName
        )

        // Creates the splash directory on demand so the returned file can be written; the file
        // itself is not created here.
        if (file.parentFile.exists().not()) {
            file.parentFile.mkdirs()
        }
        return file
    }


    /**
     * 获取文件名
     */
    @JvmStatic
    fun trimUrlToFileName(imageUrl: String): String {
        // A URL with no "/" or ending in "/" is returned whole; otherwise everything after the
        // last "/" is kept, query included, so "x/img.png?v=2" gives "img.png?v=2".
        var fileAddress = imageUrl
        val fileIndex = imageUrl.endsWith("/").not()
        if (imageUrl.contains("/") && fileIndex) {
            fileAddress = imageUrl.substring(imageUrl.lastIndexOf("/") + 1)
        }
        return fileAddress
    }

    @JvmStatic
    fun loadCachedAd(): PulsarAdInfoBean.ResourcePositionsDTO.HomePageOpenScreenDTO? {

        // The stored text is parsed back into the DTO; a null from the store gives null.
        val cachedAdJson = MMKVUtil.getInstance().get(adUrlKey, "") as String?
        return cachedAdJson?.let {
            JSON.parseObject(it, PulsarAdInfoBean.ResourcePositionsDTO.HomePageOpenScreenDTO::class.java)
        }
    }

    /**
     * 是否需要更新广告图片
     */
    fun isNewAd(newAd: PulsarAdInfoBean.ResourcePositionsDTO.HomePageOpenScreenDTO): Boolean {
        // The file is looked up by the same URL-derived name that downloadImage uses, so both
        // depend on trimUrlToFileName staying the same.
        if (newAd == loadCachedAd()){
            return getSplashFile(trimUrlToFileName(newAd.imgUrl)).let { file ->
                file.exists() && file.isFile
            }.not()
        }
        // 地址不同或者图片未下载完成
        return true
    }

    /**
     * 保存点火图片信息及内容
     */
    fun saveAd(newAd: PulsarAdInfoBean.ResourcePositionsDTO.HomePageOpenScreenDTO) {
        // Stored before the download starts, so the record can name an ad whose image is not yet
        // on disk; isNewAd covers this by checking the file.
        val json: String = JSON.toJSONString(newAd)
        MMKVUtil.getInstance().put(adUrlKey, json) //存储当前展示的开屏素材，以便下次是否和已缓存的内容一致
        downloadImage(newAd.imgUrl)
    }

    /**
     * 解析并缓存所需要的开机广告
     *
     * @param infoBean 信息
     */
    @JvmStatic
    fun cacheAd(infoBean: PulsarAdInfoBean.ResourcePositionsDTO.HomePageOpenScreenDTO) {

        // Clearing comes before saving so splash files from older ads are removed.
        if (isNewAd(infoBean)) {
            clearSplashCache()

            saveAd(infoBean)
            downloadImage(infoBean.imgUrl)
        }

    }
}
