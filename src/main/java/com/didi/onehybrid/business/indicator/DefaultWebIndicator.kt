/*
 * A thin horizontal progress bar that serves as the page-loading indicator, with instances reused
 * through a shared pool. initProgress makes it full width and six pixels tall, and fills the
 * clipped part with one color, so the colored strip grows from the left as progress rises. recycle
 * sets progress back to zero, detaches the view and releases it to the pool for reuse.
 */
package com.didi.onehybrid.business.indicator

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.didi.onehybrid.api.IWebIndicator
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.pool.FusionPool
import com.didi.onehybrid.util.removeFromParent

class DefaultWebIndicator : ProgressBar, IWebIndicator {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    private val tag = "DefaultWebIndicator"

    fun initProgress(color: Int = 0xFFFC9153.toInt()) {
        FusionLog.logWithTag(tag, "progress init")
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6)
        progressDrawable = ClipDrawable(ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL)
    }

    fun recycle() {
        reset()
        // Detaching comes before pooling, because a view that still has a parent cannot be added
        // to a new one.
        this.removeFromParent()
        pool.release(this)
    }

    /**
     * Builds a new params object on each call, with the same full-width, six-pixel size that
     * initProgress sets.
     */
    override fun getViewLayoutParam(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6)
    }

    override fun reset() {
        FusionLog.logWithTag(tag, "progress reset")
        progress = 0
    }

    override fun setVisibility(visibility: Int) {
        FusionLog.logWithTag(tag, "progress visibility $visibility")
        super.setVisibility(visibility)
    }

    override fun getView(): View {
        return this
    }

    companion object {
        internal val pool = WebIndicatorPool()
    }

    class WebIndicatorPool : FusionPool<DefaultWebIndicator>(4)
}
