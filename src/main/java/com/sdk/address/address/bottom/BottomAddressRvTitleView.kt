/*
 * Header view for one block of an address list. It inflates one layout and binds its children once
 * in initViews. The owner then switches individual parts on or off through setters: the common
 * title, city title, wrong-address row, clear button, search-record switch, no-result and blank
 * rows, tips bar and title icon. Taps leave through two listeners: clear calls
 * onBlockActionListener.onBlockMore, and the search-record switch calls
 * onItemActionListener.onSwitchChanged. The tips bar either hands the result of param.clone() to a
 * listener or opens the destination-confirm screen. English mode and titleType are read only when
 * setTitleContent and updateTitleIcon run, so set them first.
 */
package com.sdk.address.address.bottom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.didi.sdk.util.DpUtil
import com.sdk.address.R
import com.sdk.address.address.bottom.bean.TipsBarTitleInfo
import com.sdk.address.address.bottom.listener.OnBlockActionListener
import com.sdk.address.address.bottom.type.BlockTitleType
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.bottom.type.RecSplitType
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchAddressTopTipView
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.sdk.address.util.UrlUtil
import com.sdk.address.util.setGradientColor
import com.sdk.address.util.setIconRadius
import com.sdk.address.widget.accessHelper.adaptElderSize
import com.sdk.poibase.PoiSelectParam

class BottomAddressRvTitleView : FrameLayout {
    /**
     * Compared against RecSplitType type values in updateTitleIcon to choose the placeholder
     * drawable and the corner radius. With the default of 0, the icon gets the default drawable
     * and the 10dp radius unless 0 matches one of those values.
     */
    var titleType = 0
    /**
     * Read only by setTitleContent, so setEn has no effect on a title that is already set.
     */
    private var english = false

    private lateinit var titleStub: View
    private lateinit var titleIcon: ImageView
    private lateinit var titleTv: TextView
    private lateinit var clearTv: TextView
    private lateinit var titleContainer: LinearLayout
    private lateinit var searchRecordView: SearchRecordSwitchView
    private lateinit var titleLayout: ConstraintLayout
    private lateinit var searchRecordNoResult: LinearLayout
    private lateinit var searchRecordBlank: View
    private lateinit var selectWrongAddress: LinearLayout
    private lateinit var tipsBar: SearchAddressTopTipView
    private lateinit var cityTitleLayout: ViewGroup
    private lateinit var cityTitleTv: TextView

    var onItemActionListener: OnItemActionListener? = null

    var onBlockActionListener: OnBlockActionListener? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    fun isEnglish(): Boolean {
        return english
    }

