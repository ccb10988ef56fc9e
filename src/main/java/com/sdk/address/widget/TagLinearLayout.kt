/*
 * Fills a horizontal row with tag chips from a list of tag records. setTags defers the work with
 * post until the view has been laid out and its width is known. Each tag is inflated from a layout
 * and coloured from the record's text, background and border colour strings. Colour strings that
 * fail to parse are logged and the layout's own colour is kept. Tags are appended while their
 * estimated total width still fits. Nothing is cleared first, so callers use clearTags to avoid
 * appending to old tags.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.poibase.model.RpcPoiBaseInfoTag

class TagLinearLayout : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /***
     * 根据父容器宽度依次添加标签，放不下时停止添加
     */
    private fun addTagViews(view: TagLinearLayout, tagList: ArrayList<RpcPoiBaseInfoTag>) {
        // This runs from the posted runnable, so the width comes from a completed layout pass. If
        // the width is zero, no named tag fits.
        val maxWidth: Int = view.getWidth()
        var currWidth = 0
        val size = tagList.size
        for (i in 0 until size) {
            val inflater = LayoutInflater.from(view.getContext())
            val itemView =
                inflater.inflate(R.layout.poi_one_address_tag, null, false) as LinearLayout
            val tagTv = itemView.findViewById<TextView>(R.id.tag_text)
            tagTv.text = tagList[i].name
            try {
                if (!TextUtils.isEmpty(tagList[i].contentColor)) {
                    // Color.parseColor throws on a malformed string. The catch logs it and keeps
                    // the layout's text colour.
                    tagTv.setTextColor(Color.parseColor(tagList[i].contentColor))
                }
            } catch (e: Exception) {
                PoiSelectUtils.log("TransitLinearLayout", "contentColor is unValid... " + tagList[i].contentColor)
            }
            // mutate keeps the colour changes from reaching other views that share this drawable.
            // The cast needs the tag text background to be a GradientDrawable.
            val tagGd: GradientDrawable = tagTv.background.mutate() as GradientDrawable
            try {
                if (!TextUtils.isEmpty(tagList[i].backgroundColor)) {
                    tagGd.setColor(Color.parseColor(tagList[i].backgroundColor))
                }
            } catch (e: Exception) {
                PoiSelectUtils.log("TransitLinearLayout", "backgroundColor is unValid... " + tagList[i].backgroundColor)
            }
            try {
                if (!TextUtils.isEmpty(tagList[i].borderColor)) {
                    // The stroke width is 1 pixel, not dp.
                    tagGd.setStroke(1, Color.parseColor(tagList[i].borderColor))
                }
            } catch (e: Exception) {
                PoiSelectUtils.log("TransitLinearLayout", "borderColor is unValid... " + tagList[i].borderColor)
            }
            // A tag with an empty name is still inflated but is neither added nor counted in the
            // width.
            if (!TextUtils.isEmpty(tagList[i].name)) {
                // The estimate is text width plus left and right padding plus 4dp. For example,
                // 40px of text with 8px padding on each side and 4dp = 8px gives 64px.
                currWidth += (tagTv.getPaint().measureText(
                    tagList[i].name
                ) + tagTv.getPaddingLeft() + tagTv.getPaddingRight() +
                        PoiSelectUtils.dpToPx(view.context, 4F)).toInt()
                if (currWidth <= maxWidth) {
                    view.addView(itemView)
                } else {
                    // Stops at the first tag that overflows, so later, shorter tags are not tried.
                    break
                }
            }
        }
    }

    /***
     * 清除该view下的所有标签
     */
    fun clearTags() {
        removeAllViews()
    }

    /***
     * 设置标签
     */
    fun setTags(tagList: ArrayList<RpcPoiBaseInfoTag>) {
        // Posting delays the measurement until after layout. Called before layout, getWidth would
        // still be zero.
        post(Runnable { addTagViews(this@TagLinearLayout, tagList) })
    }

    companion object {
        const val TAG = "TagLinearLayout"
    }
}
