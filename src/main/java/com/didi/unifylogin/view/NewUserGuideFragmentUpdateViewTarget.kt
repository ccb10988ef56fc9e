/*
 * A Glide target that puts the guide image into the fragment's ImageView and reports how long the
 * load took. The start time comes from NewUserGuideFragment.updateView. Each outcome computes end
 * minus start in elapsed milliseconds and logs it under the fragment's TAG. For the "zhunxing"
 * source it also sends a tracking event, with state 1 on success or 0 on failure.
 */
package com.didi.unifylogin.view

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LoginLog
import com.didichuxing.omega.sdk.init.OmegaSDK

class NewUserGuideFragmentUpdateViewTarget (private val image: ImageView, private val start: Long,
                                            private val url: String?, private val fragment: NewUserGuideFragment, private val drawable: Drawable?): CustomTarget<Drawable>() {

    override fun onLoadCleared(placeholder: Drawable?) {
        // Glide calls this when the request is cleared, so the view drops the loaded drawable and
        // shows the placeholder instead.
        image.setImageDrawable(placeholder)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // For example, a start of 10000 and an end of 10350 report a time of 350.
        val end = SystemClock.elapsedRealtime()
        image.setImageDrawable(resource)

        if (LoginStore.getInstance().source == "zhunxing") {
            OmegaSDK.trackEvent("tech_zhunxing_login_bgloading_time",
                    mapOf("state" to 1, "time" to end - start, "url" to url))
        }

        LoginLog.write(fragment.TAG, "Glide onResourceReady, load url: " + url + ", used time: " + (end - start))
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        val end = SystemClock.elapsedRealtime()

        if (LoginStore.getInstance().source == "zhunxing") {
            OmegaSDK.trackEvent("tech_zhunxing_login_bgloading_time",
                    mapOf("state" to 0, "time" to end - start, "url" to url))
        }

        LoginLog.write(fragment.TAG, "Glide onLoadFailed, load url: " + url + ", used time: " + (end - start))
        // This shows the error drawable Glide passes, which is the theme image set with error() in
        // updateView.
        image.setImageDrawable(errorDrawable)
    }
}
