/*
 * Shows a destination guide card: a header image, a title with coloured content text, a confirm
 * button and a list of recommended destinations, with a skeleton loading state. Data arrives
 * through setCardData or updateCard, which store the result in commonAddressResult;
 * getConfirmAddress and getDestinationIndex read that stored result later. updateCard either
 * rebuilds the list or, for poi clicks, keeps the list and only moves the selection.
 * setActionListener routes confirm clicks and list item clicks to the listener. Touches can be
 * blocked as a whole through setTouchEnable.
 */
package com.sdk.address.address.confirm.search.card.special

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.didi.casper.core.base.util.isNotNullOrEmpty
import com.didi.common.map.model.LatLng
import com.didi.map.element.utils.MapElementUtils
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.sdk.address.R
import com.sdk.address.address.confirm.common.ConfirmBottomCardLoadingLayout
import com.sdk.address.address.confirm.departure.card.special.DepartureSupportMaxHeightRecyclerView
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.address.confirm.search.card.SearchCardStyle
import com.sdk.address.address.confirm.search.card.normal.SearchGuideRecyclerAdapter
import com.sdk.address.address.confirm.search.widget.CommonAddressCombine
import com.sdk.address.address.confirm.search.widget.ISearchBottomCardElement
import com.sdk.address.address.confirm.search.widget.ResizeTextView
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout
import com.sdk.address.address.widget.SkeletonLoadingView
import com.sdk.address.util.matchColor
import com.sdk.address.util.runSafely
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.poi.AddressAttribute

import kotlin.jvm.JvmOverloads

/**
 * 终点引导卡片
 */
