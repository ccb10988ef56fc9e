/*
 * A bottom card for confirming a departure point: a scrollable panel holds a list of recommended
 * start points, a confirm button, and loading and failure overlays. bindAddress stores the
 * address, resets the panel, fills the adapter, sizes the list, scrolls to and selects the
 * matching point, then schedules an extra panel height. The panel's slide listener records
 * panelState and forwards state changes to the caller with a height derived from the panel's
 * measured height. guideBestViewCardHeight uses the same height rule. The touch and visibility
 * setters switch the card between its interactive, loading and failure presentations.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.confirm.common.ConfirmBottomCardFailLayout
import com.sdk.address.address.confirm.common.ConfirmBottomCardLoadingLayout
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.address.widget.DepartureScrollLineLayout
import com.sdk.address.address.widget.ScrollableLayout
import com.sdk.address.address.widget.SkeletonLoadingView
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.poibase.model.RpcPoi

class DepartureNormalCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the panel's slide progress and state changes; cardHeight is the full measured
     * height in state 0 and half of it in state 1.
     */
    interface BottomCardStateChangeListener {
        fun onStateChanged(scrollY: Int, state: Int, cardHeight: Int)
        fun onSlide(percent: Float)
    }

    private val outLayout: ScrollableLayout
    private lateinit var scrollLineLayout: DepartureScrollLineLayout
    private val guideList: DepartureGuideRecyclerView
    private var adapter: DepartureGuideRecyclerAdapter? = null
    private lateinit var confirmButton: Button
    private val loadingCard: ConfirmBottomCardLoadingLayout
    private val loadingBtn: SkeletonLoadingView
    private lateinit var bottomLayout: FrameLayout
    private val failLayout: ConfirmBottomCardFailLayout
    private val failButton: TextView

    /**
     * Last state reported by outLayout's slide listener; it starts at 0, and resetPanelState reads
     * it to skip a redundant reset.
     */
    private var panelState = 0
    /**
     * Set asynchronously by setCardHeightBySubCount, so it can be stale right after bindAddress
     * returns.
     */
    private var cardHeight: Int = 0
    private var stateChangeListener: BottomCardStateChangeListener? = null
    private var departureAddress: DepartureAddress? = null
    private var recommendPoi = false

    // At most three sub items count toward the extra card height.
    private fun setCardHeightBySubCount(count: Int) {
        // Posting defers the work until the panel is attached and laid out. Example: count 2 gives
        // 48dp × 0.5 = 24dp; a count of 3 or more gives 48dp × 1.5 = 72dp; 0 or 1 gives 0.
        outLayout.post(Runnable {
            val height = if (count < 2) {
                0
            } else {
                (CommonPoiSelectUtil.dip2px(context, 48f) * (count.coerceAtMost(3) - 1.5f)).toInt()
            }
            cardHeight = height
            outLayout.setExtraHeight(cardHeight)
        })
    }

    /**
     * Returns the RpcPoi of the last bound address, or null if nothing is bound yet.
     */
    val confirmAddress: RpcPoi?
        get() = if (departureAddress === null || departureAddress!!.address === null) null else departureAddress!!.address

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { v, event -> true }

    /**
     * Returns 0 while the panel is unmeasured or in any state other than 0 or 1.
     */
    val guideBestViewCardHeight: Int
        get() = if (panelState == 0 && outLayout.measuredHeight != 0) outLayout.measuredHeight else if (panelState == 1 && outLayout.measuredHeight != 0) outLayout.measuredHeight / 2 else 0

    private fun setConfirmButtonClickableAndEnable(isEnable: Boolean) {
        confirmButton.isClickable = isEnable
        confirmButton.isEnabled = isEnable
    }

    /**
     * Matches the argument's coordinates against the start points of the bound departureAddress,
     * not those of the argument, and returns the first index that LatLngUtil treats as the same
     * point. It returns -1 when either side is null or nothing matches.
     */
    fun findRecStartPointIndex(confirmAddress: DepartureAddress?): Int {
        if (confirmAddress != null && confirmAddress.address != null && departureAddress != null && departureAddress!!.recStartPoints != null) {
            val address = confirmAddress.address
            val poiLatLng: LatLng = LatLng(address.base_info.lat, address.base_info.lng)
            var count = 0
            while (count < departureAddress!!.recStartPoints.size) {
                val p = departureAddress!!.recStartPoints[count]
                if (LatLngUtil.isSameLatLng(poiLatLng, LatLng(p.base_info.lat, p.base_info.lng))) {
                    return count
                }
                count++
            }
        }
        return -1
    }

    /**
     * The button text changes only for a non-empty language. The address is stored before
     * scrollToAddress runs, because the match lookup reads departureAddress.
     */
    fun bindAddress(isDarkNavi: Boolean, address: DepartureAddress, language: String?) {
        if (!language.isNullOrEmpty()) {
            setConfirmButtonText(language)
        }
        departureAddress = address
        recommendPoi = address.isRecommendPoi
        resetPanelState()
        outLayout.reset()
        var subList = arrayListOf<PoiAddress>()
        if (address.recStartPoints != null && address.recStartPoints.isNotEmpty()) {
            for (i in 0 until address.recStartPoints.size) {
                // Each recommended point is wrapped unselected; selectItem later marks the match.
                subList.add(PoiAddress(address.recStartPoints[i],false))
            }
        }
        // The head uses address.language, not the language argument.
        adapter?.bindHead(this, address.address, subList, recommendPoi, isDarkNavi, address.language)
        val layoutParams = guideList.layoutParams as LinearLayout.LayoutParams
        // The list shows up to three rows in full. Example with 2 points: 2×48 + 2×6 + 4 = 112dp.
        // With four or more points the height is 3.5 rows (168 + 18 + 4 = 190dp), so a half row
        // shows that the list scrolls.
        if (subList.size < 4) {
            layoutParams.height = (subList.size * CommonPoiSelectUtil.dip2px(context, 48f)) + (subList.size * CommonPoiSelectUtil.dip2px(context, 6f)) + CommonPoiSelectUtil.dip2px(context, 4f);
        }else{
            layoutParams.height =
                (CommonPoiSelectUtil.dip2px(context, 48f) * 3.5f + CommonPoiSelectUtil.dip2px(context, 6f) * 3 + CommonPoiSelectUtil.dip2px(context, 4f)).toInt();
        }

        // The visible range is read from the previous layout, before the adapter is set again; it
        // is null without a LinearLayoutManager.
        val lastIndex = (guideList.layoutManager as LinearLayoutManager?)?.findLastCompletelyVisibleItemPosition()
        val firstIndex = (guideList.layoutManager as LinearLayoutManager?)?.findFirstCompletelyVisibleItemPosition()
        guideList.adapter = adapter
        scrollToAddress(address, firstIndex, lastIndex)
        // A null or empty list of start points counts as 0, which adds no extra height.
        val count = if (CollectionUtil.isEmpty(address.recStartPoints)) 0 else address.recStartPoints.size
        setCardHeightBySubCount(count)
    }

    /**
     * panelState itself changes only when outLayout later reports the new state through the slide
     * listener.
     */
    fun resetPanelState() {
        if (panelState != 0) {
            outLayout.setPanelState(0)
        }
    }

    /**
     * Scrolls only if the visible range is unknown, the match lies outside it, or the index is 3
     * or more. The match is selected either way, and any exception is ignored.
     */
    fun scrollToAddress(confirmAddress: DepartureAddress, firstIndex: Int?, lastIndex: Int?) {
        val matchIndex = findRecStartPointIndex(confirmAddress)
        if (matchIndex != -1) {
            try {
                if (firstIndex == null || lastIndex == null || firstIndex > matchIndex || lastIndex < matchIndex || matchIndex >= 3) {
                    guideList.scrollToPosition(matchIndex)
                }
                adapter?.selectItem(matchIndex)
            } catch (ignored: Exception) {
            }
        }
    }

    fun setBottomCardStateChangeListener(stateChangeListener: BottomCardStateChangeListener?) {
        this.stateChangeListener = stateChangeListener
    }

    /**
     * The confirm button and the failure button always show the same label.
     */
    fun setConfirmButtonText(buttonText: String) {
        confirmButton.text = buttonText
        failButton.text = buttonText
    }

    fun setFailShow(isShow: Boolean) {
        if (isShow) {
            failLayout.visibility = View.VISIBLE
        } else {
            failLayout.visibility = View.GONE
        }
    }

    fun setItemClickListener(listener: DepartureGuideRecyclerAdapter.OnItemClickListener?) {
        adapter?.setItemClickListener(listener)
    }

    /**
     * While loading, the skeleton views replace the list. Animations start after the views are
     * shown and stop before they are hidden.
     */
    fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            loadingCard.visibility = View.VISIBLE
            loadingBtn.visibility = View.VISIBLE
            guideList.visibility = View.GONE
            loadingCard.startAnimations()
            loadingBtn.startLoading()
        } else {
            loadingCard.stopAnimations()
            loadingBtn.stopLoading()
            loadingCard.visibility = View.GONE
            loadingBtn.visibility = View.GONE
            guideList.visibility = View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchEnable(isEnable: Boolean) {
        setConfirmButtonClickableAndEnable(isEnable)
        scrollLineLayout.setTouchEnabled(isEnable)
        if (isEnable) {
            bottomLayout.setOnTouchListener(null)
        } else {
            bottomLayout.setOnTouchListener(touchListener)
        }
    }

    init {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below need this step first.
        LayoutInflater.from(context).inflate(R.layout.departure_confirm_bottom_card_layout, this)
        outLayout = findViewById(R.id.out_layout)
        scrollLineLayout = findViewById(R.id.child_out_layout)
        guideList = outLayout.findViewById(R.id.guide_list)
        guideList.layoutManager = LinearLayoutManager(context)
        bottomLayout = findViewById(R.id.bottom_layout)
        confirmButton = findViewById(R.id.confirm_guide_destination)
        loadingCard = findViewById(R.id.loading_card)
        loadingBtn = findViewById(R.id.loading_btn)
        failLayout = findViewById(R.id.loading_fail_layout)
        failButton = failLayout.findViewById(R.id.loading_fail_btn)
        // The adapter exists from construction on, so setItemClickListener works before any
        // bindAddress call.
        adapter = DepartureGuideRecyclerAdapter()
        guideList.adapter = adapter
        outLayout.addSlideListener(object : ScrollableLayout.SlideListener {
            override fun onSlide(percent: Float) {
                stateChangeListener?.onSlide(percent)
            }

            override fun onStateChanged(scrollY: Int, state: Int) {
                if (stateChangeListener != null) {
                    // State changes are forwarded only for states 0 and 1, and only after the
                    // panel is measured. panelState is recorded for every state, even without a
                    // listener.
                    if (state == 0 && outLayout.measuredHeight != 0) {
                        stateChangeListener?.onStateChanged(scrollY, state, outLayout.measuredHeight)
                    } else if (state == 1 && outLayout.measuredHeight != 0) {
                        stateChangeListener?.onStateChanged(scrollY, state, outLayout.measuredHeight / 2)
                    }
                }
                panelState = state
            }

            // Raw scroll updates are ignored; only slide percentages and state changes are
            // forwarded.
            override fun onScroll(scrollY: Float, input: Float, state: Int) {}
        })
    }
}
