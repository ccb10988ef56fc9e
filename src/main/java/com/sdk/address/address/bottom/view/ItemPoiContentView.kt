/*
 * Renders one POI search result as a list row: a left icon, a title with highlighted spans and an
 * optional tag, then a subtitle row with transit lines, a business-district label and the address,
 * plus a distance and an optional right-hand button. bind runs the steps in a fixed order because
 * later steps read state that earlier ones set. The transit list sets addressVisible, which gates
 * the district label. The district label and the address text then decide whether the subtitle row
 * is hidden. The resulting subTitleVisible flag decides which of the two distance views
 * setDistance fills.
 */
package com.sdk.address.address.bottom.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.address.address.bottom.BottomAddressItemViewHolder
import com.sdk.address.address.bottom.type.RecSplitType
import com.sdk.address.address.widget.SubPoiView
import com.sdk.address.favorites.FavoriteManager
import com.sdk.address.util.UiUtils
import com.sdk.address.util.UrlUtil
import com.sdk.address.util.parseColor
import com.sdk.address.widget.EnglishTextView
import com.sdk.address.widget.TagLinearLayout
import com.sdk.address.widget.TransitLinearLayout
import com.sdk.address.widget.accessHelper.adaptElderSize
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfoTag
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.poi.AddressAttribute

class ItemPoiContentView : LinearLayout {
    companion object {
        /**
         * Passed as both width and height to UrlUtil.resizeUrl when requesting the left icon.
         */
        const val ICON_SIZE = 48
    }

    private var title: EnglishTextView? = null
    private var addressText: TextView? = null
    private var distanceTextMid: TextView? = null
    private var distanceTextBot: TextView? = null
    private var sugDistrictText: TextView? = null
    private var markImage: ImageView? = null
    private var subTitleLayout: ViewGroup? = null

    //右侧区域
    private var rightAreaLayout: ViewGroup? = null
    private var rightAreaContainer: ViewGroup? = null
    private var rightAreaImg: ImageView? = null
    private var rightAreaTv: TextView? = null

    private var transitLinearLayout: TransitLinearLayout? = null
    private var tagLinearLayout: TagLinearLayout? = null
    private var subView: SubPoiView? = null;

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Written only by setSubTitleVisible and read by setDistance, so the subtitle decision must be
     * made before the distance is set.
     */
    private var subTitleVisible: Boolean = true
    /**
     * Cleared when transit lines are shown; setDistrictText checks it, so a row with transit lines
     * never shows a district label.
     */
    private var addressVisible: Boolean = true
    /**
     * The address and the district label are always shown or hidden together.
     */
    private fun setAddressVisible(visible: Boolean) {
        addressVisible = visible
        if (visible) {
            addressText?.visibility = VISIBLE
            sugDistrictText?.visibility = VISIBLE
        } else {
            addressText?.visibility = GONE
            sugDistrictText?.visibility = GONE
        }
    }

