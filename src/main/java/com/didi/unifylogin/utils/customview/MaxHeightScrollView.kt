/*
 * A ScrollView whose height can be capped by the maxHeight XML attribute. The constructor reads
 * the cap once, and onMeasure swaps the parent's height spec for an AT_MOST spec of that size
 * whenever the cap is positive.
 */
package com.didi.unifylogin.utils.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.didi.one.unifylogin.login.R

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ScrollView(context, attrs, defStyle) {

    private var mMaxHeight = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView)

        // A missing attribute gives 0, and match_parent or wrap_content give negative values, so
        // each of these leaves the view unbounded.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightScrollView_maxHeight, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (mMaxHeight > 0) {
            // The parent's spec is replaced, not narrowed. With a 300px cap and an exact 800px
            // spec, the content measures to at most 300px, and a parent limit of 200px is ignored
            // as well.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
