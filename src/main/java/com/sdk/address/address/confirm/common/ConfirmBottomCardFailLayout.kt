/*
 * Inflates the bottom card's error layout into this view and keeps its button so the owner can
 * attach a click handler.
 */
package com.sdk.address.address.confirm.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sdk.address.R

/**
 * Confirm页底部卡片接口错误页兜底
 */
class ConfirmBottomCardFailLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val failButton: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.common_confirm_card_fail_layout, this)
        failButton = findViewById(R.id.loading_fail_btn)
    }

    /**
     * Null clears any earlier handler; the button is found in init, so this works right after
     * construction.
     */
    fun setFailBtnListener(listener: View.OnClickListener?) {
        failButton.setOnClickListener(listener)
    }
}
