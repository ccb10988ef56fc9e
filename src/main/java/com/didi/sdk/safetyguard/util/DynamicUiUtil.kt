/*
 * Applies server-provided styling to views. It sets text color and size from TextStyleData and
 * provides a dp-to-pixel conversion. For backgrounds it either loads a picture URL with Glide or
 * builds a GradientDrawable from fill color, corner radius and stroke. Failed color parsing is
 * only printed and that step skipped. A bad text size is rethrown as IllegalArgumentException.
 */
package com.didi.sdk.safetyguard.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.sdk.safetyguard.v4.model.BgData
import com.didi.sdk.safetyguard.v4.model.TextStyleData

// 动态化ui工具类
object DynamicUiUtil {
    /**
     * toInt truncates: for example, 1.5dp at density 2.75 gives 4.125, which becomes 4 px.
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        ).toInt()
    }


    /*
     * 动态化设置文本样式
     * textStyleData的size为0，或view非空而textStyleData为空时，抛出IllegalArgumentException */
    fun setTextStyle(context: Context, view: TextView?, textStyleData: TextStyleData?) {
        view?.run {
            try {
                // A null or malformed color string makes parseColor throw. The error is printed
                // and the text color stays unchanged.
                this.setTextColor(Color.parseColor(textStyleData?.color))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // With a null view and null textStyleData nothing throws, since null == 0 is false and
        // view?. skips the call. A non-null view with null data fails at !! and is rethrown.
        try {
            if (textStyleData?.size == 0){
                throw IllegalArgumentException("textStyleData?.size exception")
            }
            // setTextSize(float) treats the value as sp.
            view?.setTextSize(textStyleData!!.size.toFloat())
        } catch (e: Exception) {
            throw IllegalArgumentException("textStyleData?.size exception")
        }
    }


    /*
     * 动态化设置View背景 */
    @Throws(Exception::class)
    fun setViewBackground(context: Context, view: View?, bgData: BgData?) {
        // A non-empty bgPicture takes priority and the color, corner and stroke fields are
        // ignored. The method returns before Glide loads, so the background is set later.
        if (!TextUtils.isEmpty(bgData?.bgPicture)) {
            Glide.with(context)
                .load(bgData?.bgPicture)
                .into(object : CustomTarget<Drawable?>() {
                    // Nothing is done on clear, so the view keeps whatever background it already
                    // had.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        view?.setBackground(resource)
                    }
                })
            return
        }
        val colorDrawable = GradientDrawable()
        // 设置填充色
        try {
            colorDrawable.setColor(Color.parseColor(bgData?.solidColor))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // 设置圆角大小
        try {
            // The corner radius goes through UiUtil.dp2px, while the stroke width below uses this
            // object's dp2px.
            colorDrawable.cornerRadius = UiUtil.dp2px(context, bgData?.cornersRadius?:0f).toFloat()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // 设置描边大小、颜色
        try {
            // A missing stroke width becomes 0 px and a missing stroke color defaults to white.
            colorDrawable.setStroke(dp2px(context, bgData?.strokeWidth?:0f), Color.parseColor(bgData?.strokeColor?:"#FFFFFF"))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The drawable is applied even if every styling step above failed.
        view?.setBackground(colorDrawable)
    }




}