class SearchSpecialCardLayout @JvmOverloads constructor(
    mContent: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(mContent, attrs, defStyleAttr),
    ISearchBottomCardElement {

    private var headPic: ImageView
    private var topText: ResizeTextView
    private var contentText: ResizeTextView
    private val guideList: DepartureSupportMaxHeightRecyclerView
    private var confirmButton: Button
    /**
     * Its measured height is what getGuideBestViewCardHeight reports.
     */
    private var containerView: View? = null
    private var loadingCard: ConfirmBottomCardLoadingLayout
    private var loadingButton: SkeletonLoadingView
    private var guideAdapter: SearchGuideRecyclerAdapter? = null
    private var destinationListener: SearchBottomLayout.OnDestinationBottomLayoutListener? = null
    /**
     * The last data passed to updateCard, or null before the first update. The confirm button
     * sends its address, and list indices are matched against its recommended destinations.
     */
    private var commonAddressResult: CommonAddressResult? = null
    /**
     * While false, dispatchTouchEvent swallows every event.
     */
    private var touchEnabled = true

    /**
     * Inflation has to come before the findViewById calls. The adapter is created once here and
     * reused for every update.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.search_special_card_layout, this)
        headPic = findViewById(R.id.riv_head_pic)
        topText = findViewById(R.id.tv_special_top_text)
        contentText = findViewById(R.id.iv_station_confirm_content_text)
        guideList = findViewById(R.id.guide_list)
        guideList.layoutManager = LinearLayoutManager(mContent)
        confirmButton = findViewById(R.id.confirm_guide_destination)
        containerView = findViewById(R.id.ll_container)
        loadingCard = findViewById(R.id.loading_card)
        loadingButton = findViewById(R.id.loading_btn)
        guideAdapter = SearchGuideRecyclerAdapter()
        guideList.adapter = guideAdapter
    }

    fun setConfirmButtonText(text: String) {
        confirmButton.text = text
    }

    /**
     * Always returns true, so events are consumed even while touches are disabled and do not reach
     * views behind the card.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (touchEnabled) {
            super.dispatchTouchEvent(ev)
        }
        return true
    }

    /**
     * Also switches the confirm button, so it looks disabled as well as ignoring touches.
     */
    fun setTouchEnable(enable: Boolean) {
        touchEnabled = enable
        setConfirmButtonClickableAndEnable(enable)
    }

    private fun setConfirmButtonClickableAndEnable(isEnabled: Boolean) {
        confirmButton.isClickable = isEnabled
        confirmButton.isEnabled = isEnabled
    }

    fun setItemClickListener(listener: SearchGuideRecyclerAdapter.OnItemClickListener?) {
        guideAdapter?.itemClickListener = listener
    }

    /**
     * Returns the position of the first recommended destination in the stored result whose
     * coordinates match the given address, or -1. For example, with three destinations where the
     * second shares the address's lat/lng, the result is 1. updateCard stores the result before
     * calling this, so both refer to the same data.
     */
    private fun getDestinationIndex(commonAddress: CommonAddressResult?): Int {
        if (commonAddress == null || commonAddress.address == null) {
            return -1
        }

        if (commonAddressResult == null || commonAddressResult?.recommendDestinations == null) {
            return -1
        }

        val centerLatLng = LatLng(
            commonAddress.address.base_info.lat,
            commonAddress.address.base_info.lng
        )

        val recommendDestinations = commonAddressResult?.recommendDestinations
        var loc: LatLng
        for (i in recommendDestinations!!.indices) {
            val poi = recommendDestinations[i]
            loc = LatLng(poi.base_info.lat, poi.base_info.lng)
            if (LatLngUtil.isSameLatLng(centerLatLng, loc)) {
                return i
            }
        }

        return -1
    }



    /**
     * Gives 0 before the container has been measured or when it is missing.
     */
    override fun getGuideBestViewCardHeight(): Int {
        return containerView?.measuredHeight ?: 0
    }



    /**
     * 更新站内snippet内容
     */
    private fun updateHead(address: RpcPoi?) {
        // The title changes only when base_info exists; otherwise the previous title stays.
        if (address?.base_info != null) {
            topText.text = address?.base_info?.displayname
        }
        // Station guide content takes priority and is styled through MapElementUtils using its
        // attribute list.
        if (address?.extend_info?.stationGuideinfo?.guideContent.isNotNullOrEmpty()) {
            contentText.visibility = VISIBLE
            val content: String? = address?.extend_info?.stationGuideinfo?.guideContent
            val contentAttribute: ArrayList<AddressAttribute>? =
                address?.extend_info?.stationGuideinfo?.contentAttribute
            val spannableString = MapElementUtils.INSTANCE.buildAttributedString(content, contentAttribute)
            contentText.text = spannableString
        } else {
            // Without drop-off info the content text keeps whatever it showed before.
            if (address?.extend_info?.dropOffCardInfo == null) return
            val info = address.extend_info!!.dropOffCardInfo
            val bottomInfo = info.cardBottom
            // An empty bottom content clears the text but leaves its visibility as it was.
            if (bottomInfo == null || TextUtils.isEmpty(bottomInfo.content)) {
                contentText.text = ""
                return
            }
            contentText.visibility = VISIBLE
            val content = bottomInfo!!.content
            val contentAttribute = bottomInfo.contentattribute
            val spannableContent = SpannableString(content)
            // Each attribute whose colour passes matchColor colours the range from location up to
            // location + length, end exclusive. For example, location 2 and length 3 colour
            // characters 2 to 4.
            runSafely {
                for (attribute in contentAttribute) {
                    if (attribute != null && attribute.color.matchColor()) {
                        spannableContent.setSpan(
                            ForegroundColorSpan(Color.parseColor(attribute.color)),
                            attribute.location,
                            attribute.location + attribute.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            contentText.text = spannableContent
        }
    }

    /**
     * Reads the stored result at call time, so the confirm click always sends the latest updated
     * address.
     */
    fun getConfirmAddress(): RpcPoi? {
        return commonAddressResult?.address
    }

    /**
     * 将bottomCard哪个item设置为selectItem
     */
    private fun setSelectAddressInBottomCardRecyclerView(commonAddress: CommonAddressResult?) {
        // Does nothing when the address matches no recommended destination.
        val index = getDestinationIndex(commonAddress)
        if (index == -1) {
            return
        }
        // Exceptions from scrolling or selecting are swallowed, so a failed selection leaves the
        // list as it is.
        try {
            guideList.scrollToPosition(index)
            if (guideAdapter != null) {
                guideAdapter!!.selectItem(index)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing when normalAddress is null. isDrag becomes updateCard's isNeedUpdateHead flag.
     */
    override fun setCardData(addressHolder: CommonAddressCombine) {
        val commonAddress = addressHolder.normalAddress
        if (commonAddress != null) {
            //调用更新方法
            updateCard(commonAddress, addressHolder.isDrag)
        }
    }

    /**
     * Swaps the skeleton views in place of the list. Animations start after the views become
     * visible and stop before they are hidden.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            loadingCard.visibility = VISIBLE
            loadingButton.visibility = VISIBLE
            guideList.visibility = GONE
            loadingCard.startAnimations()
            loadingButton.startLoading()
        } else {
            loadingCard.stopAnimations()
            loadingButton.stopLoading()
            loadingCard.visibility = GONE
            loadingButton.visibility = GONE
            guideList.visibility = VISIBLE
        }
    }

    override fun setVisible(isVisible: Boolean) {
        this.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun setFailShow(isShow: Boolean) {
        // 当前样式不处理失败状态
    }

    /**
     * 更新或者滑动到不同的item
     */
    fun updateCard(commonAddress: CommonAddressResult, isNeedUpdateHead: Boolean) {
        commonAddressResult = commonAddress
        // Clears any earlier load into headPic before starting the new one. The default drawable
        // covers both the loading and the failure case.
        Glide.with(context.applicationContext).clear(headPic)
        Glide.with(context.applicationContext)
            .load(commonAddress.endBottomCardImage)
            .placeholder(R.drawable.departure_card_head_pic_default)
            .error(R.drawable.departure_card_head_pic_default)
            .into(headPic)

        // 点击 poi 时不重建列表数据，只更新选中的 item
        if (commonAddress.operation == "click_poi" || commonAddress.operation == "click_card_list_poi") {
            // Setting the same adapter again makes the list rebind its rows after the header
            // changes.
            if (isNeedUpdateHead) {
                updateHead(commonAddress.address)
                guideList.adapter = guideAdapter
            }
            // Only the selection moves, and the existing list data is kept.
            setSelectAddressInBottomCardRecyclerView(commonAddress)
        } else {
            // Each recommended destination is wrapped unselected. A null or empty list gives the
            // adapter empty data.
            val data: ArrayList<PoiAddress> = ArrayList()
            var recommendDestinations = commonAddress.recommendDestinations
            if (recommendDestinations != null) {
                if (recommendDestinations!!.size > 0) {
                    for (i in recommendDestinations!!.indices) {
                        data.add(PoiAddress(recommendDestinations!![i], false))
                    }
                }
            }

            var address: RpcPoi?
            address = if (isNeedUpdateHead) commonAddress.address else commonAddress.reGoResult
            updateHead(address)
            if (guideAdapter != null) {
                guideAdapter!!.setData(data, commonAddress.language)
            }
            guideList.adapter = guideAdapter

            // Runs after setData, so the index refers to the new list contents.
            setSelectAddressInBottomCardRecyclerView(commonAddress)
        }
    }

    override fun setCardStyle(style: SearchCardStyle) {
        // 特殊样式卡片，此处不需要处理
    }

    override fun setActionListener(listener: SearchBottomLayout.OnDestinationBottomLayoutListener) {
        // The click handlers call the listener passed in here directly; the stored field is not
        // read by any code shown.
        destinationListener = listener
        findViewById<View>(R.id.confirm_guide_destination).setOnClickListener { view: View? ->
            listener.onPoiConfirm(
                this@SearchSpecialCardLayout.getConfirmAddress()
            )
        }
        setItemClickListener(object : SearchGuideRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(poi: RpcPoi?) {
                listener.onPoiChange(poi)
            }
        })
    }

    override fun setConfirmButtonEnable(isEnable: Boolean) {
        setConfirmButtonClickableAndEnable(isEnable)
    }

    /**
     * Taken from the current layout bounds, so it is 0 before the first layout.
     */
    override fun getCardHeight(): Int {
        return bottom - top
    }

    override fun setConfirmText(text: String) {
        // An empty string is ignored and the previous button text stays.
        if (text.isNotEmpty()) {
            setConfirmButtonText(text)
        }
    }
}
