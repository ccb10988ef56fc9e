/*
 * Shows a channel-type RpcPoi as a card. The whole card is hidden unless BlockUtils.isChannelType
 * accepts the type and extend_info carries a non-empty tagList. Otherwise Glide loads the icons,
 * ranges of the display name are coloured, tags are routed by their type string to the bottom,
 * right or description text, and the name's width is capped beside the tag image. Both
 * constructors call initViews, so every lateinit view is set before bindAddress can run. Binding a
 * freight_diversion entry also sends a tracking event.
 */
package com.sdk.address.address.bottom.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.util.isValidHexColor
import com.sdk.address.util.runSafely
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

/**
 * 展示频道信息的item view
 */
class ItemChannelView : FrameLayout {

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }



    lateinit var channelLayout: ViewGroup
    lateinit var channelTitleLayout: ViewGroup
    lateinit var channelName: TextView
    lateinit var channelImage: ImageView
    lateinit var channelTag: ImageView
    lateinit var tvBottom: TextView
    lateinit var tvRight: TextView
    lateinit var descLayout: LinearLayout
    lateinit var descImg: ImageView
    lateinit var descTv: TextView

    fun initViews() {
        // Inflating with this as root attaches the layout directly to this FrameLayout, so the ids
        // below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_item_channel_view, this)

        channelLayout = findViewById(R.id.channel_layout)
        channelTitleLayout = findViewById(R.id.channel_title_layout)
        channelName = findViewById(R.id.channel_name_tv)
        channelImage = findViewById(R.id.channel_icon)
        channelTag = findViewById(R.id.channel_tag_img)
        tvBottom = findViewById(R.id.channel_bottom_tv)
        tvRight = findViewById(R.id.channel_right_tv)
        descLayout = findViewById(R.id.channel_desc_layout)
        descImg = findViewById(R.id.channel_desc_img)
        descTv = findViewById(R.id.channel_desc_tv)
    }


    /**
     * 展示一个item
     */
    fun bindAddress(
            address: RpcPoi,
            param: PoiSelectParam<*, *>?,
            listener: OnClickListener?
    ) {
        // Both early returns only hide the outer layout; texts and images from an earlier bind
        // stay on the hidden children.
        if (!BlockUtils.isChannelType(address.base_info.type)) {
            channelLayout.visibility = View.GONE
            return
        }

        val extendInfo = address.extend_info
        if (extendInfo == null || extendInfo.tagList.isNullOrEmpty()) {
            channelLayout.visibility = View.GONE
            return
        }
        channelLayout.visibility = View.VISIBLE

        Glide.with(context.applicationContext).load(extendInfo.poi_left_icon)
                .into(channelImage)
        channelImage.visibility = View.VISIBLE

        if (extendInfo.sugChannelTag.isNullOrEmpty()) {
            channelTag.visibility = View.GONE
        }else{
            Glide.with(context.applicationContext).load(extendInfo.sugChannelTag)
                    .into(channelTag)
            channelTag.visibility = View.VISIBLE
        }


        var displayname_attribute = extendInfo.displayname_attribute
        val displayName = address.base_info.displayname
        //处理渠道名称，按属性设置文字颜色
        if (displayname_attribute.isNullOrEmpty() || displayName.isNullOrEmpty()) {
            channelName.text = displayName ?: ""
        } else {
            // Each attribute colours the range from location to location + length, so location 2
            // and length 3 colour characters 2 to 4. setSpan throws for a range past the text's
            // end, such as location 4 and length 3 on a 5-character name, which is why the loop
            // runs inside runSafely.
            var ssb = SpannableString(displayName)
            runSafely {
                displayname_attribute.forEach {
                    // Null entries and colours rejected by isValidHexColor are skipped, so
                    // Color.parseColor only receives strings that pass that check.
                    if (it != null && isValidHexColor(it.color)) {
                        var span = ForegroundColorSpan(Color.parseColor(it.color));
                        ssb.setSpan(span, it.location, it.location + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            channelName.text = ssb
        }

        //标签的内容
        descTv.text = ""
        // The three texts are cleared first because the loop only writes matching tag types.
        // Without the reset, a tag type missing from this address would keep the previous bind's
        // text.
        tvBottom.text = ""
        tvRight.text = ""
        // The !! cannot fail here because an empty or null tagList already returned above. When
        // two tags share a type, the later one wins.
        extendInfo.tagList!!.forEach {
            when (it.type) {
                "4" -> {
                    tvBottom.text = it.name
                }
                "5" -> {
                    tvRight.text = it.name
                }
                "8" -> {
                    descTv.text = it.name
                }
            }
        }

        // The container is visible exactly when at least one of its two children is made visible
        // by the checks below.
        if ((!extendInfo.sugChannelImg.isNullOrEmpty()) || descTv.text.isNotEmpty()) {
            descLayout.visibility = View.VISIBLE
        }else{
            descLayout.visibility = View.GONE
        }

        if (extendInfo.sugChannelImg.isNullOrEmpty()) {
            descImg.visibility = View.GONE
        }else{
            Glide.with(context.applicationContext).load(extendInfo.sugChannelImg)
                    .into(descImg)
            descImg.visibility = View.VISIBLE
        }

        if (descTv.text.isNotEmpty()) {
            descTv.visibility = View.VISIBLE
        }else{
            descTv.visibility = View.GONE
        }

        //如果标签图标显示，调整渠道名称的内容最大宽度
        if (channelTag.visibility == VISIBLE) {
            if (channelTitleLayout.width > 0) {
                val p = channelTag.layoutParams as ViewGroup.MarginLayoutParams
                // For example, a 300 px title layout, a 40 px tag and an 8 px start margin leave
                // 252 px for the name.
                var max = channelTitleLayout.width - channelTag.width - p.marginStart
                if (max > 0)
                    channelName.maxWidth = max
            } else {
                // A width of 0 means the title layout has not been laid out yet, so the width is
                // computed after layout. Visibility is checked again because a later bind may have
                // hidden the tag by then.
                channelTitleLayout.post {
                    if (channelTag.visibility == VISIBLE) {
                        if (channelTitleLayout.width > 0) {
                            val p = channelTag.layoutParams as ViewGroup.MarginLayoutParams
                            var max = channelTitleLayout.width - channelTag.width - p.marginStart
                            if (max > 0)
                                channelName.maxWidth = max
                        }
                    }
                }
            }
        }

        // The listener goes on the inner layout, not on this view; passing null removes any
        // earlier listener.
        channelLayout.setOnClickListener(listener)

        if (address.base_info.type == "freight_diversion") {
            var displayId: String? = null
            // displayId stays null when param or its user-info callback is absent, and city_id
            // falls back to 0.
            param?.getUserInfoCallback?.let {
                displayId = it.uid
            }
            AddressTrack.trackReclistPoiCardSwitch(displayId, param?.city_id ?: 0)
        }
    }
}
