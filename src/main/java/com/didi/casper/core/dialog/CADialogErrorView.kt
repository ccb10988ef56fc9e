/*
 * Half-height dialog content that inflates its own layout and flips between an error pane and a
 * loading pane, leaving the close button's action to whoever hosts it.
 */
package com.didi.casper.core.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.didi.casper.core.R

/**
 * Dialog失败弹窗
 */
class CADialogErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val errorView: View
    private val loadingView: View
    private val closeDialogView: View

    init {
        View.inflate(context, R.layout.ca_layout_dialog_retry_half, this)
        errorView = findViewById(R.id.error_view)
        loadingView = findViewById(R.id.loading_view)
        closeDialogView = findViewById(R.id.close_dialog_view)
    }

    fun showErrorView() {
        errorView.visibility = VISIBLE
        // INVISIBLE rather than GONE keeps the hidden pane's space, so switching states does not
        // change the view's size.
        loadingView.visibility = INVISIBLE
    }

    fun showLoadingView() {
        errorView.visibility = INVISIBLE
        loadingView.visibility = VISIBLE
    }

    fun setCloseDialogViewClickListener(listener: OnClickListener) {
        closeDialogView.setOnClickListener(listener)
    }

}
