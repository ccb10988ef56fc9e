/*
 * Shows a settings row with a title, an optional summary and an optional explain icon, plus either
 * a clickable content text with an arrow or a switch. The item_type attribute picks between these
 * two modes once, in init. Clicks on the explain icon and the switch go through onClick to the
 * stored listeners, while the content area gets its own lambda. The content and switch setters
 * check visibility, so each one only acts in its own mode.
 */
package com.sdk.address.commute.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.address.util.LogUtils
import com.sdk.address.util.UiUtils

class CommuteQuickItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null): RelativeLayout(context, attrs), View.OnClickListener {

    companion object {
        private const val TAG = "CommuteQuickItemView"
        /**
         * These values match the integer item_type attribute, and any other value falls back to
         * the normal mode.
         */
        const val TYPE_NORMAL = 1
        const val TYPE_SWITCH = 2
    }
    private val summaryView: TextView
    private val contentView: TextView
    private val arrowView: View
    private val switchView: View
    private val contentHotArea: View
    /**
     * Read when the icon is clicked, so it can be set after inflation, but it only fires if
     * item_explain_visible was true, because that is the only case where the icon gets a click
     * listener.
     */
    private var explainIconListener: View.OnClickListener? = null
    private var switchListener: IClickSwitchListener? = null

    init {
        // Sets 15dp on the left and right and keeps the top and bottom padding that came from XML
        // or the style.
        val padding = UiUtils.dip2px(context, 15F)
        setPadding(padding, paddingTop, padding, paddingBottom)
        View.inflate(context, R.layout.commute_view_quick_item, this)
        val titleView = findViewById<TextView>(R.id.quick_item_title_view)
        val explainIconView = findViewById<View>(R.id.quick_item_explain_icon_view)
        summaryView = findViewById(R.id.quick_item_summary_view)
        contentView = findViewById(R.id.quick_item_content_view)
        arrowView = findViewById(R.id.quick_item_arrow_view)
        switchView = findViewById(R.id.quick_item_switch_view)
        contentHotArea = findViewById(R.id.quick_item_content_hot_area)

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommuteQuickItemView)
        val title = typeArray.getString(R.styleable.CommuteQuickItemView_item_title)
        val summary = typeArray.getString(R.styleable.CommuteQuickItemView_item_summary)
        val type = typeArray.getInt(R.styleable.CommuteQuickItemView_item_type, TYPE_NORMAL)
        val explainVisible = typeArray.getBoolean(R.styleable.CommuteQuickItemView_item_explain_visible, false)
        // All values are read before the TypedArray is recycled, since it must not be used after
        // recycle().
        typeArray.recycle()

        titleView.text = title
        // A missing or empty summary leaves summaryView at whatever visibility the layout gives
        // it.
        if (!TextUtils.isEmpty(summary)) {
            summaryView.text = summary
            summaryView.visibility = View.VISIBLE
        }
        if (explainVisible) {
            explainIconView.visibility = View.VISIBLE
            explainIconView.setOnClickListener(this)
        }
        // The mode is fixed here, and no public method changes it later.
        when(type) {
            TYPE_NORMAL -> {
                showNormalTypeView()
            }
            TYPE_SWITCH -> {
                showSwitchTypeView()
            }
            else -> {
                showNormalTypeView()
            }
        }

    }

    private fun showNormalTypeView() {

        LogUtils.log(TAG, "showNormalTypeView()")
        contentHotArea.visibility = View.VISIBLE
        contentView.visibility = View.VISIBLE
        arrowView.visibility = View.VISIBLE
        switchView.visibility = View.GONE
        // Clearing the listener keeps a hidden switch from reaching onClick.
        switchView.setOnClickListener(null)

    }

    private fun showSwitchTypeView() {

        LogUtils.log(TAG, "showSwitchTypeView()")
        contentHotArea.visibility = View.GONE
        contentView.visibility = View.GONE
        arrowView.visibility = View.GONE
        switchView.visibility = View.VISIBLE
        switchView.setOnClickListener(this)

    }

    /**
     * Dispatches by view id, so one listener serves both the explain icon and the switch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.quick_item_explain_icon_view -> {
                explainIconListener?.onClick(v)
            }
            R.id.quick_item_switch_view -> {
                // Reports the state the switch would change to
                switchListener?.let {
                    // isSelected is not toggled here, so the caller must call setSwitchStatus. For
                    // example, when not selected this reports true, and the switch stays
                    // unselected until setSwitchStatus(true).
                    it.onSwitchChanged(!switchView.isSelected)
                }
            }
        }

    }

    /**
     * Unlike init, an empty value here hides the summary.
     */
    fun setSummaryStr(summary: CharSequence?) {

        LogUtils.log(TAG, "setSummaryStr() summary== $summary")
        if (TextUtils.isEmpty(summary)) {
            summaryView.visibility = View.GONE
        } else {
            summaryView.text = summary
            summaryView.visibility = View.VISIBLE
        }

    }

    fun setOnClickContentListener(clickListener: IClickContentListener) {
        // In switch mode the hot area is GONE, so this call does nothing and the listener is
        // dropped.
        if (contentHotArea.visibility == View.VISIBLE) {
            contentHotArea.setOnClickListener {
                // The text is read at click time, so later setContentStr calls are reflected, and
                // null text is passed as "".
                val content = contentView.text?.toString() ?: ""
                clickListener.onContentClick(content)
            }
        }

    }

    fun setOnClickExplainIconListener(onClickListener: View.OnClickListener) {
        this.explainIconListener = onClickListener
    }

    fun getSwitchStatus(): Boolean {
        return switchView.isSelected
    }

    fun setSwitchStatus(switch: Boolean) {
        LogUtils.log(TAG, "setSwitchStatus() switch== $switch")
        // Ignored in normal mode, where getSwitchStatus keeps returning the view's default of
        // false.
        if (switchView.visibility == View.VISIBLE) {
            switchView.isSelected = switch
        }
    }

    fun setOnClickSwitchListener(onClickListener: IClickSwitchListener) {
        this.switchListener = onClickListener
    }

    fun setContentStr(content: CharSequence?) {

        LogUtils.log(TAG, "setContentStr() content== $content")
        // Ignored in switch mode, and the text is not kept for later use.
        if (contentView.visibility == View.VISIBLE) {
            contentView.text = content
        }

    }

    interface IClickContentListener {
        fun onContentClick(content: String)
    }

    interface IClickSwitchListener {
        fun onSwitchChanged(switch: Boolean)
    }
}
