/*
 * Draws one star as a FrameLayout that inflates its layout into itself and keeps references to a
 * background layout, a fill view and an inner star image. The fill's width is a fraction of the
 * background layout's width, so width setters must run before setAccurateStar, as populateStars
 * does.
 */
package com.didi.address.search.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.didi.address.R

/**
 * 星星
 */
class StarView : FrameLayout {
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Each reference stays null if its id is absent, and every setter then does nothing.
     */
    var starBackgroundLayout: FrameLayout? = null
    var accurateStar: View? = null
    var innerStar: ImageView? = null
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.address_search_star_view, this)
        starBackgroundLayout = findViewById(R.id.star_background_layout)
        accurateStar = findViewById(R.id.accurate_star)
        innerStar = findViewById(R.id.iv_star)
    }

    /**
     * Needs a fixed pixel width in the background params: width 40 and rat 0.4 give a 16px fill at
     * the same height.
     */
    fun setAccurateStar(rat: Float) {
        starBackgroundLayout?.let {
            val layoutParams = it.layoutParams
            val width = layoutParams.width * rat

            accurateStar?.layoutParams = LayoutParams(
                width.toInt(),
                layoutParams.height
            )
        }

    }

    /**
     * Affects only the fill; the background layout stays visible.
     */
    fun setStarBackgroundVisibility(visibility: Int) {
        accurateStar?.visibility = visibility
    }

    fun setStarBackground(drawable: Drawable) {
        accurateStar?.let {
            // Always shows the fill, so callers that need it hidden must change visibility
            // afterwards.
            it.visibility = View.VISIBLE
            it.background = drawable
        }
    }

    /**
     * Replaces the background with a rounded drawable in the star background colour.
     */
    fun setCornerRadius(cornerRadius: Float) {
        starBackgroundLayout?.let {
            val drawable = GradientDrawable()
            drawable.cornerRadius = cornerRadius
            drawable.setColor(ContextCompat.getColor(it.context, R.color.address_search_star_bg))
            it.background = drawable
        }
    }

    fun setStarViewWidth(width: Int) {
        // These setters change the existing params object in place; populateStars calls them
        // before addView, so the first layout uses them.
        starBackgroundLayout?.layoutParams?.apply {
            this.width = width
        }
    }

    fun setStarViewHeight(height: Int) {
        starBackgroundLayout?.layoutParams?.apply {
            this.height = height
        }
    }


    fun setInnerStarWidth(width: Int) {
        innerStar?.layoutParams?.apply {
            this.width = width
        }
    }

    fun setInnerStarHeight(height: Int) {
        innerStar?.layoutParams?.apply {
            this.height = height
        }
    }
}