    private fun setDistance(poi: RpcPoi) { //设置距离
        // With the subtitle row shown, the distance goes in the bottom view. Otherwise it goes in
        // the middle view, which setSubTitleVisible(false) has already made visible.
        val distanceTextView: TextView? = if (subTitleVisible) distanceTextBot else distanceTextMid

        val extendInfo = poi.extend_info

        // Only the chosen view is hidden here; the other view keeps the visibility
        // setSubTitleVisible gave it.
        if (extendInfo == null || TextUtils.isEmpty(extendInfo.distance)) {
            //没有距离，不展示
            distanceTextView?.visibility = GONE
        } else {
            val distance = extendInfo.distance
            val attributeList = extendInfo.distance_attribute

            //设置文字样式
            if (attributeList != null && attributeList.isNotEmpty()){
                // Each attribute colours characters from location to location+length. For example,
                // "1.2km" with location 0 and length 3 colours "1.2". A bad colour or an
                // out-of-range span throws, and the catch then shows the plain text without any of
                // the spans.
                val spannable: Spannable = SpannableString(distance)
                try {
                    for (attribute in attributeList) {
                        val color = ForegroundColorSpan(parseColor(attribute.color))
                        val startIndex = attribute.location
                        spannable.setSpan(color, startIndex, startIndex + attribute.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    distanceTextView?.text = spannable
                } catch (e: Exception) {
                    distanceTextView?.text = distance
                }
            } else {
                distanceTextView?.text = distance
            }
            distanceTextView?.visibility = VISIBLE
        }
    }

    /**
     * A chip styled from business_district_attribute wins over the plain business_district text.
     * Each branch sets its own background, colours, size, padding and margin, so the previous
     * bind's styling does not carry over.
     */
    private fun setDistrictText(extendInfo: RpcPoiExtendInfo?) {
        val businessDistrict = extendInfo?.business_district_attribute
        if (addressVisible && businessDistrict != null && !TextUtils.isEmpty(businessDistrict.name)) {
            sugDistrictText?.text = businessDistrict.name
            val gradientDrawable = GradientDrawable()
            // Gives the chip a rounded 2dp background filled with the attribute's normalized
            // background colour.
            gradientDrawable.cornerRadius = UiUtils.dip2px(context, 2f).toFloat() //圆角
            gradientDrawable.setColor(parseColor(UiUtils.normalizeColor(businessDistrict.backgroundColor)))
            sugDistrictText?.background = gradientDrawable

            sugDistrictText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.poi_one_address_district_high_light_text))
            sugDistrictText?.setTextColor(parseColor(UiUtils.normalizeColor(businessDistrict.contentColor)))
            sugDistrictText?.setPadding(UiUtils.dip2px(context, 4f), UiUtils.dip2px(context, 1f), UiUtils.dip2px(context, 4f), UiUtils.dip2px(context, 1f))

            val param = sugDistrictText?.layoutParams
            if (param is MarginLayoutParams) {
                param.rightMargin = UiUtils.dip2px(context, 4f)
            }

            sugDistrictText?.visibility = VISIBLE
        } else if (addressVisible && extendInfo != null && !TextUtils.isEmpty(extendInfo.business_district)) {
            sugDistrictText?.text = extendInfo.business_district
            sugDistrictText?.background = null
            sugDistrictText?.setTextColor(resources.getColor(R.color.poi_one_address_text_dark))
            sugDistrictText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.poi_one_address_text_small))
            sugDistrictText?.setPadding(0, 0, UiUtils.dip2px(context, 4f), 0)

            val param = sugDistrictText?.layoutParams
            if (param is MarginLayoutParams) {
                param.rightMargin = UiUtils.dip2px(context, 2f)
            }

