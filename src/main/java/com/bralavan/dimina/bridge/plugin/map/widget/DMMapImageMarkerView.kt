/*
 * Renders a map marker as a layout holding a rounded image and an optional title line, styled from
 * a JSON object. Construction inflates the layout once and keeps references to its child views.
 * updateMarker then sizes the outer layout, shows and styles the title or hides it, pads the image
 * container by the border width, and sets the bitmap with a corner radius. Any property that a
 * call does not touch keeps its value from the layout file or an earlier call.
 */
package com.bralavan.dimina.bridge.plugin.map.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.dimina.container.util.DMUiUtil
import com.didi.dimina.container.util.LogUtil
import com.bralavan.dimina.plugin.bridge.map.R
import org.json.JSONObject

class DMMapImageMarkerView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    val TAG = "MapSubJSBridge, imageMarker"

    var mLayout: RelativeLayout? = null
    var mImageLayout: RelativeLayout? = null
    var mTitleTv: TextView? = null
    var imageContent: DMMapRoundedCornerImageView? = null
    private val defaultCornerRadius = 3f

    init {
        initView()
    }

    fun initView() {
        // Passing this as the root attaches the inflated children to this view, so the lookups
        // below search those children.
        val rootView = inflate(context, R.layout.dimina_map_image_markder_view, this)
        imageContent = rootView.findViewById(R.id.imageConent)
        mLayout = rootView.findViewById(R.id.imageLLayout)
        mTitleTv = rootView.findViewById(R.id.imageMarkerTv)
        mImageLayout = rootView.findViewById(R.id.imageLayout)
        // A transparent background means only the backgrounds set on the inner layouts are
        // visible.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * A null json returns without changing anything, and a null bitmap leaves the current image in
     * place while the other styles still apply.
     */
    fun updateMarker(json: JSONObject?, bitmap: Bitmap?) {
        if (json == null) {
            return
        }
        // Despite its name, this holds the borderStyle width, which is added to the size and used
        // as the padding of the image container.
        var titlePadding: Float?
        var radius: Float
        var borderColor: String?
        // 宽高
        val width: Float
        val height: Float
        // 圆角(图片)
        val cornerRadius = json.optDouble("cornerRadius", 0.0).toFloat()
        // 图片边框
        json.optJSONObject("borderStyle").let {
            if (it != null) {
                titlePadding = it.optDouble("width", 0.0).toFloat()
                radius = it.optDouble("radius", 0.0).toFloat()
                // optString returns an empty string rather than null for a missing key, and this
                // value is only logged.
                borderColor = it.optString("color")
            } else {
                titlePadding = null
                radius = 0.0f
                borderColor = null
            }
        }
        // 标题
        val title: String = json.optString("title")
        // 标题样式
        var titleColor: String?
        var titleFontSize: Float
        var titleLineHeight: Float
        var titleBgColor: String?
        var titleCornerRadius: Float
        // Without titleStyle, the colors are null and the sizes are zero, so every title styling
        // check below is skipped.
        json.optJSONObject("titleStyle").let {
            if (it != null) {
                titleColor = it.optString("color")
                titleFontSize = it.optDouble("fontSize", 0.0).toFloat()
                titleLineHeight = it.optDouble("lineHeight", 0.0).toFloat()
                titleBgColor = it.optString("bgColor")
                titleCornerRadius = it.optDouble("cornerRadius", 0.0).toFloat()
            } else {
                titleColor = null
                titleFontSize = 0f
                titleLineHeight = 0f
                titleBgColor = null
                titleCornerRadius = 0f
            }
        }
        // 图片宽高
        width = json.optDouble("width", 0.0).toFloat()
        height = json.optDouble("height", 0.0).toFloat()

        LogUtil.i(
            TAG,
            "width:$width,height:$height, borderWidth:${titlePadding},borderRadius:$radius,borderColor:$borderColor,title:$title,titleColor:" +
                    "$titleColor,titleFontSize:$titleFontSize,titleLineHeight:$titleLineHeight,titleBgColor:$titleBgColor,titleCornerRadius:$titleCornerRadius"
        )

        // The size changes only when both values are positive; otherwise the outer layout keeps
        // its existing size.
        if (width > 0 && height > 0) {
            val layoutParams = mLayout?.layoutParams
            if (layoutParams != null) {
                // Width is the image width plus the border width, and height also adds the title
                // line height. For example, width 40, height 30, border 2 and line height 16 pass
                // 42 and 48 to DMUiUtil.dp2px.
                layoutParams.width =
                    DMUiUtil.dp2px(width + (titlePadding ?: 0f))
            }
            if (layoutParams != null) {
                layoutParams.height =
                    DMUiUtil.dp2px(height + (titlePadding ?: 0f) + titleLineHeight)
            }
            mLayout?.layoutParams = layoutParams
            LogUtil.i(
                TAG,
                "设置宽高,width=${layoutParams?.width}, height=${layoutParams?.height}"
            )
        }

        //标题    该字段不传或者传空字符串不显示此处控件。
        if (!TextUtils.isEmpty(title)) {
            mTitleTv?.let { titleTv ->
                titleTv.visibility = View.VISIBLE
                titleTv.text = title
                if (!TextUtils.isEmpty(titleColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and that exception leaves updateMarker.
                    titleTv.setTextColor(Color.parseColor(titleColor))
                }
                if (titleFontSize > 0) {
                    // The TextView textSize setter treats the value as scaled pixels.
                    titleTv.textSize = titleFontSize
                }
                if (!TextUtils.isEmpty(titleBgColor)) {
                    mLayout?.setBackgroundColor(Color.parseColor(titleBgColor))
                    // This rounded rectangle in the title background color replaces the plain
                    // color set just above. Its corner radius is converted from dp.
                    val drawable = GradientDrawable()
                    // 设置形状
                    drawable.shape = GradientDrawable.RECTANGLE
                    // 设置背景颜色
                    drawable.setColor(Color.parseColor(titleBgColor))
                    // 设置圆角
                    drawable.cornerRadius = DMUiUtil.dp2px(titleCornerRadius).toFloat()
                    mLayout?.background = drawable
                }
                // The image container gets a white rounded background only when a title is shown.
                // Its corners use the borderStyle radius.
                val drawable = GradientDrawable()
                // 设置形状
                drawable.shape = GradientDrawable.RECTANGLE
                // 设置背景颜色
                drawable.setColor(Color.WHITE)
                // 设置圆角
                drawable.cornerRadius = DMUiUtil.dp2px(radius).toFloat()
                mImageLayout?.background = drawable
            }
        } else {
            mTitleTv?.visibility = View.GONE
        }

        // The lambda parameter shadows the outer width, and here it means the border width. Equal
        // padding on all four sides lets the container background show as a frame. For example, a
        // border width of 2 gives DMUiUtil.dp2px(2) on each side.
        titlePadding?.let { width ->
            if (width > 0) {
                val padding = DMUiUtil.dp2px(width)
                mImageLayout?.setPadding(padding, padding, padding, padding)
            }
        }

        if (bitmap != null) {
            // The image corners use the same borderStyle radius as the container background, so
            // the frame and the image corners line up.
            imageContent?.setRadius(radius)
            imageContent?.setImageBitmap(bitmap)
        }
    }
}
