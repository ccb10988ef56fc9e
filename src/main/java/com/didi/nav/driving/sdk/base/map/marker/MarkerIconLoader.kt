/*
 * Loads a marker icon bitmap from a URL with Glide and hands it to OnMarkerIconLoaderListener,
 * falling back to the placeholder resource. Callers set up the loader through with, setPlaceholder
 * and setListener before calling load. Each load stamps its BitmapTarget with the current url and
 * requestVersion, so callbacks from a superseded request, from a changed url or arriving after
 * destroy are only logged. Successful bitmaps are scaled with BitmapUtils.scaleBitmap. Failed
 * loads, and loads without a context or url, deliver the placeholder through BitmapFormater.
 */
package com.didi.nav.driving.sdk.base.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.map.alpha.maps.internal.BitmapFormater
import com.didi.nav.driving.sdk.base.utils.BitmapUtils
import com.didi.nav.driving.sdk.base.utils.DrivingLog

class MarkerIconLoader : IMarkerIconLoader {
    private val TAG: String = "MarkerIconLoader"
    private var destroyed = false

    /**
     * Starts at -1, so the first load uses version 0, and a target delivers only while its version
     * still matches.
     */
    private var requestVersion: Int = -1
    private var context: Context? = null
    private var url: String = ""
    /**
     * Stays 0 until setPlaceholder is called. It is read when the fallback bitmap is built, not
     * when load starts, so a later setPlaceholder affects pending requests.
     */
    private var resourceId: Int = 0
    var iconListener: OnMarkerIconLoaderListener? = null

    abstract class BitmapTarget(val url: String, val version: Int) : CustomTarget<Bitmap>()

    override fun setPlaceholder(id: Int): MarkerIconLoader {
        this.resourceId = id
        return this
    }

    override fun setListener(l: OnMarkerIconLoaderListener?): MarkerIconLoader {
        this.iconListener = l
        return this
    }

    override fun load(url: String) {
        this.url = url
        // Incremented before the early return as well, so a placeholder delivery also makes any
        // pending Glide request stale.
        requestVersion++
        val context = this.context
        if (context == null || TextUtils.isEmpty(url)) {
            deliverResourceBitmap()
            return
        }
        // Results of outdated requests or of a destroyed loader are only logged.
        val target = object : BitmapTarget(this.url, requestVersion) {
            // Nothing happens when Glide clears this target.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Inside this object, url and version are the values captured in BitmapTarget, and
                // they are compared against the loader's current ones.
                if (destroyed || requestVersion != version || !TextUtils.equals(this@MarkerIconLoader.url, url)) {
                    DrivingLog.logInfo(TAG, "isDestroy=$destroyed,isVerSame=${requestVersion == version}" +
                            "+,isUrlSame=${TextUtils.equals(this@MarkerIconLoader.url, url)}")
                    return
                }
                iconListener?.onIconLoaded(BitmapUtils.scaleBitmap(this@MarkerIconLoader.context, resource))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                if (destroyed || requestVersion != version || !TextUtils.equals(this@MarkerIconLoader.url, url)) {
                    DrivingLog.logInfo(TAG, "isDestroy=$destroyed,isVerSame=${requestVersion == version}" +
                            "+,isUrlSame=${TextUtils.equals(this@MarkerIconLoader.url, url)}")
                    return
                }
                val formater = BitmapFormater(1)
                formater.setResourceId(resourceId)
                iconListener?.onIconLoaded(formater.getBitmap(this@MarkerIconLoader.context))
            }
        }
        Glide.with(context)
                .asBitmap()
                .load(this.url)
                .into(target)
    }

    /**
     * Only sets a flag: the Glide request keeps running, and its result is dropped in the
     * callback.
     */
    override fun destroy() {
        destroyed = true
    }

    override fun with(context: Context?): IMarkerIconLoader {
        this.context = context
        return this
    }

    /**
     * Runs synchronously inside load and uses the loader's context as it stands at that moment.
     */
    fun deliverResourceBitmap() {
        val formater = BitmapFormater(1)
        formater.setResourceId(resourceId)
        iconListener?.onIconLoaded(formater.getBitmap(this@MarkerIconLoader.context))
    }
}