            sugDistrictText?.visibility = VISIBLE
        } else {
            sugDistrictText?.visibility = GONE
        }
    }

    /**
     * Placeholder and error use the same thumbtack drawable, so a missing or failed URL still
     * shows the default pin.
     */
    private fun setImage(extendInfo: RpcPoiExtendInfo?) {
        if (extendInfo != null) {
            Glide.with(context.applicationContext)
                    .load(UrlUtil.resizeUrl(extendInfo.poi_left_icon, ICON_SIZE, ICON_SIZE))
                    .placeholder(R.drawable.poi_one_address_thumbtack_v6)
                    .error(R.drawable.poi_one_address_thumbtack_v6)
                    .into(markImage!!)
        } else {
            // Clearing first cancels any earlier Glide request for this view, so a late load
            // cannot replace the default pin set next.
            Glide.with(context.applicationContext).clear(markImage!!)
            markImage?.setImageResource(R.drawable.poi_one_address_thumbtack_v6)
        }
    }

    /**
     * The subtitle row and the middle distance view are mutually exclusive.
     */
    private fun setSubTitleVisible(visible: Boolean) {
        subTitleVisible = visible
        if (visible) {
            subTitleLayout?.visibility = VISIBLE
            distanceTextMid?.visibility = GONE
        } else {
            subTitleLayout?.visibility = GONE
            distanceTextMid?.visibility = VISIBLE
        }
    }

    /**
     * Tags are cleared before new ones are set, so a row never keeps tags from a previous bind.
     */
    private fun setTagList(extendInfo: RpcPoiExtendInfo?) {
        val tagList: ArrayList<RpcPoiBaseInfoTag>? = extendInfo?.tagList
        if (tagList != null && tagList.isNotEmpty()) {
            tagLinearLayout?.clearTags()
            tagLinearLayout?.visibility = VISIBLE;
            tagLinearLayout?.setTags(tagList)
        } else {
            tagLinearLayout?.clearTags()
            tagLinearLayout?.visibility = GONE;
        }
    }

    /**
     * Fills the address line, not the title, from base_info.address. Coloured spans work as in
     * setDistance: one failing attribute makes the whole address fall back to plain text.
     */
    private fun setTitleText(poi: RpcPoi) {
        val extendInfo = poi.extend_info
        val locationAttrs: ArrayList<AddressAttribute>? = extendInfo?.address_attribute
        val locationName = poi.base_info.address

        if (locationAttrs == null || locationAttrs.isEmpty()) {
            addressText?.text = locationName
        } else {
            val spannable: Spannable = SpannableString(locationName)
            try {
                for (locationAttribute in locationAttrs) {
                    val color = ForegroundColorSpan(parseColor(locationAttribute.color))
                    val startIndex = locationAttribute.location
                    spannable.setSpan(color, startIndex, startIndex + locationAttribute.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                addressText?.text = spannable
            } catch (e: Exception) {
                addressText?.text = locationName
            }
        }
    }

    /**
     * Called from both constructors. Each cast throws if the inflated layout lacks that id, and
     * the two adaptElderSize calls need the icons to be non-null.
     */
    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_item_poi_content_view, this)
        markImage = findViewById(R.id.sug_icon) as ImageView
        title = findViewById(R.id.content_title) as EnglishTextView
        distanceTextMid = findViewById(R.id.sug_distance_mid) as TextView
        subTitleLayout = findViewById(R.id.content_subtitle) as ViewGroup
        sugDistrictText = findViewById(R.id.sug_district) as TextView
        addressText = findViewById(R.id.sug_addr) as TextView
        distanceTextBot = findViewById(R.id.sug_distance_bot) as TextView
        rightAreaLayout = findViewById(R.id.right_area_layout) as ViewGroup
        rightAreaContainer = findViewById(R.id.right_area_container) as ViewGroup
        rightAreaImg = findViewById(R.id.right_area_img) as ImageView
        rightAreaTv = findViewById(R.id.right_area_tv) as TextView
        transitLinearLayout = findViewById(R.id.transit_linear_layout) as TransitLinearLayout
        tagLinearLayout = findViewById(R.id.tag_linear_layout) as TagLinearLayout
        subView = findViewById(R.id.view_subpoi)

        // 按系统字体缩放调整图标尺寸
        adaptElderSize(rightAreaImg!!, resources.configuration.fontScale)
        // Both icons are scaled by the system font scale so they match enlarged text.
        adaptElderSize(markImage!!, resources.configuration.fontScale)
    }

    /**
     * 绑定列表item数据
     * @param poi          列表中待展示的poi
     * @param selectParam  公参
     * @param isPickup     是否是上车点
     * @param recSplitType 推荐分割类型，与isPickup一起决定是否隐藏副标题
     * @param isMultiDest  为true时不展示poi标签
     * @param isOverseasAddress  为true时不展示类型为"9"的poi标签
     */
    fun bind(poi: RpcPoi, selectParam: PoiSelectParam<*, *>?, isPickup: Boolean, recSplitType: Int, isMultiDest: Boolean, isOverseasAddress: Boolean) {
        // Tags are set independently of the rest. The subtitle, icon, title, district and address
        // steps below must run before the empty-subtitle check and setDistance.
        setTagList(poi.extend_info)

        //公交标签
        val extendInfo = poi.extend_info
        val transitList = extendInfo?.transitList
        // Transit lines force the subtitle row visible and, via setTransitList, hide the address
        // and district label.
        if (transitList != null && !transitList.isEmpty()) {
            setSubTitleVisible(true)
            setTransitList(true, transitList)
        } else {
            setTransitList(false, null)

            //上车点推荐时隐藏副标题
            if (isPickup && recSplitType == RecSplitType.DEPARTURE_PICKUP.type) {
                setSubTitleVisible(false)
            } else {
                setSubTitleVisible(true)
            }
        }

        setImage(poi.extend_info)

        setDisplayName(poi, isMultiDest, isOverseasAddress)

        setDistrictText(poi.extend_info) //设置区域

        setTitleText(poi)

        // Runs after the district and address are set. For example, with no transit lines, no
        // district and an empty address, the subtitle row is hidden and the distance moves to the
        // middle view.
        if (transitLinearLayout?.visibility == View.GONE &&
                sugDistrictText?.visibility == View.GONE &&
                TextUtils.isEmpty(addressText?.text.toString())) {
            //公交、区域、地址都不展示时隐藏副标题
            setSubTitleVisible(false)
        }

        // A null selectParam is treated as the non-transnational case: the address is limited to
        // one line and the bottom distance has no padding.
        if (selectParam == null || !selectParam.is_transnational) {
            addressText?.setSingleLine(true)
            addressText?.maxLines = 1
            distanceTextBot?.setPadding(0, 0, 0, 0)
            setDistance(poi)
        } else { //跨国场景且无区域时，地址最多展示2行
            // In the transnational case the address may wrap to two lines only when no district
            // label is shown.
            if (sugDistrictText?.visibility == View.GONE) {
                addressText?.setSingleLine(false)
                addressText?.maxLines = 2
                if (addressText?.visibility == View.VISIBLE){
                    // Adds 4 raw pixels of top padding to separate the distance from the visible
                    // address above it.
                    distanceTextBot?.setPadding(0, 4, 0, 0)
                } else {
                    distanceTextBot?.setPadding(0, 0, 0, 0)
                }

                setDistance(poi)
            } else {
                addressText?.setSingleLine(true)
                addressText?.maxLines = 1
                distanceTextBot?.setPadding(0, 0, 0, 0)

                setDistance(poi)
            }
        }
    }

    /**
     * Type 1 shows a share button, 2 a detail button and 3 a favourite button. Any other value
     * hides the area and removes the click listener. The listener is attached to rightAreaLayout,
     * while visibility is toggled on rightAreaContainer.
     */
    fun setRightArea(rightType: Int, holder: BottomAddressItemViewHolder, clickListener: OnClickListener){
        when (rightType) {
            1 -> { //展示分享按钮
                rightAreaContainer?.visibility = View.VISIBLE
                rightAreaImg?.setImageResource(R.drawable.poi_one_address_share_poi_btn_icon)
                rightAreaTv?.text = resources.getText(R.string.poi_one_address_share_poi_btn_text)
                rightAreaLayout?.setOnClickListener(clickListener)
            }

            2 -> { //展示poi详情按钮
                rightAreaContainer?.visibility = View.VISIBLE
                rightAreaImg?.setImageResource(R.drawable.poi_one_address_detail_poi_btn_icon)
                rightAreaTv?.text = resources.getText(R.string.poi_one_address_detail_poi_btn_text)
                rightAreaLayout?.setOnClickListener(clickListener)
            }

            3 -> { //展示收藏地址按钮
                //wgs84坐标或跨国场景不展示收藏按钮
                val isWgs84 = holder.poi.base_info?.coordinate_type == "wgs84"
                val isMultiDestDepartures = holder.selectParam?.is_transnational == true
                val canNotStar = isWgs84 || isMultiDestDepartures
                rightAreaContainer?.visibility = if (canNotStar) View.GONE else View.VISIBLE

                // The icon shows FavoriteManager's state at the time of the call, so a changed
                // favourite is only reflected after this is called again.
                val isFavorite = FavoriteManager.isFavorite(holder.poi.base_info.poi_id)
                rightAreaImg?.setImageResource(if (isFavorite) R.drawable.poi_one_address_favorited else R.drawable.poi_one_address_notfavorited)

                rightAreaTv?.text = resources.getText(R.string.poi_one_address_favorite)
                rightAreaLayout?.setOnClickListener(clickListener)
            }

            else -> {
                rightAreaContainer?.visibility = View.GONE
                rightAreaLayout?.setOnClickListener(null)
            }
        }
    }

    /**
     * The list, which may be null, and the item listener are passed straight to SubPoiView.
     */
    fun setSubPoiList(subList: ArrayList<RpcPoi>?, l: SubPoiView.OnItemClickListener) {
        subView?.fillData(subList)
        subView?.setOnItemClickLister(l)
    }

    /**设置标题及标签*/
    fun setDisplayName(poi: RpcPoi, disableNomalTag: Boolean, isMultiStop: Boolean) {
        this.title?.setShowTag(false)
        this.title?.setContentTextColor(ContextCompat.getColor(context, R.color.color_ff1a1a1a))
        val titleSize = resources.getDimensionPixelOffset(R.dimen.poi_one_address_text_middle)
        this.title?.setContentTextSize(titleSize.toFloat())
        val attributes = poi.extend_info?.displayname_attribute

        if (attributes == null || TextUtils.isEmpty(poi.base_info.displayname)) { // 没有高亮
            this.title?.setTextAttribute(null)
            if (TextUtils.isEmpty(poi.base_info.displayname)) {//兜底
                this.title?.setContent(SpannableString(""))
            } else {
                this.title?.setContent(SpannableString(poi.base_info.displayname))
            }
        } else { // 有高亮
            val displayName = poi.base_info.displayname
            val spannableString = SpannableString(displayName)
            // Attributes without a colour are skipped. A failing attribute is logged and skipped
            // while the others keep their spans. For example, with two attributes where the second
            // has an out-of-range location, only the first is coloured.
            for (attribute in attributes) {
                if (!TextUtils.isEmpty(attribute.color)) {
                    try {
                        val colorSpan = ForegroundColorSpan(parseColor(attribute.color))
                        val startIndex = attribute.location
                        spannableString.setSpan(colorSpan, startIndex, startIndex + attribute.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } catch (e: Exception) {
                        PoiBaseBamaiLog.log("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color)
                    }
                }
            }
            this.title?.setTextAttribute(attributes)
            this.title?.setContent(spannableString)
        }

        // When disableNomalTag is true, no tag is shown. Otherwise the first poi_tag is shown if
        // it has a name, unless its type is "9" and isMultiStop is true.
        if (disableNomalTag) {
            this.title?.applyTextStyle()
        } else {
            if (poi.base_info.poi_tag != null && poi.base_info.poi_tag.size > 0 && poi.base_info.poi_tag.get(0) != null) {
                val poiTag = poi.base_info.poi_tag.get(0)
                if (poiTag.name != null && !("9" == poiTag.type && isMultiStop)) {
                    this.title?.setShowTag(true)
                    this.title?.setTagContent(poiTag.name)
                    this.title?.setTagTextSize(context.resources.getDimensionPixelSize(R.dimen.poi_one_address_text_tag).toFloat())
                    this.title?.setTagTextColor(poiTag.contentColor)
                    this.title?.setTagStrokeColor(poiTag.borderColor)
                    // The tag's border width is passed to the title as an Int, so any fractional
                    // part is truncated.
                    this.title?.setTagStrokeWidth(poiTag.borderWidth.toInt())
                    this.title?.setTagBgColor(poiTag.backgroundColor)
                }
            }
            // The style is applied once on each path, after all content and tag settings.
            this.title?.applyTextStyle()
        }
    }

    /**
     * When showLineInfo is true but the list is null, the transit row is hidden. Showing transit
     * lines hides the address and district; hiding them restores both.
     */
    fun setTransitList(showLineInfo: Boolean, location: ArrayList<ContentAndColor>? = null) {
        if (showLineInfo && location != null) {
            transitLinearLayout?.visibility = View.VISIBLE
            transitLinearLayout?.clearTransits()
            transitLinearLayout?.setTransits(location)

            setAddressVisible(false)
        } else {
            transitLinearLayout?.clearTransits()
            transitLinearLayout?.visibility = View.GONE

            setAddressVisible(true)
        }
    }
}
