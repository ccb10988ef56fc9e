/*
 * Loads a remote or local image into an ImageView through Glide. It uses the GIF or bitmap decoder
 * depending on the URL suffix, and shows a translucent colour while loading and on error. Before
 * any request, the companion checks that the context is not a finished or destroyed activity.
 */
package com.bralavan.dimina.bridge.plugin.map.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.didi.sdk.util.TextUtil
import com.bralavan.dimina.plugin.bridge.map.R

class DMGlideUtils {

    companion object {
        /**
         * 检查Activity是否已销毁
         */
        fun isActivityGone(activity: Activity?): Boolean {
            // A null activity counts as not gone here; isContextAlive rejects null before it gets
            // this far.
            return activity != null && (activity.isFinishing || activity.isDestroyed)
        }

        fun isContextAlive(context: Context?): Boolean {
            if (context == null) return false

            // Any non-activity context, such as an application context, is treated as alive.
            return when (context) {
                is Activity -> {
                    // 检查Activity是否已销毁
                    !isActivityGone(context)
                }

                else -> true
            }
        }
    }

    fun loadImage(context: Context, url: String, view: ImageView?) {
        if (TextUtil.isEmpty(url) || view == null) return
        if (!isContextAlive(context)) return

        val builder : RequestBuilder<*>
        if (url.startsWith("https://") || url.startsWith("HTTPS://")) {
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                builder = Glide.with(context)
                    .asGif()
                    .load(GlideUrl(url))
            } else {
                builder = Glide.with(context)
                    .asBitmap()
                    .load(GlideUrl(url))
            }
        } else {
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                builder = Glide.with(context)
                    .asGif()
                    .load(url)
            } else {
                builder = Glide.with(context)
                    .asBitmap()
                    .load(url)
            }
        }
        // One drawable serves both as the placeholder and as the error image.
        val colorDrawable = ColorDrawable(context.resources.getColor(R.color.dimina_map_dark_alpha_10))
        // GIFs also cache both source and decoded data on disk; bitmaps keep Glide's default disk
        // caching.
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            builder
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(colorDrawable)
                .error(colorDrawable)
            builder.into(view)
        } else {
            builder
                .placeholder(colorDrawable)
                .error(colorDrawable)
            builder.into(view)
        }
    }
}
