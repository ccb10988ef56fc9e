/*
 * A FrameLayout that switches between a loading area and an error area, both inflated from one
 * layout. Callers set the loading content with setLoadingView and the retry handler with
 * setRetryClickListener, then toggle the state. showLoadingView and showErrorView each make one
 * container visible and set the other to GONE.
 */
package com.didi.sdk.keyreport.ui.widge

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.sdk.keyreport.R

class ScenePromptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mLoadingContainer: ViewGroup
    private val mErrorContainer: View
    private val mErrorTitleView: View
    private val mErrorSummaryView: View
    private val mErrorRetryBtn: View

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with this as root and attaching makes the layout's views children, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.widget_scene_prompt_view, this)

        mLoadingContainer = findViewById(R.id.scene_prompt_loading_view)
        mErrorContainer = findViewById(R.id.scene_prompt_error_view)
        mErrorTitleView = findViewById(R.id.scene_prompt_error_title_view)
        mErrorSummaryView = findViewById(R.id.scene_prompt_error_summary_view)
        mErrorRetryBtn = findViewById(R.id.scene_prompt_error_retry_btn)
    }

    fun setLoadingView(loadingView: View) {
        // Old loading content is cleared first, so at most one supplied view is in the container.
        mLoadingContainer.removeAllViews()
        // A view that already has a parent is skipped, because addView would throw for it; the
        // container is then left empty.
        if (null == loadingView.parent) {
            mLoadingContainer.addView(loadingView)
        }
    }

    fun setRetryClickListener(clickListener: OnClickListener) {
        mErrorRetryBtn.setOnClickListener(clickListener)
    }

    fun showErrorView(addRetryBtn: Boolean = false) {
        mLoadingContainer.visibility = View.GONE
        mErrorContainer.visibility = View.VISIBLE
        if (addRetryBtn) {
            mErrorSummaryView.visibility = View.VISIBLE
        } else {
            mErrorSummaryView.visibility = View.GONE
        }
    }

    /**
     * Only the two containers change here; the summary view keeps whatever visibility the last
     * showErrorView call set.
     */
    fun showLoadingView() {
        mLoadingContainer.visibility = View.VISIBLE
        mErrorContainer.visibility = View.GONE
    }
}
