/*
 * Builds a simpler minibus confirmation card on a FrameLayout behind the same
 * IMiniBusBottomCardView interface. It has no dialog mode, never changes the button label, and
 * setTopDesc does nothing. setStationCardInfo turns stationScene into a Triple of description,
 * middle text and button state, then passes it through setDesc, setMidDesc and setButtonEnable.
 * setLoading shows or hides the whole real-view container against the placeholder, so the
 * visibility of individual texts is left untouched.
 */
package com.sdk.address.address.confirm.minibus

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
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

import kotlin.jvm.JvmOverloads

internal class MiniBusConfirmBottomCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), IMiniBusBottomCardView {
    private val realViewContainer: ViewGroup
    private val loadingPlaceholderContainer: ViewGroup
    private val cardTips: TextView
    private val midDesc: TextView
    private val confirmButton: TextView

    private val loadingAnimation: LottieAnimationView
    private val skeletonLoadingView1: SkeletonLoadingView
    private val skeletonLoadingView2: SkeletonLoadingView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.minibus_confirm_bottom_card_view, this
        )

        setBackgroundResource(R.drawable.departure_shadow_bg)

        realViewContainer = findViewById(R.id.ll_real_view_container)
        loadingPlaceholderContainer = findViewById(R.id.ll_loading_placeholder_container)
        cardTips = findViewById(R.id.minibus_card_tips)
        midDesc = findViewById(R.id.tv_intelli_bus_mid_desc)
        confirmButton = findViewById(R.id.btn_minibus_bottom_confirm)

        loadingAnimation = findViewById(R.id.minibus_btn_lottie_loading)
        loadingAnimation.setAnimation("lottie/anim_minibus_loading_button.json")
        skeletonLoadingView1 = findViewById(R.id.sk_loading_view_1)
        skeletonLoadingView2 = findViewById(R.id.sk_loading_view_2)

        // Registering a listener makes the card consume taps, even though the handler is empty.
        setOnClickListener { v: View -> onViewClick(v) }
    }

    private fun onViewClick(v: View) {}

    override fun setDesc(spannable: Spannable?) {
        cardTips.text = spannable
    }

    fun setMidDesc(desc: String?) {
        midDesc.text = desc
    }

    override fun setTopDesc(desc: String?) {

    }

    /**
     * A null station or null card info shows the error-and-retry text, an empty middle text and a
     * disabled button.
     */
    override fun setStationCardInfo(station: MiniBusStationInfo?, mCardInfo: MiniBusCardInfo?, exceptionText: String) {
        if (station != null && mCardInfo !=null){
            // Only scenes 1 and 5 take their texts from cardTop and enable the button. Scenes 2, 3
            // and any other value show exceptionText. Scene 4 shows the not-in-operation string
            // instead. For example, scene 3 gives (exceptionText, "", false).
            var (text,midText,status) = when(station.stationScene){
                1,5->{
                    Triple(mCardInfo.bottomCard?.cardTop?.contentDesc,mCardInfo.bottomCard?.cardTop?.contentAddition,true)
                }

                2->{
                    Triple(exceptionText,"",false)
                }
                3->{
                    Triple(exceptionText,"",false)
                }
                4->{
                    Triple(resources.getString(R.string.minibus_tips_current_not_in_operation),"",false)
                }
                else -> {
                    Triple(exceptionText,"",false)
                }
            }
            // contentDesc may be null for scenes 1 and 5, so the description then falls back to
            // empty text.
            setDesc(SpannableString(text ?: ""))
            setMidDesc(midText)
            setButtonEnable(status)
        }else{
            val exceptionDesc = resources.getString(R.string.minibus_error_and_retry)
            setDesc(SpannableString(exceptionDesc))
            setMidDesc("")
            setButtonEnable(false)
        }
    }

    override fun setButtonEnable(isEnable: Boolean) {
        confirmButton.isEnabled = isEnable
    }

    override fun setConfirmButtonClickListener(listener: OnClickListener?) {
        confirmButton.setOnClickListener(listener)
    }

    /**
     * Loading hides the whole real container at once, so the texts and button keep their own state
     * for when it returns.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            realViewContainer.visibility = View.GONE
            loadingPlaceholderContainer.visibility = View.VISIBLE
            loadingAnimation.playAnimation()
            skeletonLoadingView1.startLoading()
            skeletonLoadingView2.startLoading()
        } else {
            realViewContainer.visibility = View.VISIBLE
            skeletonLoadingView1.stopLoading()
            skeletonLoadingView2.stopLoading()
            loadingAnimation.cancelAnimation()
            loadingPlaceholderContainer.visibility = View.GONE
        }
    }
}
