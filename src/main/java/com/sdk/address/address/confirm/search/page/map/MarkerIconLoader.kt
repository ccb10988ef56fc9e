/*
 * Loads a marker icon bitmap from a URL through Glide and hands it to a listener, falling back to
 * a placeholder resource. Callers set the context, listener and placeholder through the chained
 * setters before calling load. Every load raises a version counter, and each Glide target keeps
 * the version and URL it started with. When the result arrives, it is dropped if a newer load has
 * begun, the URL has changed or destroy was called. So the listener receives a bitmap only from
 * the most recent request.
 */
package com.sdk.address.address.confirm.search.page.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.map.alpha.maps.internal.BitmapFormater
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.poibase.PoiBaseLog

class MarkerIconLoader : IMarkerIconLoader {

    private val tag = "MarkerIconLoader"
    private var context: Context? = null
    private var destroyed = false
    /**
     * Raised on every load; a callback whose version differs belongs to a superseded request.
     */
    private var loadVersion = -1
    var listener: OnMarkerIconLoaderListener? = null
    private var placeholderResId :Int = 0
    private var url: String = ""

    override fun setListener(listener: OnMarkerIconLoaderListener?): IMarkerIconLoader {
        this.listener = listener
        return this
    }

    override fun load(url: String, width: Int, height: Int) {
        this.url = url
        ++loadVersion
        // The placeholder is delivered at once, and the version bump above still makes any pending
        // request's callbacks drop out.
        if (context == null || TextUtils.isEmpty(url)) {
            showPlaceholder()
        } else {
            Glide.with(context!!)
                .asBitmap()
                .load(this.url)
                .override(width, height)
                .into(object : BitmapTarget(this.url, loadVersion) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        PoiBaseLog.log(tag, "loadIcon failed")
                        // Stale or destroyed callbacks return without notifying the listener.
                        if (destroyed || loadVersion != version || !TextUtils.equals(
                                this@MarkerIconLoader.url,
                                url
                            )
                        ) {
                            PoiBaseLog.log(
                                tag,
                                "isDestroy=" + destroyed + ",isVerSame=" + (loadVersion == version) + "+,isUrlSame=" + TextUtils.equals(
                                    this@MarkerIconLoader.url,
                                    url
                                )
                            )
                            return
                        }
                        // On failure of the current request the listener receives the placeholder
                        // resource as a bitmap instead.
                        val formater = BitmapFormater(1)
                        formater.setResourceId(placeholderResId)
                        if (listener != null) {
                            listener!!.onIconLoaded(formater.getBitmap(context))
                        }
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (destroyed || loadVersion != version || !TextUtils.equals(
                                this@MarkerIconLoader.url,
                                url
                            )
                        ) {
                            PoiBaseLog.log(
                                tag,
                                "isDestroy=" + destroyed + ",isVerSame=" + (loadVersion == version) + "+,isUrlSame=" + TextUtils.equals(
                                    this@MarkerIconLoader.url,
                                    url
                                )
                            )
                            return
                        }

                        if (listener != null) {
                            // The Glide bitmap is passed through PoiSelectorCommonUtil.scaleBitmap
                            // before delivery.
                            listener!!.onIconLoaded(PoiSelectorCommonUtil.scaleBitmap(context, resource))
                        }
                    }

                })
        }
    }

    /**
     * Only sets a flag that later callbacks check; requests already sent to Glide are not
     * cancelled here.
     */
    override fun destroy() {
        destroyed = true
    }

    /**
     * Records the URL and version a request began with, so its callbacks can compare them to the
     * loader's current state.
     */
    abstract class BitmapTarget(val url: String, val version: Int) : SimpleTarget<Bitmap>()

    override fun with(context: Context?): IMarkerIconLoader {
        this.context = context
        return this
    }

    /**
     * Despite its name, this only stores the placeholder resource id.
     */
    override fun setSize(placeHolderResId: Int): MarkerIconLoader {
        this.placeholderResId = placeHolderResId
        return this
    }

    /**
     * With no listener set, nothing is delivered.
     */
    private fun showPlaceholder() {
        val formater = BitmapFormater(1)
        formater.setResourceId(placeholderResId)
        if (listener != null) {
            listener!!.onIconLoaded(formater.getBitmap(context))
        }
    }
}
