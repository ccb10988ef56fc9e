/*
 * A FrameLayout that inflates one layout and switches among loading, network error, message-only
 * error and no-result states by toggling the visibility of shared child views. Each show method
 * sets the loading container and error view visibility, rewrites the shared icon, title and
 * summary, and binds or clears button listeners so that buttons a state does not offer send no
 * clicks. Clicks are forwarded to clickCallback, which is read at click time, so it can be set
 * after a state is shown. setLoadingView supplies the loading content that showLoadingView later
 * makes visible.
 */
package com.sdk.address.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.didi.sdk.util.DpUtil
import com.sdk.address.R
import com.sdk.poibase.PoiBaseBamaiLog

/**
 * 场景顶部 Prompt view，包含 loading、网络错误、错误信息、无结果几种状态
 */
class PoiSelectScenePromptView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Log tag used by every state-change log call below.
         */
        private const val TAG = "ScenePromptView"
    }

    /**
     * Holds the caller-supplied view passed to setLoadingView; the layout provides only the empty
     * container.
     */
    private val loadingContainer: ViewGroup
    private val errorView: View
    private val retryBtn: View
    /**
     * Used for the network error and no-result states, with a state-specific size, while
     * errorImage appears only in the message-only error state.
     */
    private val errorIcon: ImageView
    private val errorImage: ImageView
    private val errorTitle: TextView
    private val errorSummary: TextView
    private val noResultContainer: View
    private val addAddressBtn: TextView
    private val selectFromMapBtn: TextView

    /**
     * Nullable; every listener calls it with ?. so a click while it is null does nothing.
     */
    var clickCallback: IScenePromptClickCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_poi_select_scene_prompt_view, this)
        loadingContainer = findViewById(R.id.poi_select_scene_prompt_loading_view)
        errorView = findViewById(R.id.poi_select_scene_prompt_error_view)
        // The cast throws ClassCastException if the layout ever uses a different view type for
        // this id.
        errorIcon =  findViewById<View>(R.id.poi_select_scene_prompt_error_icon_view) as ImageView
        errorTitle =  findViewById<View>(R.id.poi_select_scene_prompt_error_title_view) as TextView
        errorSummary =  findViewById<View>(R.id.poi_select_scene_prompt_error_summary_view) as TextView
        retryBtn = findViewById(R.id.poi_select_scene_prompt_error_retry_btn)
        errorImage = findViewById<View>(R.id.poi_select_scene_prompt_error_image_view) as ImageView
        noResultContainer = findViewById(R.id.poi_select_scene_prompt_no_result_container)
        addAddressBtn = findViewById(R.id.poi_select_scene_prompt_add_address_btn)
        selectFromMapBtn = findViewById(R.id.poi_select_scene_prompt_select_from_map_btn)
        // setCompoundDrawables draws using the drawable's own bounds, so each icon is given
        // explicit 14dp square bounds first; without them it would have empty bounds.
        val iconSize = DpUtil.dp2px(context, 14f)
        val addAddressBtnDrawable = ResourcesCompat.getDrawable(resources, R.drawable.sug_wrong_report_add_icon, null)
        // getDrawable is nullable, so a missing drawable just leaves the button without a start
        // icon.
        if (addAddressBtnDrawable != null) {
            addAddressBtnDrawable.setBounds(0, 0, iconSize, iconSize)
            addAddressBtn.setCompoundDrawables(addAddressBtnDrawable, null, null, null)
        }
        val selectFromMapBtnDrawable = ResourcesCompat.getDrawable(resources, R.drawable.poi_one_address_nearby_location_icon, null)
        if (selectFromMapBtnDrawable != null) {
            selectFromMapBtnDrawable.setBounds(0, 0, iconSize, iconSize)
            selectFromMapBtn.setCompoundDrawables(selectFromMapBtnDrawable, null, null, null)
        }
    }

    fun setLoadingView(loadingView: View) {
        // Any previous loading view is dropped first, so repeated calls replace the content
        // instead of stacking it. A view that already has a parent is not added, leaving the
        // container empty.
        loadingContainer.removeAllViews()
        if (loadingView.parent == null) {
            loadingContainer.addView(loadingView)
        }
    }

    fun showLoadingView() {
        PoiBaseBamaiLog.log(TAG, "showLoadingView()")
        loadingContainer.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        // Listeners are cleared so buttons hidden with the error view cannot fire callbacks while
        // loading.
        addAddressBtn.setOnClickListener(null)
        selectFromMapBtn.setOnClickListener(null)
        retryBtn.setOnClickListener(null)
    }

    fun showErrorView() {
        PoiBaseBamaiLog.log(TAG, "showErrorView()")
        loadingContainer.visibility = View.GONE
        noResultContainer.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorIcon.setImageResource(R.drawable.search_confirm_no_network_icon)
        // errorIcon is shared with the no-result state (161x116dp), so this state must reset it to
        // 119x120dp. Reassigning the params makes the new size take effect.
        val layoutParams = errorIcon.layoutParams
        layoutParams.width = DpUtil.dp2px(context, 119f)
        layoutParams.height = DpUtil.dp2px(context, 120f)
        errorIcon.layoutParams = layoutParams
        errorIcon.visibility = View.VISIBLE
        errorImage.visibility = View.GONE
        errorTitle.setText(R.string.search_confirm_no_network)
        errorSummary.setText(R.string.search_confirm_no_network_try)
        errorSummary.visibility = View.VISIBLE
        addAddressBtn.setOnClickListener(null)
        selectFromMapBtn.setOnClickListener(null)
        retryBtn.visibility = View.VISIBLE
        // The lambda reads clickCallback when tapped, not when this method runs.
        retryBtn.setOnClickListener { clickCallback?.onRetry() }
    }

    /**
     * 显示错误信息，没有提供按钮样式
     */
    fun showErrorWithMsg(errorMsg: String) {
        PoiBaseBamaiLog.log(TAG, "showErrorWithMsg() errorMsg: $errorMsg")
        loadingContainer.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        noResultContainer.visibility = View.VISIBLE
        retryBtn.visibility = View.GONE
        // With the retry button hidden, its listener is also removed so no retry can be triggered.
        retryBtn.setOnClickListener(null)

        errorIcon.visibility = View.GONE
        errorImage.visibility = View.VISIBLE

        // The caller's text is shown as given as the only message; the summary line is hidden
        // below.
        errorTitle.text = errorMsg
        errorSummary.visibility = View.GONE
        addAddressBtn.visibility = View.GONE
        addAddressBtn.setOnClickListener(null)
        selectFromMapBtn.visibility = View.GONE
        selectFromMapBtn.setOnClickListener(null)
    }

    /**
     * Each flag toggles its button's visibility and listener independently, e.g. (true, false)
     * shows only the add-address button, while the select-from-map button stays hidden and
     * unclickable.
     */
    fun showNoResultView(addAddressVisible: Boolean, selectFromMapVisible: Boolean) {
        PoiBaseBamaiLog.log(TAG, "showNoResultView() addAddressVisible== ${addAddressVisible}" +
                "  selectFromMapVisible== ${selectFromMapVisible}")
        loadingContainer.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        noResultContainer.visibility = View.VISIBLE
        retryBtn.visibility = View.GONE
        retryBtn.setOnClickListener(null)

        errorIcon.setImageResource(R.drawable.search_confirm_no_result_icon)
        errorIcon.visibility = View.VISIBLE
        errorImage.visibility = View.GONE
        // Resizes the shared icon to the no-result size, overriding any size left by
        // showErrorView.
        val layoutParams = errorIcon.layoutParams
        layoutParams.width = DpUtil.dp2px(context, 161f)
        layoutParams.height = DpUtil.dp2px(context, 116f)
        errorIcon.layoutParams = layoutParams
        errorTitle.setText(R.string.rec_sug_no_result_title_text)
        errorSummary.setText(R.string.rec_sug_no_result_summary_text)
        errorSummary.visibility = View.VISIBLE

        if (addAddressVisible) {
            addAddressBtn.visibility = View.VISIBLE
            addAddressBtn.setOnClickListener{clickCallback?.onAddAddress()}
        } else {
            addAddressBtn.visibility = View.GONE
            addAddressBtn.setOnClickListener(null)
        }

        if (selectFromMapVisible) {
            selectFromMapBtn.visibility = View.VISIBLE
            selectFromMapBtn.setOnClickListener{clickCallback?.onSelectFromMap()}
        } else {
            selectFromMapBtn.visibility = View.GONE
            selectFromMapBtn.setOnClickListener(null)
        }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the actions it
     * handles.
     */
    interface IScenePromptClickCallback {
        fun onRetry() {}
        fun onAddAddress() {}
        fun onSelectFromMap() {}
    }
}
