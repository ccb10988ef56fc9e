/*
 * Loads a URL into an ImageView with Glide, skipping blank URLs, null views and finishing or
 * destroyed activities. The file extension chooses the GIF or drawable pipeline, https URLs are
 * wrapped in GlideUrl, and one translucent color serves as both placeholder and error image.
 */
package com.didi.express.ps_foundation.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.didi.express.ps_foundation.R
import com.didi.sdk.util.TextUtil
import com.didi.zxing.scan.util.ActivityCompatUtils

class GlideUtils {
    /**
     * A null context is invalid, and any context that is not an Activity counts as valid.
     */
    fun isContextValid(context: Context?): Boolean {
        return context?.let {
            if (it is Activity) !ActivityCompatUtils.isFinishingOrDestroyed(it) else true
        } ?: false

    }

    fun loadImage(context: Context, url: String, imageView: ImageView?) {
        if (!TextUtil.isEmpty(url) && imageView != null) {
            if (!isContextValid(context)) {
                return
            }
            val requestBuilder = if (url.startsWith("https://") || url.startsWith("HTTPS://")) {
                if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                    Glide.with(context).asGif().load(GlideUrl(url))
                } else {
                    Glide.with(context).asDrawable().load(GlideUrl(url))
                }
            } else {
                if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                    Glide.with(context).asGif().load(url)
                } else {
                    Glide.with(context).asDrawable().load(url)
                }
            }
            val bitmapDrawable = ColorDrawable(context.getColor(R.color.dark_alpha_10))
            // GIFs store only the fetched source data in the disk cache; other images keep Glide's
            // default strategy.
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(bitmapDrawable).error(bitmapDrawable).into(imageView)
            } else {
                requestBuilder.placeholder(bitmapDrawable).error(bitmapDrawable).into(imageView)
            }
        }
    }

}
