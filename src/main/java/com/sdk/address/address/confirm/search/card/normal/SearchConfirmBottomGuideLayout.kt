/*
 * Shows a bottom card with a header for the chosen destination (its name and an optional styled
 * drop-off note) above a list of recommended destinations, a confirm button, a skeleton loading
 * state and a failure layout, all inside a sliding panel. Data enters through setCardData and
 * bindAddress, which store the result, return the panel to state 0, then either move the selection
 * in the existing list or rebuild the list, and finally post a panel offset sized by the number of
 * recommendations. Slide and state events from scrollLayout go to the listener given to
 * setActionListener, and the last state is kept in cardState, which getGuideBestViewCardHeight
 * reads.
 */
package com.sdk.address.address.confirm.search.card.normal

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.sdk.address.R
import com.sdk.address.address.confirm.common.ConfirmBottomCardFailLayout
import com.sdk.address.address.confirm.common.ConfirmBottomCardLoadingLayout
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.address.confirm.search.card.SearchCardStyle
import com.sdk.address.address.confirm.search.card.normal.SearchGuideRecyclerAdapter.OnItemClickListener
import com.sdk.address.address.confirm.search.widget.CommonAddressCombine
import com.sdk.address.address.confirm.search.widget.ISearchBottomCardElement
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout
import com.sdk.address.address.widget.ScrollableLayout
import com.sdk.address.address.widget.SkeletonLoadingView
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.util.runSafely
import com.sdk.poibase.model.RpcPoi

/**
 * The ISearchBottomCardElement overrides below mostly hand off to the public helpers further down,
 * so both paths change the same views.
 */
class SearchConfirmBottomGuideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), ISearchBottomCardElement {
    /**
     * Assigned in init from the constructor argument and used for the list's layout manager and
     * the dip-to-pixel conversions.
     */
    private lateinit var context: Context
    private lateinit var scrollLayout: ScrollableLayout
    private lateinit var guideList: SearchGuideRecyclerView
    private lateinit var confirmButton: Button
    private lateinit var topContent: TextView
    private lateinit var bottomContent: TextView
    /**
     * The last result passed to bindAddress; findAddressIndex searches its recommendDestinations,
     * and confirmAddress reads its address.
     */
    var addressResult: CommonAddressResult? = null
    private var adapter: SearchGuideRecyclerAdapter? = null
    private lateinit var loadingCard: ConfirmBottomCardLoadingLayout
    private lateinit var loadingView: SkeletonLoadingView
    private lateinit var failLayout: ConfirmBottomCardFailLayout
    private var destinationListener: SearchBottomLayout.OnDestinationBottomLayoutListener? = null
    private lateinit var failButton: TextView
    private lateinit var failSubtitle: TextView
    /**
     * Pixel offset given to the panel, computed in setCardHeightBySubCount from the recommendation
     * count.
     */
    private var panelOffset = 0
    /**
     * Last panel state reported by onStateChanged; it starts at 0, which resetPanelState treats as
     * already reset.
     */
    private var cardState = 0
    private var stateChangeListener: BottomCardStateChangeListener? = null

    override fun getGuideBestViewCardHeight(): Int {
        // State 0 gives the full measured height and state 1 gives half, e.g. 600 px measured in
        // state 1 returns 300; any other state, or a panel not yet measured, returns 0.
        return if (cardState == 0 && scrollLayout.measuredHeight != 0) {
            scrollLayout.measuredHeight
        } else if (cardState == 1 && scrollLayout.measuredHeight != 0) {
            scrollLayout.measuredHeight / 2
        } else {
            0
        }
    }

    override fun getCardHeight(): Int {
        // Taken from the current layout bounds, so it is 0 before the first layout.
        return bottom - top
    }

    override fun setVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the card takes no space when hidden.
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoadingShow(show: Boolean) {
        // Showing the skeleton hides the list; animations start after the views become visible and
        // stop before they are hidden again.
        if (show) {
            loadingCard.visibility = VISIBLE
            loadingView.visibility = VISIBLE
            guideList.visibility = GONE

            loadingCard.startAnimations()
            loadingView.startLoading()
        } else {
            loadingCard.stopAnimations()
            loadingView.stopLoading()

            loadingCard.visibility = GONE
            loadingView.visibility = GONE
            guideList.visibility = VISIBLE
        }
    }

    override fun setCardData(data: CommonAddressCombine) {
        val result = data.normalAddress
        // Only normalAddress is used; when it is null the card keeps whatever it showed before.
        if (result != null) {
            bindAddress(result, data.isDrag)
        }
    }

    override fun setCardStyle(style: SearchCardStyle) {
        setSearchCardStyle(style)
    }