    fun setEn(en: Boolean) {
        english = en
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_rv_title_view, this)
        titleStub = findViewById(R.id.poi_one_address_rv_title_stub)
        titleIcon = findViewById(R.id.poi_one_address_rv_title_iv)
        titleTv = findViewById(R.id.poi_one_address_rv_title_tv)
        clearTv = findViewById(R.id.poi_one_address_rv_title_clear_tv)
        titleContainer = findViewById(R.id.poi_one_address_rv_title_container)
        searchRecordView = findViewById(R.id.poi_one_address_title_search_record_view)
        titleLayout = findViewById(R.id.poi_one_address_rv_title_layout)
        searchRecordNoResult = findViewById(R.id.poi_one_address_title_search_record_no_result)
        searchRecordBlank = findViewById(R.id.poi_one_address_title_search_record_blank)
        selectWrongAddress = findViewById(R.id.poi_one_address_title_select_wrong_address)
        tipsBar = findViewById(R.id.poi_one_address_rv_title_tips_bar)
        cityTitleLayout = findViewById(R.id.poi_one_address_rv_city_title_layout)
        cityTitleTv = findViewById(R.id.poi_one_address_rv_city_title_tv)
        // These method references are bound once. The handlers read the listener fields at tap
        // time, so listeners can be assigned later, and a null listener makes the tap do nothing.
        clearTv.setOnClickListener(::onClearClick)
        searchRecordView.setOnSwitchListener(::onSearchRecordSwitch)
        // The system font scale is read once here, when the view is built.
        adaptElderSize(titleIcon, resources.configuration.fontScale)
    }

    fun setTitleContent(title: CharSequence) {
        // English titles may wrap to two lines; other titles stay on one.
        titleTv.maxLines = if (isEnglish()) 2 else 1
        titleTv.text = title
    }

    fun setTitleType(type: BlockTitleType) {
        // Each matched branch makes one layout visible and never hides the others. Only unmatched
        // types hide titleLayout. Switching from CITY_TITLE to COMMON_TITLE therefore leaves the
        // city row showing until setCityTitleContent("") hides it.
        when (type) {
            BlockTitleType.COMMON_TITLE -> titleLayout.visibility = View.VISIBLE
            BlockTitleType.CITY_TITLE -> cityTitleLayout.visibility = View.VISIBLE
            BlockTitleType.SELECT_WRONG_TITLE -> selectWrongAddress.visibility = View.VISIBLE
            else -> titleLayout.visibility = View.GONE
        }
    }

    fun setCityTitleContent(title: String) {
        // An empty title hides the city row and leaves its previous text in place.
        if (title.isNotEmpty()) {
            cityTitleTv.text = title
            cityTitleLayout.visibility = View.VISIBLE
        } else {
            cityTitleLayout.visibility = View.GONE
        }
    }

    private fun setTitleIconVisible(visible: Boolean) {
        // The stub and the icon are toggled inversely, so exactly one of them is visible after
        // each call.
        titleStub.visibility = if (visible) View.GONE else View.VISIBLE
        titleIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setClearVisible(visible: Boolean) {
        clearTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSearchRecordVisible(visible: Boolean, on: Boolean) {
        searchRecordView.visibility = if (visible) View.VISIBLE else View.GONE
        // The switch state is applied even when the switch is being hidden.
        searchRecordView.setSwitchBtn(on)
    }

    fun setNoResultVisible(visible: Boolean) {
        searchRecordNoResult.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBlankVisible(visible: Boolean) {
        searchRecordBlank.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun getSearchRecordVisible(): Boolean {
        return searchRecordView.visibility == View.VISIBLE
    }

    fun setTipsBar(titleInfo: TipsBarTitleInfo?, pageType: PoiSelectType, param: PoiSelectParam<*, *>?) {
        // The bar is hidden when titleInfo is null or when its tipsBarInfo is null. setData still
        // runs whenever titleInfo itself is non-null.
        tipsBar.visibility = if (titleInfo?.tipsBarInfo == null) View.GONE else View.VISIBLE
        titleInfo?.let { info ->
            tipsBar.setData(info.tipsBarInfo, info.lang, { isSwitchOn ->
                if (param != null) {
                    SearchConfirmTrack.trackTipsBarSwitch(param, info.searchId, isSwitchOn!!)
                }
            }, {
                onTipsBarClick(param, pageType, info)
            })
        }
    }

    private fun onClearClick(view: View) {
        onBlockActionListener?.onBlockMore()
    }

    private fun onSearchRecordSwitch(view: View) {
        onItemActionListener?.onSwitchChanged(searchRecordView)
    }

    private fun onTipsBarClick(param: PoiSelectParam<*, *>?, pageType: PoiSelectType, titleInfo: TipsBarTitleInfo) {
        // With a null param, a tap neither navigates nor records tracking.
        if (param != null) {
            when (pageType) {
                PoiSelectType.DESTINATION_CONFIRM -> {
                    // On the destination-confirm page no new screen is started; the listener
                    // receives the result of param.clone().
                    titleInfo.addressSelectedListener?.onSelectParam(param.clone())
                }
                else -> {
                    // The flags below are set on the result of clone(), not on param itself.
                    val addrParam = param.clone()
                    addrParam.isFinishAllSug = true
                    // A result callback is attached only for fragment-stack flows that have one.
                    // Otherwise the field is cleared so that whatever the clone carries is not
                    // used.
                    if (addrParam.isFragmentStack && null != titleInfo.addressResultCallback) {
                        addrParam.addressResultCallback = titleInfo.addressResultCallback
                    } else {
                        addrParam.addressResultCallback = null
                    }
                    addrParam.needCheckIntercept = false
                    DidiAddressApi.startDestinationConfirmActivity(titleInfo.hostActivity, addrParam, 11135, "top_tip_content_search_entrance")
                    if (titleInfo.addressSelectedListener != null) {
                        // Runs after the launch, so the current selection is dismissed once the
                        // confirm screen is requested.
                        titleInfo.addressSelectedListener?.onDismiss()
                    }
                }
            }
            // Click tracking runs after either branch, but only for a non-null param.
            SearchConfirmTrack.trackTipsBarClick(param, titleInfo.searchId)
        }
    }

    fun updateTitleIcon(bar: String?, needShow: Boolean) {
        if (needShow) {
            setTitleIconVisible(true)
            // The bar value may be null. It is passed to resizeUrl with a 48 by 48 size.
            val url = UrlUtil.resizeUrl(bar, 48, 48)
            // Departure pickup blocks use the green drawable as both placeholder and error image.
            // Every other type uses the default one.
            if (titleType == RecSplitType.DEPARTURE_PICKUP.type) {
                // The load is tied to the application context rather than to the hosting screen.
                Glide.with(context.applicationContext).load(url).placeholder(R.drawable.poi_one_address_nearby_location_icon_green).error(R.drawable.poi_one_address_nearby_location_icon_green).into(titleIcon)
            } else {
                Glide.with(context.applicationContext).load(url).placeholder(R.drawable.poi_one_address_nearby_location_icon).error(R.drawable.poi_one_address_nearby_location_icon).into(titleIcon)
            }
            // Nearby-destination icons get a 3dp corner radius; all other icons get 10dp.
            if (titleType == RecSplitType.DESTINATION_NEARBY.type) {
                titleIcon.setIconRadius(DpUtil.dp2px(context, 3f))
            } else {
                titleIcon.setIconRadius(DpUtil.dp2px(context, 10f))
            }
        } else {
            setTitleIconVisible(false)
        }
    }

    fun setBackgroundColor(gradientColor: String?) {
        // titleLayout's background must be a GradientDrawable, or this cast throws.
        val drawable = titleLayout.background as GradientDrawable
        if (gradientColor.isNullOrEmpty()) {
            setGradientColor(drawable, gradientColor)
        } else {
            setGradientColor(drawable, gradientColor)
        }
    }
}
