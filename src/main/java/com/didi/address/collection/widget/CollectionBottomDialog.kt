/*
 * Shows a bottom sheet with three text buttons and passes each click to optionalListener. show()
 * stores the mode and calls initSheet, which dismisses any visible sheet and builds a new one with
 * fresh button views and click handlers. show() then sets up the buttons for the chosen mode
 * before displaying the sheet. The listener is read only when a button is clicked, so it can be
 * set before or after show.
 */
package com.didi.address.collection.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.IntDef
import com.didi.address.R
import com.didi.address.util.PoiSelectUtils
import com.didi.address.widget.MBottomSheet

class CollectionBottomDialog {
    /**
     * Null until initSheet first runs, and replaced with a new sheet on every later call.
     */
    private var bottomSheet: MBottomSheet? = null

    private var topButton: TextView? = null
    private var bottomButton: TextView? = null
    private var centerButton: TextView? = null

    /**
     * 弹窗展示模式   0:全部展示(默认)  1:居中展示
     */
    private var state = OperationState.STATE_NORMAL

    var optionalListener: OnOptionalListener? = null

    /**
     * The three button fields are looked up again on each call, so they always point at the
     * current sheet's views and never at a dismissed one.
     */
    fun initSheet(context: Context) {
        if (isSheetShowing()) {
            dismissSheet()
        }
        bottomSheet = MBottomSheet(context)
        bottomSheet?.run {
            inflateContent(R.layout.dolphin_collection_bottom_dialog_view)
            topButton = contentLayout.findViewById(R.id.tv_top_button)
            centerButton = contentLayout.findViewById(R.id.tv_center_button)
            bottomButton = contentLayout.findViewById(R.id.tv_bottom_button)
        }
        topButton?.setOnClickListener {
            optionalListener?.onTopClick()
        }
        centerButton?.setOnClickListener {
            optionalListener?.onCenterClick()
        }
        bottomButton?.setOnClickListener {
            optionalListener?.onBottomClick()
        }
    }

    fun dismissSheet() {
        if (bottomSheet?.isShowing == true) {
            bottomSheet?.dismiss()
        }
    }

    /**
     * False when no sheet has been created yet.
     */
    fun isSheetShowing(): Boolean {
        return bottomSheet?.isShowing ?: false
    }

    fun show(context: Context, @OperationState state: Int) {
        this.state = state
        initSheet(context)
        // STATE_NORMAL (0) shows all three buttons. Any other value, such as STATE_CENTER_ONLY
        // (1), hides the top button and sets the center button's top padding to 18dp. Because
        // initSheet inflates new views, that padding does not carry over to a later normal-mode
        // show.
        if (state == OperationState.STATE_NORMAL) {
            topButton?.visibility = View.VISIBLE
        } else {
            topButton?.visibility = View.GONE
            centerButton?.let {
                it.setPadding(
                    it.paddingLeft,
                    PoiSelectUtils.dp2px(context, 18f),
                    it.paddingRight,
                    it.paddingBottom
                )
            }

        }
        bottomSheet?.show()
    }

    /**
     * Source-only int annotation that limits a state argument to the two constants below.
     */
    @IntDef(
        OperationState.STATE_NORMAL,
        OperationState.STATE_CENTER_ONLY
    )
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FIELD, AnnotationTarget.FUNCTION,
        AnnotationTarget.VALUE_PARAMETER
    )
    @MustBeDocumented
    annotation class OperationState {
        companion object {
            const val STATE_NORMAL = 0
            const val STATE_CENTER_ONLY = 1
        }
    }

    /**
     * 操作按钮点击回调
     */
    interface OnOptionalListener {
        fun onTopClick()
        fun onCenterClick()
        fun onBottomClick()
    }

}
