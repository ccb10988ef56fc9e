/*
 * Builds a sliding bottom card that lists recommended destinations above a confirm button.
 * updateCommonAddress stores the latest result, collapses the panel, and either highlights the
 * clicked POI or rebuilds the adapter's list, then posts a height update sized by the number of
 * recommendations. Slide callbacks from the ScrollableLayout record the panel state in guideMode
 * and forward it to an optional BottomCardStateChangeListener, with an anchor height of the full
 * or half measured height. getGuideBestViewCardHeight and resetCardState read that recorded mode
 * later.
 */
package com.sdk.address.address.confirm.search.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.sdk.address.R
import com.sdk.address.address.widget.ScrollableLayout
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.poibase.model.RpcPoi

class SearchConfirmBottomGuideLayout @JvmOverloads constructor(
    private val mContent: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int=0
) : ConstraintLayout(mContent, attrs, defStyleAttr) {

    private val outLayout: ScrollableLayout
    private val guideList: SearchGuideRecyclerView
    private val cardHolder: ImageView
    private val cardHeader: LinearLayout
    private var destinationButton: Button

    /**
     * guideHeight is the extra list height in px set by setCardHeightBySubCount; guideMode holds
     * the last panelAfter reported by the slide listener and starts at 0.
     */
    private var guideHeight = 0
    private var guideMode = 0

    private var stateChangeListener: BottomCardStateChangeListener? = null
    private var guideAdapter: SearchGuideRecyclerAdapter? = null
    /**
     * Holds the last result passed to updateCommonAddress; findAddressIndex searches its
     * recommendDestinations and getConfirmAddress returns its address.
     */
    private var mCommonAddressResult: CommonAddressResult? = null
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.search_confirm_bottom_guide_layout,this)
        outLayout = findViewById(R.id.out_layout)
        guideList = outLayout.findViewById(R.id.guide_list)
        guideList.layoutManager = LinearLayoutManager(mContent)
        cardHolder = findViewById(R.id.card_holder)
        cardHeader = findViewById(R.id.card_header)
        destinationButton = findViewById(R.id.confirm_guide_destination)
        guideAdapter = SearchGuideRecyclerAdapter()
        guideList.adapter = guideAdapter
        // 判断当前位置
        outLayout.setSlideListener(object : ScrollableLayout.SlideListener {
            // The anchor is the full measured height for panel 0 and half of it for panel 1, e.g.
            // 600 px gives 600 or 300; nothing is reported before measurement or for other panel
            // values, but guideMode is still updated.
            override fun onSlideStateChanged(state: Int, panelAfter: Int) {
                if (stateChangeListener != null) {
                    val bottomCardStateChangeListener = stateChangeListener!!
                    if (panelAfter == 0
                        && outLayout.measuredHeight != 0
                    ) {
                        bottomCardStateChangeListener.onCardStateChanged(
                            state,
                            panelAfter,
                            outLayout.measuredHeight
                        )
                    } else if (panelAfter == 1
                        && outLayout.measuredHeight != 0
                    ) {
                        bottomCardStateChangeListener.onCardStateChanged(
                            state,
                            panelAfter,
                            outLayout.measuredHeight / 2
                        )
                    }
                }
                guideMode = panelAfter
            }

            override fun onSlideOffset(offset: Float) {
                val listener = stateChangeListener
                listener?.onSlideOffsetChanged(offset)
            }

            // Only the handle image changes here: the up arrow for panel 1, the normal image for
            // panel 0; other values leave it untouched.
            override fun onSlideFocusChanged(
                offset: Float, focus: Float,
                panelAfter: Int
            ) {
                if (panelAfter == 1) {
                    cardHolder!!.visibility = VISIBLE
                    cardHolder!!.setImageResource(R.drawable.destination_guidecard_holder_up)
                } else if (panelAfter == 0) {
                    cardHolder!!.visibility = VISIBLE
                    cardHolder!!.setImageResource(R.drawable.destination_guidecard_holder_normal)
                }
            }
        })
    }

    fun setConfirmButtonClickableAndEnable(enable:Boolean){
        destinationButton.isClickable = enable
        destinationButton.isEnabled = enable
    }

    /**
     * Applies the same rule as the anchor in onSlideStateChanged, using the recorded guideMode; it
     * returns 0 before the layout is measured or for any other mode.
     */
    fun getGuideBestViewCardHeight(): Int {
        return if (guideMode == 0 && outLayout.measuredHeight != 0) {
            outLayout.measuredHeight
        } else if (guideMode == 1 && outLayout.measuredHeight != 0) {
            outLayout.measuredHeight / 2
        } else {
            0
        }
    }

    fun updateCommonAddress(
        commonAddressResult: CommonAddressResult?,
        isBackStart: Boolean
    ) {
        mCommonAddressResult = commonAddressResult
        // The panel is collapsed before new data is applied, so every update starts from state 0.
        resetCardState()
        // For a POI click the existing list is kept and only the selection moves; in the
        // back-start case the adapter's POI is replaced first.
        if ("click_poi" == commonAddressResult?.operation ||
            "click_card_list_poi" == commonAddressResult?.operation) {
            if (isBackStart) {
                guideAdapter?.setRpcPoi(commonAddressResult!!.address)
                // Reassigning the adapter makes the list rebind with the updated data.
                guideList.adapter = guideAdapter
            }
            setSelectAddressInBottomCardRecyclerView(commonAddressResult)
        } else {
            outLayout.reset()
            if (commonAddressResult != null) {
                val list =
                    ArrayList<PoiAddress>()
                // When there are no recommendations and this is not a back-start, the chosen
                // address becomes the only recommendation; this writes into the passed result
                // object.
                if (CollectionUtil.isEmpty(commonAddressResult.recommendDestinations) && !isBackStart) {
                    commonAddressResult.recommendDestinations = ArrayList()
                    commonAddressResult.recommendDestinations
                        .add(commonAddressResult.address)
                }
                if (commonAddressResult.recommendDestinations != null
                    && commonAddressResult.recommendDestinations.size > 0
                ) {
                    val recommendDestination: List<RpcPoi> =
                        commonAddressResult.recommendDestinations
                    for (i in recommendDestination.indices) {
                        list.add(
                            PoiAddress(
                                commonAddressResult.recommendDestinations[i],
                                false
                            )
                        )
                    }
                }
                // The header POI is the address itself for a back-start, otherwise reGoResult.
                guideAdapter?.setData(
                    if (isBackStart) commonAddressResult.address else commonAddressResult.reGoResult,
                    list,
                    isBackStart,
                    commonAddressResult.language
                )
                guideAdapter?.selectAddressAt(findAddressIndex(commonAddressResult))
                guideList.adapter = guideAdapter
                // The drag handle is hidden when there is at most one recommendation and shown
                // otherwise.
                if (CollectionUtil.isEmpty(commonAddressResult.recommendDestinations) || commonAddressResult.recommendDestinations.size <= 1) {
                    cardHolder!!.visibility = INVISIBLE
                } else {
                    cardHolder!!.visibility = VISIBLE
                    cardHolder!!.setImageResource(R.drawable.destination_guidecard_holder_normal)
                }
            }
        }
        if (commonAddressResult != null) {
            // This runs for both branches, so the height always follows the current recommendation
            // count; a null list counts as 0.
            setCardHeightBySubCount(if (CollectionUtil.isEmpty(commonAddressResult.recommendDestinations)) 0 else commonAddressResult.recommendDestinations.size)
        }
    }

    private fun setCardHeightBySubCount(subCount: Int) {
        // Posting defers the work until after the pending layout pass. The height is 45 dp times
        // min(3, subCount − 1): 5 entries give 135 dp, and 1 or 0 entries give 0. The maximum
        // height is capped at 300 dp.
        outLayout.post(Runnable {
            if (guideAdapter == null) {
                return@Runnable
            }
            val perItemHeight: Int = CommonPoiSelectUtil.dip2px(
                context,
                45f
            )
            // 最多按 3 个额外条目计算高度
            guideHeight =
                if (subCount == 0) 0 else perItemHeight * (3.coerceAtMost(subCount - 1))
            val layoutParams = outLayout.layoutParams as LayoutParams
            val maxHeight = CommonPoiSelectUtil.dip2px(
                context,
                300f
            )
            layoutParams.matchConstraintMaxHeight = maxHeight
            outLayout.updateHeight(guideHeight)
        })
    }

    fun getConfirmAddress(): RpcPoi? {
        return if (mCommonAddressResult != null) {
            mCommonAddressResult!!.address
        } else {
            null
        }
    }

    /**
     * Acts only when the recorded mode is not 0; guideMode itself changes only when the slide
     * listener later reports the new state.
     */
    fun resetCardState() {
        if (guideMode != 0) {
            outLayout.setPanelState(0)
            cardHolder!!.setImageResource(R.drawable.destination_guidecard_holder_normal)
        }
    }

    private fun setSelectAddressInBottomCardRecyclerView(result: CommonAddressResult?) {
        val addressIndex = findAddressIndex(result)
        if (addressIndex != -1) {
            try {
                // The scroll target is one position past the matched index. Any exception from
                // scrolling or selecting is swallowed, so the highlight may be skipped silently.
                guideList.scrollToPosition(addressIndex + 1)
                guideAdapter?.selectAddressAt(addressIndex)
            } catch (e: Exception) {
            }
        }
    }

    fun setItemClickListener(listener: SearchGuideRecyclerAdapter.OnItemClickListener?) {
        guideAdapter?.setOnItemClickListener(listener)
    }

    /**
     * Compares coordinates with LatLngUtil.isSameLatLng and returns the first match, e.g. 2 when
     * the address matches the third recommendation. It returns -1 for a null result or address, a
     * missing stored list, or no match.
     */
    private fun findAddressIndex(result: CommonAddressResult?): Int {
        if (result == null || result.address == null) {
            return -1
        }
        if (mCommonAddressResult == null || mCommonAddressResult!!.recommendDestinations == null) {
            return -1
        }
        val addressPoint = result.address
        val latLng = LatLng(
            addressPoint.base_info.lat,
            addressPoint.base_info.lng
        )
        for (i in 0 until mCommonAddressResult!!.recommendDestinations.size) {
            val rpcPoi = mCommonAddressResult!!.recommendDestinations[i]
            val currentLatLng = LatLng(
                rpcPoi.base_info.lat,
                rpcPoi.base_info.lng
            )
            if (LatLngUtil.isSameLatLng(latLng, currentLatLng)) {
                return i
            }
        }
        return -1
    }

    fun setBottomCardStateChangeListener(stateChangeListener: BottomCardStateChangeListener?) {
        this.stateChangeListener = stateChangeListener
    }

    fun setSearchCardStyle(searchCardStyle: SearchCardStyle) {
        guideAdapter?.setSearchCardStyle(searchCardStyle)
        // The button label and the adapter's item styling come from the same SearchCardStyle.
        destinationButton.text = searchCardStyle.getButtonText()
    }

    /**
     * Receives drag offsets and settled panel states; anchor is in px, as computed in
     * onSlideStateChanged.
     */
    interface BottomCardStateChangeListener {
        fun onSlideOffsetChanged(slideOffset: Float)
        fun onCardStateChanged(state: Int, panelAfter: Int, anchor: Int)
    }
}
