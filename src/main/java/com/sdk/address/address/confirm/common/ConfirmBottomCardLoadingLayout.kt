/*
 * Inflates the bottom card's skeleton loading layout into this ConstraintLayout and looks up its
 * five skeleton placeholders once, in init. The owner drives their shimmer as a group:
 * startAnimations and stopAnimations forward the same call to all five views in the same order.
 */
package com.sdk.address.address.confirm.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.sdk.view.loading.SkeletonLoadingView
import com.sdk.address.R

/**
 * Confirm页底部卡片loading页
 */
class ConfirmBottomCardLoadingLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * All five must exist in the inflated layout, since they are bound once in init and never
     * rebound.
     */
    private val titleView: SkeletonLoadingView
    private val subtitleView: SkeletonLoadingView
    private val item1View: SkeletonLoadingView
    private val item2View: SkeletonLoadingView
    private val item3View: SkeletonLoadingView

    init {
        LayoutInflater.from(context).inflate(R.layout.common_confirm_card_loading_layout, this)
        titleView = findViewById(R.id.card_loading_title)
        subtitleView = findViewById(R.id.card_loading_subtitle)
        item1View = findViewById(R.id.card_loading_item1)
        item2View = findViewById(R.id.card_loading_item2)
        item3View = findViewById(R.id.card_loading_item3)
    }

    /**
     * Pairs with stopAnimations; nothing here tracks whether the animations are running.
     */
    fun startAnimations() {
        titleView.startAnim()
        subtitleView.startAnim()
        item1View.startAnim()
        item2View.startAnim()
        item3View.startAnim()
    }

    fun stopAnimations() {
        titleView.stopAnim()
        subtitleView.stopAnim()
        item1View.stopAnim()
        item2View.stopAnim()
        item3View.stopAnim()
    }
    
}
