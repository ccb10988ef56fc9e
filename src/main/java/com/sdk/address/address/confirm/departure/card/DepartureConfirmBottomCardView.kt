/*
 * Shows the bottom card of the departure confirm page in one of two sub-layouts, a normal one and
 * a special one, both inflated once from a single XML layout. The init block routes confirm
 * buttons, item clicks and, for the normal layout only, slide and state changes into one
 * OnDepartureBottomLayoutListener. showCard picks the mode, hides the other layout and binds the
 * address together with the current buttonHint. Queries for height and best-view height read
 * whichever layout mCardMode names.
 */
package com.sdk.address.address.confirm.departure.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.confirm.common.ConfirmBottomCardFailLayout
import com.sdk.address.address.confirm.departure.card.noamal.DepartureGuideRecyclerAdapter
import com.sdk.address.address.confirm.departure.card.noamal.DepartureNormalCardLayout
import com.sdk.address.address.confirm.departure.card.special.DepartureSpecialCardLayout
import com.sdk.address.address.confirm.departure.card.special.DepartureSpecialRecyclerAdapter
import com.sdk.poibase.model.RpcPoi

/**
 * This is bottom card of departure pin confirm page, which shows with those types with whom can slide up to a suitable height.
 *
 * Inside, there are different sub-views to be used. Which one is used depends on requirement.
 *
 * @see DepartureNormalCardLayout
 * @see DepartureSpecialCardLayout
 */

class DepartureConfirmBottomCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val normalCardLayout : DepartureNormalCardLayout
    private val specialCardLayout : DepartureSpecialCardLayout

    enum class CardMode {
        NORMAL, SPECIAL
    }

    /**
     * Only showCard changes this; hideCards leaves it alone, so getCardHeight after hideCards
     * still measures the last shown mode's layout.
     */
    var mCardMode = CardMode.NORMAL
        private set

    /**
     * Read only when showCard binds, so a new hint reaches the screen on the next showCard call
     * and not before.
     */
    var buttonHint : String = ""

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.departure_confrim_bottom_card_layout_v2, this)
        // Sets the card to full width and content height on itself.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        normalCardLayout = findViewById(R.id.departure_bottom_normal_layout)
        specialCardLayout = findViewById(R.id.departure_bottom_special_layout)
        // Only the normal layout reports state and slide, so onCardSizeChanged and onSlide never
        // fire while in SPECIAL mode.
        normalCardLayout.setBottomCardStateChangeListener(object
            : DepartureNormalCardLayout.BottomCardStateChangeListener {
            override fun onStateChanged(state: Int, curHeight: Int, maxHeight: Int) {
                bottomLayoutListener?.onCardSizeChanged(state, curHeight, maxHeight)
            }
            override fun onSlide(slideOffset: Float) {
                bottomLayoutListener?.onSlide(slideOffset)
            }
        })
        // The confirm button and the fail layout's retry button both send the normal layout's
        // confirmAddress, read at click time rather than at bind time.
        normalCardLayout.findViewById<View>(R.id.confirm_guide_destination)
            .setOnClickListener{ bottomLayoutListener?.onAddressConfirm(normalCardLayout.confirmAddress) }
            normalCardLayout.findViewById<ConfirmBottomCardFailLayout>(R.id.loading_fail_layout)
            .setFailBtnListener{ bottomLayoutListener?.onAddressConfirm(normalCardLayout.confirmAddress) }
        normalCardLayout.setItemClickListener(object : DepartureGuideRecyclerAdapter.OnItemClickListener {
            override fun onPoiClick(poi: RpcPoi?) {
                bottomLayoutListener?.onItemSelected(poi)
            }
        })

        // The special layout's confirm passes its own getConfirmAddress, so the listener gets
        // whichever address belongs to the visible mode.
        specialCardLayout.findViewById<View>(R.id.confirm_guide_departure)
            .setOnClickListener{ bottomLayoutListener?.onAddressConfirm(specialCardLayout.getConfirmAddress()) }
        specialCardLayout.setItemClickListener(object : DepartureSpecialRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(poi: RpcPoi?) {
                bottomLayoutListener?.onItemSelected(poi)
            }
        })
    }

    /**
     * The handlers in init look this up when an event fires, so events before a listener is set
     * are silently dropped by the safe calls.
     */
    private var bottomLayoutListener: OnDepartureBottomLayoutListener? = null

    fun setOnDepartureBottomLayoutListener(listener: OnDepartureBottomLayoutListener?) {
        bottomLayoutListener = listener
    }

    /**
     * Measured from laid-out bounds, so this is 0 until the chosen layout has gone through a
     * layout pass.
     */
    fun getCardHeight(): Int = if (mCardMode == CardMode.NORMAL) (normalCardLayout.bottom - normalCardLayout.top) else (specialCardLayout.bottom - specialCardLayout.top)

    fun getBestViewCardHeight() : Int = if (mCardMode == CardMode.NORMAL) {
        normalCardLayout.guideBestViewCardHeight
    } else {
        specialCardLayout.guideBestViewCardHeight
    }

    fun isNormalCardVisible() : Boolean = normalCardLayout.visibility == View.VISIBLE
    fun isSpecialCardVisible() : Boolean = specialCardLayout.visibility == View.VISIBLE

    /**
     * For example, showCard(addr, SPECIAL, true) makes this view visible, hides the normal layout,
     * shows the special one and binds addr with loading on; later mode queries then read the
     * special layout.
     */
    fun showCard(addressInfo: DepartureAddress, type: CardMode, showLoading: Boolean) {
        visibility = View.VISIBLE
        mCardMode = type
        when (mCardMode) {
            CardMode.NORMAL -> {
                specialCardLayout.visibility = View.GONE
                normalCardLayout.visibility = View.VISIBLE
                normalCardLayout.bindAddress(showLoading, addressInfo, buttonHint)
            }
            CardMode.SPECIAL -> {
                normalCardLayout.visibility = View.GONE
                specialCardLayout.visibility = View.VISIBLE
                specialCardLayout.bindAddress(showLoading, addressInfo, buttonHint)
            }
            else -> {}
        }
    }

    /**
     * Only hides the two sub-layouts; this view's own visibility stays VISIBLE, and the next
     * showCard re-shows one of them.
     */
    fun hideCards() {
        normalCardLayout.visibility = View.GONE
        specialCardLayout.visibility = View.GONE
    }

    /**
     * Loading goes to both layouts regardless of mode, while setFailShow below reaches only the
     * normal layout.
     */
    fun setLoadingShow(isShow : Boolean){
        normalCardLayout.setLoadingShow(isShow)
        specialCardLayout.setLoadingShow(isShow)
    }

    fun setFailShow(isShow : Boolean){
        normalCardLayout.setFailShow(isShow)
    }

    /**
     * Applies to both layouts so touch state stays consistent when the mode switches.
     */
    fun setTouchEnable(isEnable : Boolean){
        normalCardLayout.setTouchEnable(isEnable)
        specialCardLayout.setTouchEnable(isEnable)
    }

    /**
     * bottom card layout listener
     */
    interface OnDepartureBottomLayoutListener {
        fun onAddressConfirm(addressInfo : RpcPoi?)
        fun onItemSelected(addressInfo : RpcPoi?)
        fun onCardSizeChanged(state : Int, curHeight : Int, maxHeight : Int)
        fun onSlide(slideOffset: Float)
    }
}
