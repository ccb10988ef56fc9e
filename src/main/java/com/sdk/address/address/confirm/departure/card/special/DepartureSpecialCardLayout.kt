/*
 * A bottom card shows one departure point's picture, top and content texts, a list of recommended
 * start points and a confirm button. bindAddress stores the DepartureAddress and loads the picture
 * with Glide. It then fills the texts through bindCardTexts and either keeps the list as it is or
 * rebuilds it from recStartPoints. Last, it selects the row whose coordinates match the address.
 * The touchEnabled flag is shared by dispatchTouchEvent and the confirm button, so setTouchEnable
 * locks the whole card at once. setLoadingShow swaps the list for skeleton placeholders while data
 * loads.
 */
package com.sdk.address.address.confirm.departure.card.special

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.didi.common.map.model.LatLng
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.map.element.utils.MapElementUtils
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.confirm.common.ConfirmBottomCardLoadingLayout
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.address.confirm.search.widget.ResizeTextView
import com.sdk.address.address.widget.SkeletonLoadingView
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.PoiSelectUtils
import com.sdk.poibase.model.RpcPoi

class DepartureSpecialCardLayout @JvmOverloads constructor(mContent: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContent, attrs, defStyleAttr) {
    private var adapter: DepartureSpecialRecyclerAdapter? = null
    private lateinit var confirmButton: Button
    private var departureAddress: DepartureAddress? = null
    private lateinit var guideRecyclerView: DepartureSupportMaxHeightRecyclerView
    private lateinit var headPicView: ImageView
    private lateinit var contentTextView: ResizeTextView
    private lateinit var topTextView: ResizeTextView
    private lateinit var loadingCard: ConfirmBottomCardLoadingLayout
    private lateinit var loadingBtn: SkeletonLoadingView

    /**
     * Read on every dispatchTouchEvent; written only through setTouchEnable, which keeps the
     * confirm button's state in step with it.
     */
    private var touchEnabled = true

    fun setTouchEnable(touchEnable: Boolean) {
        this.touchEnabled = touchEnable
        setConfirmButtonClickableAndEnable(touchEnable)
    }

    /**
     * Looks for the argument's coordinates in the stored departureAddress's recStartPoints, not in
     * the argument's own list, and returns the first index whose LatLng matches by
     * LatLngUtil.isSameLatLng. It returns -1 when the argument or its address is null, when the
     * stored list is null, or when no point matches. bindAddress assigns the field before calling
     * this, so both refer to the same address there.
     */
    private fun findAddressIndex(departureAddress: DepartureAddress?): Int {
        val recommendPois = this.departureAddress?.recStartPoints
        return if (departureAddress?.address == null || recommendPois == null) {
            -1
        } else {
            val latLng = LatLng(departureAddress.address.base_info.lat, departureAddress.address.base_info.lng)
            for (i in recommendPois.indices) {
                val poiAddress = recommendPois[i]
                if (LatLngUtil.isSameLatLng(latLng, LatLng(poiAddress.base_info.lat, poiAddress.base_info.lng))) {
                    return i
                }
            }
            -1
        }
    }

    private fun initView() {
        // Inflates with this as root, so the layout's views become children of the card and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.departure_special_card_layout, this)
        headPicView = findViewById(R.id.riv_head_pic)
        topTextView = findViewById(R.id.tv_special_top_text)
        contentTextView = findViewById(R.id.iv_station_confirm_content_text)
        guideRecyclerView = findViewById(R.id.guide_list)
        // Without a layout manager the RecyclerView lays out no rows.
        guideRecyclerView.layoutManager = LinearLayoutManager(context)
        confirmButton = findViewById(R.id.confirm_guide_departure)
        loadingCard = findViewById(R.id.loading_card)
        loadingBtn = findViewById(R.id.loading_btn)
        adapter = DepartureSpecialRecyclerAdapter()
        guideRecyclerView.adapter = adapter
    }

    private fun setConfirmButtonClickableAndEnable(enabled: Boolean) {
        confirmButton.isClickable = enabled
        confirmButton.isEnabled = enabled
    }

    /**
     * An index of -1 leaves the current selection unchanged. Exceptions from scrolling or
     * selecting are swallowed, so a failed selection never breaks binding.
     */
    private fun setSelectAddressInBottomCardRecyclerView(address: DepartureAddress?) {
        val selectIndex = findAddressIndex(address)
        if (selectIndex != -1) {
            try {
                guideRecyclerView.scrollToPosition(selectIndex)
                adapter?.selectPosition(selectIndex)
            } catch (e: Exception) {
            }
        }
    }

