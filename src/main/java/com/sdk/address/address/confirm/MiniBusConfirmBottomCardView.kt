/*
 * A bottom card that inflates a layout holding a real content area and a loading placeholder, then
 * exposes setters for the tip text, the confirm button's enabled state and its click listener.
 * bindCardInfo turns station and card data into tip text and an enabled flag, applying both
 * through setDesc and setButtonEnable. setLoading swaps the two containers and starts or stops the
 * Lottie animation and both skeleton views together.
 */
package com.sdk.address.address.confirm

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sdk.address.R
import com.sdk.address.address.widget.SkeletonLoadingView
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfo

/**
 * 小巴确认页底部卡片, 展示提示文案、确认按钮及加载状态
 */
class MiniBusConfirmBottomCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val realViewContainer: ViewGroup
    private val loadingPlaceholderContainer: ViewGroup
    private val cardTipsText: TextView
    private val confirmButton: TextView
    private val loadingAnimationView: LottieAnimationView
    private val loadingSkeletonView1: SkeletonLoadingView
    private val loadingSkeletonView2: SkeletonLoadingView


    init {
        // Inflating with this as root attaches the layout as children, so every findViewById below
        // depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.minibus_confirm_bottom_card_view, this)
        setBackgroundResource(R.drawable.departure_shadow_bg)
        realViewContainer = findViewById(R.id.ll_real_view_container)
        loadingPlaceholderContainer = findViewById(R.id.ll_loading_placeholder_container)
        cardTipsText = findViewById(R.id.minibus_card_tips)
        confirmButton = findViewById(R.id.btn_minibus_bottom_confirm)
        loadingAnimationView = findViewById(R.id.minibus_btn_lottie_loading)
        // The asset is set once here; setLoading only plays or cancels it.
        loadingAnimationView.setAnimation("lottie/anim_minibus_loading_button.json")
        loadingSkeletonView1 = findViewById(R.id.sk_loading_view_1)
        loadingSkeletonView2 = findViewById(R.id.sk_loading_view_2)
        // An empty listener makes the card clickable, so taps on its blank area are consumed
        // instead of reaching views underneath.
        setOnClickListener {
            // 防穿透
        }
    }

    /**
     * Passing null clears any earlier listener on the button.
     */
    fun setConfirmButtonClickListener(listener: View.OnClickListener?) {
        confirmButton.setOnClickListener(listener)
    }

    /**
     * 展示底部卡片信息
     */
    fun bindCardInfo(stationInfo: MiniBusStationInfo?, cardInfo: MiniBusCardInfo?, exceptionMsg: String) {
        // If stationInfo is null, or cardInfo is null (the inner let then yields null), the run
        // branch shows the retry text with the button disabled.
        stationInfo?.let { stationInfo ->
            cardInfo?.let { cardInfo ->
                var desc = ""
                // Starts disabled, so only scene 1 leaves the button enabled.
                var isConfirmButtonEnable = false
                // stationScene : 1 = 展示卡片顶部文案并可确认, 4 = 当前不运营, 其他 = 展示异常文案
                when (stationInfo.stationScene) {
                    1 -> {
                        isConfirmButtonEnable = true
                        // Missing parts become empty, so "A" and "B" give "A B", and two missing
                        // parts give a single space.
                        val topText = cardInfo.bottomCard?.cardTop?.contentDesc.orEmpty()+" "+cardInfo.bottomCard?.cardTop?.contentAddition.orEmpty()
                        desc = "$topText"
                    }
                    2 -> {
                        desc = exceptionMsg
                    }
                    3 -> {
                        desc = exceptionMsg
                    }
                    4 -> {
                        desc = resources.getString(R.string.minibus_tips_current_not_in_operation)
                    }
                    else -> {
                        desc = exceptionMsg
                    }
                }
                setDesc(desc)
                setButtonEnable(isConfirmButtonEnable)
            }
        } ?: run {
            val desc = resources.getString(R.string.minibus_error_and_retry)
            setDesc(desc)
            setButtonEnable(false)
        }
    }

    /**
     * 设置描述文本
     */
    fun setDesc(desc: String?) {
        cardTipsText.text = desc
    }

    /**
     * 设置是否可以点击
     */
    fun setButtonEnable(enable: Boolean) {
        confirmButton.isEnabled = enable
    }

    /**
     * 显示加载动画
     */
    fun setLoading(isLoading: Boolean) {
        // Each branch switches content visibility and the animations together, so the two
        // containers are never both visible after this call.
        if (isLoading) {
            realViewContainer.visibility = GONE
            loadingPlaceholderContainer.visibility = VISIBLE
            loadingAnimationView.playAnimation()
            loadingSkeletonView1.startLoading()
            loadingSkeletonView2.startLoading()
        } else {
            realViewContainer.visibility = VISIBLE
            loadingSkeletonView1.stopLoading()
            loadingSkeletonView2.stopLoading()
            loadingAnimationView.cancelAnimation()
            loadingPlaceholderContainer.visibility = GONE
        }
    }

}
