/*
 * Shows a horizontal row of star icons that can be set to a score. The star count and the filled
 * and unfilled drawables come from the ScoreView styled attributes when the view is built. The
 * half-star drawable keeps its default. initStars creates the stars once and stores them in
 * starViews. showScore later only swaps each star's image and never adds or removes stars.
 */
package com.sdk.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.didi.sdk.util.DpUtil
import com.sdk.address.R

class ScoreView : LinearLayout {

    /**
     * Stars in left-to-right order, so a list index is the star's position when showScore compares
     * it with the score.
     */
    private val starViews = arrayListOf<ImageView>()

    var goodScoreImg : Int = R.drawable.poi_score_star_filled
    var badScoreImg : Int = R.drawable.poi_ic_start_grey
    var halfScoreImg : Int = R.drawable.half_score_img
    /**
     * Kept so initStars can read styled attributes. It stays null with the one-argument
     * constructor, so every attribute falls back to its default.
     */
    var attrs : AttributeSet? = null

    constructor(context: Context?) : super(context) {
        initStars()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Must be set before initStars, which reads attrs.
        this.attrs = attrs
        initStars()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        initStars()
    }

    fun initStars() {
        orientation = HORIZONTAL
        val arr = context.obtainStyledAttributes(attrs, R.styleable.ScoreView)
        // Defaults to 5 stars. A value of zero or less leaves the loop empty and the row has no
        // stars.
        val nums = arr.getInt(R.styleable.ScoreView_nums, 5)
        goodScoreImg = arr.getResourceId(R.styleable.ScoreView_good_score_img, R.drawable.poi_score_star_filled)
        badScoreImg = arr.getResourceId(R.styleable.ScoreView_bad_score_img, R.drawable.poi_ic_start_grey)
        arr.recycle()
        for (i in 0 until nums) {
            val view = ImageView(context)
            // Every star starts unfilled until showScore is called.
            view.setImageResource(badScoreImg)
            val margin = ViewGroup.MarginLayoutParams(
                DpUtil.dp2px(context, 10f),
                DpUtil.dp2px(context, 10f)
            )
            // Only the gaps between stars get a 4dp end margin. The last star gets none, so the
            // row ends flush.
            if (i != nums - 1) {
                margin.setMarginEnd(DpUtil.dp2px(context, 4f))
            }
            view.layoutParams = margin
            starViews.add(view)
            addView(view)
        }
    }

    /**
     * With 5 stars, showScore(3, true) fills indexes 0–2, shows half at 3 and leaves 4 unfilled. A
     * score at or above the star count fills all stars. A negative score leaves all of them
     * unfilled.
     */
    fun showScore(score : Int, isHalf : Boolean) {
        starViews.forEachIndexed { index, it ->
            if (index < score) {
                it.setImageResource(goodScoreImg)
            } else if (index == score && isHalf) {
                it.setImageResource(halfScoreImg)
            } else {
                it.setImageResource(badScoreImg)
            }
        }
    }

}