    // Always consumes the event; children only receive it while touch is enabled.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchEnabled) {
            super.dispatchTouchEvent(ev)
        }
        return true
    }

    /**
     * This is the last measured height, so it is 0 until the card has gone through a measure pass.
     */
    val guideBestViewCardHeight: Int
        get() {
            return measuredHeight
        }

    fun getConfirmAddress(): RpcPoi? {
        return departureAddress?.address
    }

    /**
     * A null or empty btnTxt keeps the button's previous text. The head image is cleared before
     * the new load so that an earlier request cannot land in the view, and the default drawable
     * shows while loading and on error.
     */
    fun bindAddress(isHighlight: Boolean, departureAddress: DepartureAddress, btnTxt: String?) {
        if (!btnTxt.isNullOrEmpty()) {
            setConfirmButtonText(btnTxt)
        }
        this.departureAddress = departureAddress
        val isRecommendPoi = departureAddress.isRecommendPoi
        Glide.with(context.applicationContext).clear(headPicView)
        Glide.with(context.applicationContext)
                .load(departureAddress.startBottomCardImage).placeholder(R.drawable.departure_card_head_pic_default)
                .error(R.drawable.departure_card_head_pic_default).into(headPicView)
        // For these two operations the rows already shown are kept and only the selection moves.
        // Any other operation rebuilds the rows from recStartPoints, all unselected, and a null or
        // empty list gives zero rows.
        if ("click_poi" == departureAddress.operation || "click_card_list_poi" == departureAddress.operation) {
            bindCardTexts(departureAddress.address, isRecommendPoi)
            guideRecyclerView.adapter = adapter
            setSelectAddressInBottomCardRecyclerView(departureAddress)
        } else {
            val addressList = ArrayList<PoiAddress>()
            if (departureAddress.recStartPoints != null && departureAddress.recStartPoints.size > 0) {
                for (i in 0 until departureAddress.recStartPoints.size) {
                    val poiAddress = PoiAddress(departureAddress.recStartPoints[i] as RpcPoi, false)
                    addressList.add(poiAddress)
                }
            }
            bindCardTexts(departureAddress.address, isRecommendPoi)
            // setAddressData does not notify the adapter; the list is redrawn because the adapter
            // is assigned to the RecyclerView again on the next line.
            adapter?.setAddressData(isHighlight, addressList, departureAddress.language)
            guideRecyclerView.adapter = adapter
            setSelectAddressInBottomCardRecyclerView(departureAddress)
        }
    }

    /**
     * The top text comes from cardTop. The content uses guideContent styled by contentAttribute,
     * unless guideContent is empty or the literal "null", in which case it falls back to
     * cardBottom. The click listener is set only for a usable guideUrl and is cleared otherwise,
     * so a link from an earlier bind does not stay on the text. Each bind that has a link is also
     * tracked as a show.
     */
    fun bindCardTexts(poiAddress: RpcPoi?, isRecommendPoi: Boolean) {
        topTextView.text = PoiSelectUtils.toColoredText(poiAddress?.extend_info?.startBottonCardInfo?.cardTop)
        val contentAttributeString: SpannableString? = if (poiAddress?.extend_info?.stationGuideinfo?.guideContent.isNullOrEmpty() || "null" == poiAddress?.extend_info?.stationGuideinfo?.guideContent) {
            PoiSelectUtils.toColoredText(poiAddress?.extend_info?.startBottonCardInfo?.cardBottom)
        } else {
            MapElementUtils.INSTANCE.buildAttributedString(poiAddress?.extend_info?.stationGuideinfo?.guideContent, poiAddress?.extend_info?.stationGuideinfo?.contentAttribute)
        }
        contentTextView.text = contentAttributeString
        val guideUrl = poiAddress?.extend_info?.stationGuideinfo?.guideUrl
        if (!guideUrl.isNullOrEmpty() && "null" != guideUrl) {
            contentTextView.setOnClickListener { onGuideLinkClick(guideUrl, poiAddress, it) }
            DepartureConfirmTrack.trackGuideCardShow(poiAddress)
        } else {
            contentTextView.setOnClickListener(null)
        }
    }

    fun setConfirmButtonText(content: String) {
        confirmButton.text = content
    }

    fun setItemClickListener(itemClickListener: DepartureSpecialRecyclerAdapter.OnItemClickListener?) {
        adapter?.setOnItemClickListener(itemClickListener)
    }

    /**
     * Showing hides the list and starts both animations. Hiding stops the animations before the
     * views are hidden, then shows the list again.
     */
    fun setLoadingShow(show: Boolean) {
        if (show) {
            loadingCard.setVisibility(View.VISIBLE)
            loadingBtn.setVisibility(View.VISIBLE)
            guideRecyclerView.visibility = View.GONE
            loadingCard.startAnimations()
            loadingBtn.startLoading()
        } else {
            loadingCard.stopAnimations()
            loadingBtn.stopLoading()
            loadingCard.setVisibility(View.GONE)
            loadingBtn.setVisibility(View.GONE)
            guideRecyclerView.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Opens the URL from the clicked view and then records the click for the same POI.
         */
        fun onGuideLinkClick(guideUrl: String?, poiAddress: RpcPoi?, view: View?) {
            MapElementCommonUtil.openUrl(view, guideUrl)
            DepartureConfirmTrack.trackGuideCardClick(poiAddress)
        }
    }

    /**
     * Runs after the property initializers above, so every lateinit view is assigned before any
     * public method can be called.
     */
    init {
        initView()
    }
}
