/*
 * Builds the bottom confirmation card for an intelligent minibus station as a vertical
 * LinearLayout behind IMiniBusBottomCardView. Callers set dialogStyle first and then call
 * setStationCardInfo. That method reads the station's stationScene and either the bottom-layer
 * (dialog) or bottom-card data to choose the description, the middle text, and the confirm
 * button's label and enabled state. Styled text comes from createAttributedText, which adds a
 * colour span and a style span for each attribute. setLoading swaps the texts for a placeholder
 * with a Lottie animation and two skeleton views. setLoading(false) makes the tips bar, the
 * description and the middle text visible unconditionally, so it has to run before
 * setStationCardInfo if the visibilities chosen there are to hold.
 */
package com.sdk.address.address.confirm.minibus

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.sdk.address.R
import com.sdk.address.address.widget.SkeletonLoadingView
import com.sdk.address.util.parseColor
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfo
import com.sdk.poibase.model.poi.AddressAttribute

import kotlin.jvm.JvmOverloads

internal class IntelliBusConfirmBottomCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr :Int = 0
) : LinearLayout(context, attrs,defStyleAttr)  ,IMiniBusBottomCardView {

    private val realViewContainer: ViewGroup
    private val loadingPlaceholderContainer: ViewGroup
    private val topTipsBar: ViewGroup
    private val topDesc: TextView
    private val cardTips: TextView
    private val midDesc: TextView
    private val confirmButton: TextView
    private val loadingAnimation: LottieAnimationView
    private val skeletonLoadingView1: SkeletonLoadingView
    private val skeletonLoadingView2: SkeletonLoadingView
    private val loadingSpace : Space
    /**
     * Read by setStationCardInfo to choose between dialog-layer and card texts and labels, and by
     * setLoading to set the weight of the loading space, so it must be set before either is
     * called.
     */
    internal var dialogStyle = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(
            R.layout.intelli_bus_confirm_bottom_card_view, this
        )
        setBackgroundResource(R.drawable.departure_shadow_bg)
        realViewContainer = findViewById(R.id.ll_real_view_container)
        loadingPlaceholderContainer = findViewById(R.id.ll_loading_placeholder_container)
        topTipsBar = findViewById(R.id.fl_top_tips_bar)
        topDesc = findViewById(R.id.tv_intelli_bus_top_desc)
        cardTips = findViewById(R.id.minibus_card_tips)
        midDesc = findViewById(R.id.tv_intelli_bus_mid_desc)
        confirmButton = findViewById(R.id.btn_minibus_bottom_confirm)
        loadingAnimation = findViewById(R.id.minibus_btn_lottie_loading)
        // The animation is loaded once here, so each later playAnimation in setLoading can start
        // it without loading it again.
        loadingAnimation.setAnimation("lottie/anim_minibus_loading_button.json")
        skeletonLoadingView1 = findViewById(R.id.sk_loading_view_1)
        skeletonLoadingView2 = findViewById(R.id.sk_loading_view_2)
        loadingSpace = findViewById(R.id.sk_loading_view_3)
        // Registering a listener makes the card clickable, so taps on it are consumed rather than
        // reaching views underneath, even though the handler does nothing.
        setOnClickListener { v: View -> onViewClick(v) }
    }

    private fun onViewClick(v: View) {}

    /**
     * Setting the text also makes the view visible again, which undoes the INVISIBLE state that
     * setLoading(true) leaves behind.
     */
    override fun setDesc(spannable : Spannable?) {
        cardTips.text = spannable
        cardTips.visibility = View.VISIBLE
    }

    fun setMidDesc(spannable: Spannable?) {
        midDesc.text = spannable
        midDesc.visibility = View.VISIBLE
    }

    override fun setTopDesc(desc: String?) {
        topDesc.text = desc
    }

    /**
     * A null station or null card info shows the error-and-retry text. Otherwise the card starts
     * from exceptionText as the description, an empty middle text and an enabled button. Each
     * scene then overrides these. For example, scene 2 with dialogStyle false keeps exceptionText,
     * leaves the middle text empty, labels the button with the confirm text and disables it.
     */
    override fun setStationCardInfo(station : MiniBusStationInfo?, minibusCardInfo : MiniBusCardInfo?,exceptionText: String) {
        if (station != null && minibusCardInfo !=null){
            var buttonText = ""
            var isButtonEnable = true
            var desc = SpannableString(exceptionText)
            // buttonText is still empty here, so the middle text is empty unless a layer or the
            // card supplies one.
            var midDesc = SpannableString(buttonText)
            // texts from the dialog layer
            if (dialogStyle){
                // In dialog mode the layerTop texts apply to every scene. contentDesc is preferred
                // over content for the description, and contentAddition gives the middle text.
                if (minibusCardInfo.bottomLayerInfo?.layerTop != null) {
                    val top = minibusCardInfo.bottomLayerInfo?.layerTop
                    desc = createAttributedText(top?.contentDesc ?: top?.content ?: "", top?.contentattribute)
                    midDesc = createAttributedText(top?.contentAddition ?: "", top?.contentattribute)
                }
                if (dialogStyle) {
                    // When layerBottom exists, its content replaces layerTop's contentAddition as
                    // the middle text.
                    if (minibusCardInfo.bottomLayerInfo?.layerBottom != null) {
                        val layerBottom = minibusCardInfo.bottomLayerInfo?.layerBottom
                        midDesc = createAttributedText(layerBottom?.content ?: "", layerBottom?.contentattribute)
                    }
                }
            }
            // confirm button
            if (dialogStyle){
                // The label is chosen before the scene switch so that scenes 2, 3, 4 and other
                // values can replace it.
                buttonText = resources.getString(R.string.poi_one_address_distance_dialog_button_text)
            }else{
                buttonText = resources.getString(R.string.commute_text_confirm)
            }

            // The tips bar is hidden by default. Only scenes 1 and 5 outside dialog mode show it.
            topTipsBar.visibility = View.GONE
            when (station.stationScene) {
                1-> {
                    topTipsBar.visibility = if (dialogStyle) View.GONE else View.VISIBLE
                    // Outside dialog mode these texts come from bottomCard.cardTop. In dialog mode
                    // they come from the same layerTop already applied above.
                    val top = if (dialogStyle) minibusCardInfo.bottomLayerInfo?.layerTop else minibusCardInfo.bottomCard?.cardTop
                    if (top != null) {
                        desc = createAttributedText(top.contentDesc ?: top.content ?: "", top.contentattribute)
                        midDesc = createAttributedText(top.contentAddition ?: "", top.contentattribute)
                    }
                    if (dialogStyle) {
                        if (minibusCardInfo.bottomLayerInfo?.layerBottom != null) {
                            val layerBottom = minibusCardInfo.bottomLayerInfo?.layerBottom
                            midDesc = createAttributedText(layerBottom?.content ?: "", layerBottom?.contentattribute)
                        }
                    }
                }
                2 -> {
                    // Scene 2 acts like scene 3. It is disabled on the card and becomes an enabled
                    // switch-other-address action in the dialog.
                    isButtonEnable = false
                    if (dialogStyle){
                        buttonText = resources.getString(R.string.intelli_minibus_switch_other_address)
                        isButtonEnable = true
                    }else{
                        isButtonEnable = false
                    }
                }
                3-> {
                    if (dialogStyle){
                        buttonText = resources.getString(R.string.intelli_minibus_switch_other_address)
                        isButtonEnable = true
                    }else{
                        isButtonEnable = false
                    }
                }
                4 -> {
                    // In dialog mode, scene 4 keeps the dialog button label and stays enabled.
                    if (dialogStyle){

                    }else{
                        buttonText = resources.getString(R.string.minibus_tips_current_not_in_operation)
                        isButtonEnable = false
                    }
                }
                5 -> {
                    topTipsBar.visibility = if (dialogStyle) View.GONE else View.VISIBLE
                    val top = if (dialogStyle) minibusCardInfo.bottomLayerInfo?.layerTop else minibusCardInfo.bottomCard?.cardTop
                    if (top != null) {
                        desc = createAttributedText(top.contentDesc ?: top.content ?: "", top.contentattribute)
                        midDesc = createAttributedText(top.contentAddition ?: "", top.contentattribute)
                    }
                    if (dialogStyle) {
                        if (minibusCardInfo.bottomLayerInfo?.layerBottom != null) {
                            val layerBottom = minibusCardInfo.bottomLayerInfo?.layerBottom
                            midDesc = createAttributedText(layerBottom?.content ?: "", layerBottom?.contentattribute)
                        }
                    }
                }
                else -> {
                    // Any unlisted scene behaves like scene 4: in dialog mode nothing changes, and
                    // on the card the button shows not-in-operation and is disabled.
                    if (!dialogStyle){
                        buttonText = resources.getString(R.string.minibus_tips_current_not_in_operation)
                        isButtonEnable = false
                    }
                }
            }
            // Both setters make their views visible, so texts hidden by loading reappear here.
            setDesc(desc)
            setMidDesc(midDesc)
            confirmButton.isEnabled = isButtonEnable
            confirmButton.text = buttonText
        }else{
            val exceptionDesc = resources.getString(R.string.minibus_error_and_retry)
            setDesc(SpannableString(exceptionDesc))
            // INVISIBLE rather than GONE keeps the middle line's space, so the card keeps its
            // height in the error state.
            this.midDesc.visibility = View.INVISIBLE
            if (dialogStyle){
                confirmButton.text = resources.getString(R.string.poi_one_address_distance_dialog_button_text)
                // In dialog mode the error state keeps an enabled button with the dialog label. On
                // the card the button is disabled and keeps its previous label.
                setButtonEnable(true)
            }else{
                setButtonEnable(false)
            }
            topTipsBar.visibility = View.GONE
        }
    }

    /**
     * Each attribute covers the range from location to location+length. It gets a colour from
     * parseColor and is bold unless font_type is 0. For example, "Board at 8:05" with location 9,
     * length 4 and font_type 1 colours and bolds "8:05". A range past the text end makes setSpan
     * throw IndexOutOfBoundsException. The catch then returns the text with the spans added so
     * far.
     */
    private fun createAttributedText(desc : String,attribute : ArrayList<AddressAttribute>?) : SpannableString{
        val spannable = SpannableString(desc)
        if ( attribute == null){
            return spannable
        }else{
            try {
                attribute.forEach {
                    spannable.setSpan(
                        ForegroundColorSpan(parseColor(it.color)),
                        it.location,
                        (it.location+it.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        StyleSpan( if (it.font_type==0) Typeface.NORMAL else Typeface.BOLD),
                        it.location,
                        (it.location+it.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                return spannable
            }catch (e:Exception){
                return spannable
            }
        }
    }

    override fun setButtonEnable(isEnable: Boolean) {
        confirmButton.isEnabled = isEnable
    }

    override fun setConfirmButtonClickListener(listener: OnClickListener?) {
        confirmButton.setOnClickListener(listener)
    }

    /**
     * Loading hides the tips bar and leaves the two texts INVISIBLE so their space remains, shows
     * the placeholder, and starts the animation and both skeletons.
     */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            topTipsBar.visibility = View.GONE
            cardTips.visibility = View.INVISIBLE
            midDesc.visibility = View.INVISIBLE
            loadingPlaceholderContainer.visibility = View.VISIBLE
            loadingAnimation.playAnimation()
            skeletonLoadingView1.startLoading()
            skeletonLoadingView2.startLoading()
            loadingSpace.visibility = View.VISIBLE
            (loadingSpace.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.weight = if (dialogStyle) 1f else 0f
                loadingSpace.requestLayout()
            }
        } else {
            // All three views become visible whatever setStationCardInfo chose earlier.
            topTipsBar.visibility = View.VISIBLE
            cardTips.visibility = View.VISIBLE
            midDesc.visibility = View.VISIBLE
            skeletonLoadingView1.stopLoading()
            skeletonLoadingView2.stopLoading()
            loadingAnimation.cancelAnimation()
            loadingPlaceholderContainer.visibility = View.GONE
        }
    }
}
