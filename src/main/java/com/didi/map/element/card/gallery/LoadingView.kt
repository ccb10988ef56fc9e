/*
 * Overlay that inflates a skeleton-loading view and a load-failed panel and switches among three
 * states: loading, failed with a reload button, and hidden. setRetryListener only stores the
 * listener; it reaches the button when showLoadFailed runs, so the listener must be set before
 * that call.
 */
package com.didi.map.element.card.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.map.element.draw.R
import com.didi.sdk.view.loading.SkeletonLoadingView

class LoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val skeletonView: SkeletonLoadingView
    private val loadFailLayout: LinearLayout
    private val reloadButton: TextView

    private var retryListener: View.OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.departure_live_gallery_loading_layout, this)
        skeletonView = findViewById(R.id.departure_live_gallery_loading_skv)
        loadFailLayout = findViewById(R.id.departure_live_gallery_load_fail_layout)
        reloadButton = findViewById(R.id.departure_live_gallery_reload_btn)
    }

    fun showLoadFailed() {
        this.visibility = View.VISIBLE
        skeletonView.stopAnim()
        skeletonView.visibility = View.GONE
        loadFailLayout.visibility = View.VISIBLE
        // Bound here rather than in setRetryListener, so a listener set after the failure is shown
        // stays unattached until showLoadFailed runs again.
        reloadButton.setOnClickListener(retryListener)
    }

    fun showLoading() {
        this.visibility = View.VISIBLE
        skeletonView.visibility = View.VISIBLE
        loadFailLayout.visibility = View.GONE
        skeletonView.startAnim()
        // Passing null still makes the container clickable, so taps on the overlay are consumed
        // instead of reaching views underneath.
        this.setOnClickListener(null)
    }

    /**
     * Leaves loadFailLayout's visibility as it is; showLoading resets it to GONE.
     */
    fun hideLoading() {
        skeletonView.stopAnim()
        skeletonView.visibility = View.GONE
        this.visibility = View.GONE
    }

    fun setRetryListener(refreshAction: View.OnClickListener) {
        retryListener = refreshAction
    }

}
