/*
 * Renders one freight-related POI row by inflating a fixed layout and filling its child views from
 * an RpcPoi and an optional PoiSelectParam. bind() runs the steps in a fixed order: icon, title
 * with colored ranges and an optional async right icon, district chip, address, distance,
 * right-side action button, then the freight description block. Colored ranges come from attribute
 * lists of location, length and color. The latest title icon load is kept in titleIconTarget, so a
 * row rebound before its image arrives ignores the stale result. bindFreight also sends a track
 * event on every bind, and the review click finishes the hosting Activity.
 */
package com.sdk.address.address.bottom.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.sdk.util.DpUtil
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.util.UiUtils
import com.sdk.address.util.UrlUtil
import com.sdk.address.util.parseColor
import com.sdk.address.widget.FreightDescLayout
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.channel.ChannelInfo

class ItemFreightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * Passed as both width and height to UrlUtil.resizeUrl for the left icon URL.
         */
        const val ICON_SIZE = 48
    }


    private lateinit var markImage: ImageView
    private lateinit var title: TextView
    private lateinit var sugDistrictText: TextView
    private lateinit var addressText: TextView
    private lateinit var distanceText: TextView

    private lateinit var rightAreaLayout: ViewGroup
    private lateinit var rightAreaImg: ImageView
    private lateinit var rightAreaTv: TextView


    private lateinit var freightDescLayout: FreightDescLayout

    /**
     * Holds the Glide target of the most recent title icon load. setTitleAndTag clears and
     * replaces it on every bind, and the callback compares itself to it by identity.
     */
    private var titleIconTarget: CustomTarget<Drawable>? = null

    init {
        initView()
    }

    private fun initView() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them; it runs from init, before any bind.
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_item_freight_view, this)
        markImage = findViewById(R.id.sug_icon)
        title = findViewById(R.id.content_title)
        sugDistrictText = findViewById(R.id.sug_district)
        addressText = findViewById(R.id.sug_addr)
        distanceText = findViewById(R.id.sug_distance_bot)
        rightAreaLayout = findViewById(R.id.right_area_layout)
        rightAreaImg = findViewById(R.id.right_area_img)
        rightAreaTv = findViewById(R.id.right_area_tv)

        freightDescLayout = findViewById(R.id.freight_desc_layout)
    }

    private fun setDistance(poi: RpcPoi) {
        val extendInfo = poi.extend_info
        // && binds tighter than ||, so the row is hidden when extend_info is null, or distance is
        // empty, or both business_district and address are empty. Example: distance "1.2km" with
        // empty district and address hides the text.
        if (extendInfo == null || (TextUtils.isEmpty(extendInfo.distance)
                    || TextUtils.isEmpty(poi.extend_info.business_district) && TextUtils.isEmpty(
                poi.base_info.address
            ))
        ) {
            distanceText.visibility = GONE
            return
        }
        val distance_attribute = extendInfo.distance_attribute
        val dis = extendInfo.distance
        if (distance_attribute == null || distance_attribute.isEmpty()) {
            distanceText.text = dis
        } else {
            var distanceString: SpannableString
            try {
                distanceString = SpannableString(dis)
                // Each item colors [location, location + length); for "1.2km", location 0 and
                // length 3 colors "1.2". If any item throws, the catch shows the plain text, which
                // drops every span, including the valid ones.
                for (distanceItem in distance_attribute) {
                    val colorSpan = ForegroundColorSpan(parseColor(distanceItem.color))
                    distanceString.setSpan(
                        colorSpan, distanceItem.location,
                        distanceItem.location + distanceItem.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                distanceText.text = distanceString
            } catch (e: Exception) {
                distanceText.text = dis
            }
        }
        distanceText.visibility = VISIBLE
    }

    /**
     * Picks one of three looks: a colored chip when the highlight name is non-empty, plain small
     * text when business_district is non-empty, otherwise hidden.
     */
    private fun setDistrictText(info: RpcPoiExtendInfo?) {
        if (info?.business_district_attribute != null && !TextUtils.isEmpty(
                info.business_district_attribute.name
            )
        ) {
            sugDistrictText.text = info.business_district_attribute.name
            // A rounded background (2dp radius) filled with the attribute's background color,
            // after UiUtils.normalizeColor.
            sugDistrictText.background =
                GradientDrawable().apply {
                    cornerRadius = UiUtils.dip2px(context, 2f).toFloat()
                    setColor(parseColor(UiUtils.normalizeColor(info.business_district_attribute.backgroundColor)))
                }
            sugDistrictText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.poi_one_address_district_high_light_text)
            )
            sugDistrictText.setTextColor(parseColor(UiUtils.normalizeColor(info.business_district_attribute.contentColor)))
            sugDistrictText.setPadding(
                UiUtils.dip2px(context, 4f),
                UiUtils.dip2px(context, 1f),
                UiUtils.dip2px(context, 4f),
                UiUtils.dip2px(context, 1f)
            )
            // The chip gets a 4dp right margin, and the plain branch below gets 2dp.
            if (sugDistrictText.getLayoutParams() is MarginLayoutParams) {
                (sugDistrictText.getLayoutParams() as MarginLayoutParams).rightMargin =
                    UiUtils.dip2px(context, 4f)
            }
            sugDistrictText.visibility = VISIBLE
        } else if (info != null && !TextUtils.isEmpty(info.business_district)) {
            sugDistrictText.text = info.business_district
            // Views are reused across binds, so each branch resets background, size, color and
            // padding rather than relying on the previous state.
            sugDistrictText.background = null
            sugDistrictText.setTextColor(context.resources.getColor(R.color.poi_one_address_text_dark))
            sugDistrictText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.poi_one_address_text_small)
            )
            sugDistrictText.setPadding(0, 0, UiUtils.dip2px(context, 4f), 0)
            if (sugDistrictText.getLayoutParams() is MarginLayoutParams) {
                (sugDistrictText.getLayoutParams() as MarginLayoutParams).rightMargin =
                    UiUtils.dip2px(context, 2f)
            }
            sugDistrictText.visibility = VISIBLE
        } else {
            sugDistrictText.visibility = GONE
        }
    }

    private fun setMarkImage(info: RpcPoiExtendInfo?) {
        // A null info starts no load and shows the default pin.
        if (info == null) {
            // Clearing cancels any earlier request into markImage, so a late image from a previous
            // bind cannot replace the default pin.
            Glide.with(context.applicationContext).clear(markImage)
            markImage.setImageResource(R.drawable.poi_one_address_thumbtack_v6)
        }
        info?.let {
            // The same pin drawable serves as placeholder while loading and as the error image if
            // the load fails.
            Glide.with(context.applicationContext)
                .load(UrlUtil.resizeUrl(info.poi_left_icon, ICON_SIZE, ICON_SIZE))
                .placeholder(R.drawable.poi_one_address_thumbtack_v6)
                .error(R.drawable.poi_one_address_thumbtack_v6)
                .into(markImage)
        }
    }

    private fun setTitleAndTag(poi: RpcPoi) {
        // Clearing the previous target first stops its load; nulling the field makes any callback
        // still pending fail the identity check.
        titleIconTarget?.let { Glide.with(context).clear(it) }
        titleIconTarget = null
        val extendInfo = poi.extend_info
        // With no extend_info, no displayname_attribute or an empty displayname, this sets the
        // plain title and returns.
        if (extendInfo == null || extendInfo.displayname_attribute == null || TextUtils.isEmpty(
                poi.base_info.displayname
            )
        ) {
            title.text = poi.base_info.displayname
            return
        }

        val displayNameAttribute = poi.extend_info.displayname_attribute
        val displayName = poi.base_info.displayname
        val displayNameString = SpannableString(displayName)

        // Items with an empty color are skipped. A failing item is logged and only that span is
        // lost, unlike the address and distance code, which drops all spans.
        for (displayNameItem in displayNameAttribute) {
            if (TextUtils.isEmpty(displayNameItem.color)) {
                continue
            }
            try {
                val colorSpan = ForegroundColorSpan(parseColor(displayNameItem.color))
                displayNameString.setSpan(
                    colorSpan, displayNameItem.location,
                    displayNameItem.location + displayNameItem.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                PoiBaseBamaiLog.logError(
                    "PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + displayNameItem.color
                )
            }
        }

        //添加货运招募标签显示
        if (extendInfo != null && poi.base_info.type == "freight_diversion") {
            //设置右上角图标
            if (poi.extend_info.tagType == 0) {
                // The icon is loaded only for freight_diversion rows with tagType 0. The returned
                // target is stored so the callback can tell whether it is still current.
                titleIconTarget = Glide.with(context).asDrawable().load(poi.extend_info.poi_right_icon)
                    .into(object : CustomTarget<Drawable>() {

                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            val spanStringBuilder = SpannableStringBuilder(displayNameString)
                            // The Kotlin literal holds three backslash characters, matching the
                            // three-character span range set below.
                            spanStringBuilder.append("\\\\\\")
                            // These bounds make the icon 37dp wide and 11dp tall, drawn 4dp after
                            // the preceding text and 5dp down.
                            resource.setBounds(
                                DpUtil.dp2px(context, 4f),
                                DpUtil.dp2px(context, 5f),
                                DpUtil.dp2px(context, 41f),
                                DpUtil.dp2px(context, 16f)
                            )
                            //用图片替换末尾的\\\，按基线对齐
                            val span =
                                ImageSpan(resource, ImageSpan.ALIGN_BASELINE)
                            //记录图片的位置，并且替换相应的字符
                            poi.base_info.displayname?.length?.let { nameLength ->
                                spanStringBuilder.setSpan(
                                    span,
                                    nameLength,
                                    nameLength + 3,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                            val target = this
                            // The text is set on a post, and only if this target is still
                            // titleIconTarget. A row rebound in the meantime keeps its own title.
                            title.post {
                                if (titleIconTarget === target) {
                                    title.text = spanStringBuilder
                                }
                            }
                        }

                        override fun onLoadCleared(drawable: Drawable?) {
                        }
                    })
            }

            // The spanned title shows at once; if the icon load succeeds, the callback later swaps
            // in the version with the icon appended.
            title.text = displayNameString
        } else {
            title.text = poi.base_info.displayname
        }
    }

    /**
     * Fills addressText, not the title, applying address_attribute color ranges to
     * base_info.address.
     */
    private fun setTitleText(poi: RpcPoi) {
        val extendInfo = poi.extend_info
        val addressAttribute = extendInfo?.address_attribute
        val address = poi.base_info.address
        if (addressAttribute == null || addressAttribute.isEmpty()) {
            addressText.text = address
        } else {
            // As in setDistance, one bad range or color makes the catch show the plain address
            // with no spans at all.
            val addressString = SpannableString(address)
            try {
                for (addressItem in addressAttribute) {
                    val colorSpan = ForegroundColorSpan(parseColor(addressItem.color))
                    addressString.setSpan(
                        colorSpan, addressItem.location,
                        addressItem.location + addressItem.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                addressText.text = addressString
            } catch (e: Exception) {
                addressText.text = address
            }
        }
    }


    /**
     * shareType falls back to 0 when param or its share callback is null, which hides the right
     * area.
     */
    fun bind( address: RpcPoi, param: PoiSelectParam<*, *>?,onClickListener: OnClickListener) {
        setMarkImage(address.extend_info)
        setTitleAndTag(address)
        setDistrictText(address.extend_info)
        setTitleText(address)
        setDistance(address)
        val shareType: Int = param?.sharePoiCallback?.getShareType() ?: 0
        setRightArea(shareType,onClickListener)
        bindFreight(address, param)
    }


    /**
     * Type 2 shows the detail button and type 1 the share button; both use the same listener. Any
     * other value hides the area and removes the listener, so a reused row keeps no stale click.
     */
    fun setRightArea(shareType: Int, onShareClick: OnClickListener) {
        when (shareType) {
            2 -> {
                rightAreaLayout.visibility = VISIBLE
                rightAreaTv.text = resources.getText(R.string.poi_one_address_detail_poi_btn_text)
                rightAreaImg.setImageResource(R.drawable.poi_one_address_detail_poi_btn_icon)
                rightAreaLayout.setOnClickListener(onShareClick)
            }
            1 -> {
                rightAreaLayout.visibility = VISIBLE
                rightAreaTv.text = resources.getText(R.string.poi_one_address_share_poi_btn_text)
                rightAreaImg.setImageResource(R.drawable.poi_one_address_share_poi_btn_icon)
                rightAreaLayout.setOnClickListener(onShareClick)
            }
            else -> {
                rightAreaLayout.visibility = GONE
                rightAreaLayout.setOnClickListener(null)
            }
        }
    }


    /**
     * 点击去评价：有跳转链接时通知渠道回调，并结束当前页面
     */
    private fun onReviewClick(address: RpcPoi,param: PoiSelectParam<*, *>?,freightView: ItemFreightView,view: View) {
        // The channel callback fires only when the jump url is non-empty, param is non-null and
        // addressType is non-null. The page is finished in every case, and the cast requires this
        // view's context to be an Activity.
        if (address.extend_info?.jumpInfo?.url != null && address.extend_info?.jumpInfo?.url!!.isNotEmpty() && param != null) {
            param.addressType?.let {
                param.searchChannelCallback?.onChannelSelected(
                    ChannelInfo(address.extend_info?.jumpInfo?.url),
                    it
                )
            }
        }
        //调用finish方法结束页面
        (freightView.context as Activity).finish()
        // The click is tracked after finish() is called; uid may be null and the city id falls
        // back to 0.
        AddressTrack.trackReclistPoiCardClick(
            "go",
            param?.getUserInfoCallback?.getUid(),
            param?.city_id ?: 0
        )
    }


    /**
     * Reads extend_info without null checks, so it expects a non-null extend_info. The description
     * layout is made visible on every call.
     */
    fun bindFreight(address: RpcPoi, param: PoiSelectParam<*, *>?) {
        val tagType = address.extend_info.tagType

        freightDescLayout.visibility = VISIBLE
        //货运招聘标签
        if (address.extend_info.tagList != null) {
            val tagList = address.extend_info.tagList
            freightDescLayout.setFreightTagInfo(tagList)
        }

        //货运评价组合
        val scoreInfo = address.extend_info.scoreInfo
        freightDescLayout.setTagStyle(tagType)
        freightDescLayout.setScore(scoreInfo)
        // The listener captures this bind's address and param; the next bind replaces it.
        freightDescLayout.setOnGoReviewClickListener { v: View -> onReviewClick(address, param,this,v) }

        //埋点 - 字段需求：uid、cityID
        AddressTrack.trackReclistPoiCardSwitch(
            param?.getUserInfoCallback?.getUid(),
            param?.city_id ?: 0
        )
    }
}