    override fun setActionListener(listener: SearchBottomLayout.OnDestinationBottomLayoutListener) {
        destinationListener = listener
        // confirmAddress is read at click time, so the confirm button and the fail button both
        // send the address bound when they are tapped.
        findViewById<View>(R.id.confirm_guide_destination).setOnClickListener { listener.onPoiConfirm(confirmAddress) }
        (findViewById<View>(R.id.loading_fail_layout) as ConfirmBottomCardFailLayout).setFailBtnListener { listener.onPoiConfirm(confirmAddress) }
        // Row clicks reach the listener through the adapter, which init creates before this can be
        // called.
        setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(poi: RpcPoi?) {
                listener.onPoiChange(poi)
            }
        })
    }

    override fun setConfirmText(confirmText: String) {
        // An empty string keeps the button texts set by setSearchCardStyle.
        if (confirmText.isNotEmpty()) {
            confirmButton.text = confirmText
            failButton.text = confirmText
        }
    }

    override fun setConfirmButtonEnable(enable: Boolean) {
        setConfirmButtonClickableAndEnable(enable)
    }

    override fun setFailShow(visible: Boolean) {
        if (visible) {
            failLayout.visibility = View.VISIBLE
        } else {
            failLayout.visibility = View.GONE
        }
    }

    init {
        this.context = context
        // The layout must be inflated into this view before bindView, because every findViewById
        // there looks up an inflated child.
        LayoutInflater.from(context).inflate(R.layout.search_confirm_bottom_guide_layout, this)
        bindView()
        // One adapter is created here and reused by every bind; bindAddress replaces its data
        // instead of making a new one.
        adapter = SearchGuideRecyclerAdapter()
        guideList.adapter = adapter
        scrollLayout.addSlideListener(object : ScrollableLayout.SlideListener {
            override fun onSlide(percent: Float) {
                // destinationListener is null until setActionListener runs, so earlier slides are
                // dropped.
                destinationListener?.onSlide(percent)
            }

            // The height is forwarded to the action listener, and it
            // uses the same full/half rule as getGuideBestViewCardHeight. cardState is recorded on every
            // change.
            override fun onStateChanged(scrollY: Int, state: Int) {
                if (state == 0 && scrollLayout.measuredHeight != 0) {
                    destinationListener?.onStateChange(scrollY, state, scrollLayout.measuredHeight)
                } else if (state == 1 && scrollLayout.measuredHeight != 0) {
                    destinationListener?.onStateChange(scrollY, state, scrollLayout.measuredHeight / 2)
                }
                cardState = state
            }

            override fun onScroll(scrollY: Float, input: Float, state: Int) {}
        })
    }

    private fun bindView() {
        scrollLayout = findViewById(R.id.out_layout)
        guideList = findViewById(R.id.guide_list)
        guideList.layoutManager = LinearLayoutManager(context)
        confirmButton = findViewById(R.id.confirm_guide_destination)
        topContent = findViewById(R.id.tv_search_item_top_content)
        bottomContent = findViewById(R.id.tv_search_item_bottom_content)
        loadingCard = findViewById(R.id.loading_card)
        loadingView = findViewById(R.id.loading_btn)
        failLayout = findViewById(R.id.loading_fail_layout)
        // The fail button and subtitle are looked up inside failLayout, not in the whole card.
        failButton = failLayout.findViewById(R.id.loading_fail_btn)
        failSubtitle = failLayout.findViewById(R.id.loading_fail_subtitle)
    }

    fun bindAddress(addressResult: CommonAddressResult?, isDrag: Boolean) {
        this.addressResult = addressResult
        resetPanelState()
        // These two operations mean a row already in the list was picked, so the list is kept and
        // only the selection moves; with isDrag the header is also refreshed and the adapter
        // reattached.
        if ("click_poi" == addressResult?.operation || "click_card_list_poi" == addressResult?.operation) {
            if (isDrag) {
                updateHead(addressResult?.address)
                guideList.setAdapter(adapter)
            }
            setSelectAddressInBottomCardRecyclerView(addressResult)
        } else {
            // Any other operation scrolls back to the top and rebuilds the list from the result.
            scrollLayout.resetScroll()
            if (addressResult != null) {
                val list: ArrayList<PoiAddress> = ArrayList()
                // With no recommendations and no drag, the passed result is changed to hold a
                // one-item list containing its own address, so the list and the later count both
                // see one entry.
                if (CollectionUtil.isEmpty(addressResult.recommendDestinations) && !isDrag) {
                    addressResult.recommendDestinations = ArrayList<RpcPoi>()
                    addressResult.recommendDestinations.add(addressResult.address)
                }
                if (addressResult.recommendDestinations != null && addressResult.recommendDestinations.size > 0) {
                    for (i in 0 until addressResult.recommendDestinations.size) {
                        list.add(PoiAddress(addressResult.recommendDestinations[i], false))
                    }
                }
                updateHead(addressResult.address)
                adapter?.setData(list, addressResult.language)
                guideList.setAdapter(adapter)
                // findAddressIndex can return -1 here when no recommendation matches the address.
                adapter?.selectItem(findAddressIndex(addressResult))
            }
        }
        addressResult?.let {
            // A null or empty recommendation list counts as 0.
            setCardHeightBySubCount(if (CollectionUtil.isEmpty(it.recommendDestinations)) 0 else it.recommendDestinations.size)
        }
    }

    fun resetPanelState() {
        // setPanelState(0) is only called when the panel is not already in state 0.
        if (cardState != 0) {
            scrollLayout.setPanelState(0)
        }
    }

    /**
     * Compares the given address by latitude and longitude with each destination in the stored
     * this.addressResult, not in the argument's own list, and returns the first match; e.g. a
     * match on the third entry gives 2. Any null along the way, or no match, gives -1.
     */
    fun findAddressIndex(addressResult: CommonAddressResult?): Int {
        var index = -1
        if (addressResult != null && addressResult.address != null && this.addressResult != null && this.addressResult?.recommendDestinations != null) {
            val poi = addressResult.address
            val targetLatLng = LatLng(poi.base_info.lat, poi.base_info.lng)
            val size = this.addressResult?.recommendDestinations?.size ?: 0
            for (i in 0 until size) {
                val destination = this.addressResult?.recommendDestinations?.get(i)
                val destinationLatLng = LatLng(destination!!.base_info.lat, destination.base_info.lng)
                if (LatLngUtil.isSameLatLng(targetLatLng, destinationLatLng)) {
                    index = i
                    break
                }
            }
        }
        return index
    }

    private fun setSelectAddressInBottomCardRecyclerView(addressResult: CommonAddressResult?) {
        val index = findAddressIndex(addressResult)
        // On -1 the scroll position and selection are left as they are; an exception from
        // scrolling or selecting is caught and ignored, so binding still completes.
        if (index != -1) {
            try {
                guideList.scrollToPosition(index)
                adapter?.selectItem(index)
            } catch (e: Exception) {

            }
        }
    }

    private fun setCardHeightBySubCount(count: Int) {
        // The work is posted to scrollLayout's queue, so adapter and layout params are read when
        // it runs, not when this is called.
        scrollLayout.post(object : Runnable {
            override fun run() {
                if (adapter == null) {
                    return
                }
                val itemHeight = CommonPoiSelectUtil.dip2px(context, 45f)
                val maxSubItem = 3
                // The first row adds no offset and each extra row adds 45 dp, capped at 3 extra
                // rows: count 1 gives 0, count 3 gives 90 dp, count 6 gives 135 dp.
                panelOffset = if (count == 0) 0 else Math.min(maxSubItem, count - 1) * itemHeight
                val layoutParams: ConstraintLayout.LayoutParams = scrollLayout.layoutParams as ConstraintLayout.LayoutParams
                // Caps the panel's constrained height at 300 dp through its ConstraintLayout
                // params.
                layoutParams.matchConstraintMaxHeight = CommonPoiSelectUtil.dip2px(context, (250 + 50).toFloat())
                scrollLayout.setPanelOffset(panelOffset)
            }
        })
    }

    private fun updateHead(rpcPoi: RpcPoi?) {
        // The name is only replaced when base_info is present; otherwise the previous text stays.
        rpcPoi?.base_info?.let { poiBaseInfo ->
            topContent.text = poiBaseInfo.displayname
        }
        // Without dropOffCardInfo the bottom line keeps its previous text and visibility; with it
        // but no content the text is cleared while visibility is left unchanged.
        rpcPoi?.extend_info?.dropOffCardInfo?.let { dropOffCard ->
            val cardBottom = dropOffCard.cardBottom
            if (cardBottom != null && !TextUtils.isEmpty(cardBottom.content)) {
                this.bottomContent.visibility = VISIBLE
                val description = dropOffCard.cardBottom.content
                val attribute = dropOffCard.cardBottom.contentattribute
                val styledText = SpannableString(description)
                // Highlight spans are applied through runSafely, so a bad attribute does not stop
                // the text from being shown.
                runSafely(AttributeColorSpans(attribute, styledText))
                this.bottomContent.text = styledText
            } else {
                this.bottomContent.text = ""
            }
        }
    }

    fun setBottomCardStateChangeListener(listener: BottomCardStateChangeListener?) {
        stateChangeListener = listener
    }

    val confirmAddress: RpcPoi?
        get() = if (addressResult != null) addressResult?.address else null

    fun setItemClickListener(listener: OnItemClickListener?) {
        // Has no effect while adapter is null; init sets it, so after construction the listener
        // always reaches the adapter.
        adapter?.itemClickListener = listener
    }

    fun setSearchCardStyle(searchCardStyle: SearchCardStyle) {
        adapter?.cardStyle = searchCardStyle
        // The style's text resource is used for both the confirm and fail buttons, and the fail
        // subtitle always gets the same fixed string.
        confirmButton.setText(searchCardStyle.textRes)
        failButton.setText(searchCardStyle.textRes)
        failSubtitle.setText(R.string.poi_one_address_destination_confirm_desc)
    }

    fun setConfirmButtonClickableAndEnable(enable: Boolean) {
        // Clickable and enabled are always set together, so a disabled button ignores taps and
        // also looks disabled.
        confirmButton.isClickable = enable
        confirmButton.isEnabled = enable
    }

    /**
     * Callbacks for slide progress and panel state changes, with the card height passed alongside
     * the state.
     */
    interface BottomCardStateChangeListener {
        fun onSlide(percent: Float)
        fun onStateChanged(y: Int, state: Int, height: Int)
    }
}
