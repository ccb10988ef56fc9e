/*
 * Shows a rating as a horizontal row and appends a text view with the numeric score. populateStars
 * builds maxStar StarView children, filling every star below the rating and cutting the last one
 * to the rating's fractional part. setStar inflates a single layout instead and sizes one gradient
 * bar to a dp width derived from the rating. Both methods add children without removing earlier
 * ones, so children accumulate across calls.
 */
package com.didi.address.search.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.address.R
import com.didi.hawaii.utils.DisplayUtils
import com.didi.nav.driving.common.util.UiUtils

class StarBar : LinearLayout {
    companion object {
        /**
         * Number of stars populateStars creates when maxStar is not changed.
         */
        const val defaultMaxStar = 5

        /**
         * Height of the gradient bar in setStar.
         */
        const val starSizeDp = 11f
        /**
         * Bar width at a rating of 5; the setStar formulas subtract from this value.
         */
        const val starTotalWidthDp = 51.5f
        /**
         * Width removed per missing rating unit, so a half star removes 3.25dp.
         */
        const val starWidthStepDp = 6.5f
        /**
         * Right margin placed after the bar in setStar, also subtracted inside the width formulas.
         */
        const val starMarginDp = 4f
        /**
         * Width removed per fully empty star slot.
         */
        const val starGapDp = 2.5f
    }

    constructor(context: Context?) : super(context) {
        // Every constructor calls this so each construction path lays children out horizontally
        // and centres them vertically.
        initOrientation()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initOrientation()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initOrientation()
    }

    /**
     * Only populateStars reads this; setStar's formulas assume five stars.
     */
    var maxStar = defaultMaxStar

    private fun addScoreView(score: Float) {
        // Inflated without a parent, so the layout params below are set explicitly rather than
        // taken from the layout file.
        val serviceScoreView = LayoutInflater.from(context)
            .inflate(R.layout.poi_one_address_score_view, null) as TextView
        // Float text keeps one decimal digit for whole numbers, e.g. 4f shows "4.0".
        serviceScoreView.text = score.toString()
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        // A 6dp right margin separates the score from what follows, and a 1dp bottom margin nudges
        // it up.
        layoutParams.setMargins(
            0, 0, DisplayUtils.dip2px(
                context,
                6f
            ), DisplayUtils.dip2px(
                context,
                1f
            )
        )
        serviceScoreView.layoutParams = layoutParams
        serviceScoreView.textSize = 12f

        addView(serviceScoreView)
    }


    /**
     * Builds the fill for a partial star.
     */
    private fun createRoundRectDrawable(radius: Float, color: Int): ShapeDrawable {
        // Radii come in x,y pairs, clockwise from top-left, so only the left corners are rounded
        // and the cut edge stays square.
        val radii = floatArrayOf(
            radius, radius,  // 左上角圆角半径
            0f, 0f,  // 右上角圆角半径
            0f, 0f,  // 右下角圆角半径
            radius, radius  // 左下角圆角半径
        )

        val rectF = RoundRectShape(radii, null, null)
        val shapeDrawable = ShapeDrawable(rectF)
        shapeDrawable.paint.color = color
        shapeDrawable.paint.style = Paint.Style.FILL_AND_STROKE
        return shapeDrawable
    }

    private fun initOrientation() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun populateStars(
        rating: Float,
        starWidth: Int = 0,
        starHeight: Int = 0,
        cornerRadius: Float = 0f,
        innerStarWidth: Int = 0,
        innerStarHeight: Int = 0
    ) {
        // A rating of zero or less hides the fill of every star.
        val showStar: Boolean = rating > 0f
        for (index in 0 until maxStar) {
            // With rating 3.4, indices 0 to 3 are active; with rating 3, only indices 0 to 2 are.
            val currentStarActive = index < rating
            val starView = StarView(context)
            // Each size argument left at 0 keeps the StarView layout's own size.
            if (starWidth > 0) {
                starView.setStarViewWidth(starWidth)
            }
            if (starHeight > 0) {
                starView.setStarViewHeight(starHeight)
            }
            if (cornerRadius > 0) {
                starView.setCornerRadius(cornerRadius)
            }
            if (innerStarWidth > 0) {
                starView.setInnerStarWidth(innerStarWidth)
            }
            if (innerStarHeight > 0) {
                starView.setInnerStarHeight(innerStarHeight)
            }

            if (showStar && currentStarActive) {
                // True only for the last active star when the rating has a fraction, e.g. index 3
                // for rating 3.4.
                if ((index + 1) <= maxStar && (index + 1) > rating) {
                    // 小数部分对应的不完整星星
                    starView.setAccurateStar(((rating * 10) % 10) * 0.1f)
                    if (cornerRadius > 0f) {
                        starView.setStarBackground(
                            createRoundRectDrawable(
                                cornerRadius,
                                ContextCompat.getColor(context, R.color.address_search_filter_brand_text_selected_bg)
                            )
                        )
                    } else {
                        starView.setStarBackground(context.resources.getDrawable(R.drawable.address_star_half_selected_bg))
                    }
                } else {
                    if (cornerRadius > 0f) {
                        // Full stars round all four corners, unlike the left-only partial fill.
                        val drawable = GradientDrawable()
                        drawable.cornerRadius = cornerRadius
                        drawable.setColor(
                            ContextCompat.getColor(
                                context,
                                R.color.address_search_filter_brand_text_selected_bg
                            )
                        )
                        starView.setStarBackground(drawable)
                    } else {
                        starView.setStarBackground(context.resources.getDrawable(R.drawable.address_star_selected_bg))
                    }
                }
                // Set after setStarBackground because inactive stars take the else branch and must
                // stay hidden.
                starView.setStarBackgroundVisibility(View.VISIBLE)
            } else {
                starView.setStarBackgroundVisibility(View.GONE)
            }
            addView(starView)
        }
        // The score is added after all stars, so it sits at the right end of the row.
        addScoreView(rating)
    }

    fun setStar(rating: Float) {
        // Inflated without a parent; addView below gives it this LinearLayout's default params.
        val root = LayoutInflater.from(context).inflate(R.layout.address_search_star_layout, null)
        val background = root.findViewById<View>(R.id.star_bg_view)
        var gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#FF9A0D"), Color.parseColor("#FF5E0D"))
        )
        val height = UiUtils.dpToPx(context, starSizeDp)
        val radius: Float = UiUtils.dpToPx(context, 3f).toFloat()
        // Only the left corners are rounded, so a partial bar ends in a square edge.
        gradientDrawable.cornerRadii = floatArrayOf(
            // 左上角圆角半径
            radius, radius,
            // 右上角圆角半径
            0f, 0f,
            // 右下角圆角半径
            0f, 0f,
            // 左下角圆角半径
            radius, radius)
        val fraction = rating % 1
        // A zero rating gives a 0×0 bar, so nothing is drawn.
        if (rating == 0F) {
            background.layoutParams = RelativeLayout.LayoutParams(0, 0)
        } else if (rating == 4.9f) {
            // Rating 4.9 gets a fixed 48.5dp instead of the fractional formula.
            background.layoutParams =
                RelativeLayout.LayoutParams(UiUtils.dpToPx(context, starTotalWidthDp - 3) , height)
        } else if (rating == 5f) {
            // Setting cornerRadius replaces the left-only radii, so a full 5 rounds every corner.
            gradientDrawable.cornerRadius = radius
            background.layoutParams =
                RelativeLayout.LayoutParams(UiUtils.dpToPx(context, starTotalWidthDp) , height)
        } else if (fraction.compareTo(0.0) == 0) {
            // Whole ratings: rating 3 gives 51.5 − 2×6.5 − 1×2.5 − 1.5 − 4 = 30.5dp.
            background.layoutParams = RelativeLayout.LayoutParams(
                UiUtils.dpToPx(
                    context,
                    starTotalWidthDp - (5 - rating) * starWidthStepDp - (5 - rating - 1) * starGapDp - 1.5f - starMarginDp
                ), height
            )
        } else {
            // Fractional ratings: rating 3.5 gives 51.5 − 1.5×6.5 − (5 − 4)×2.5 − 4 = 35.25dp.
            background.layoutParams =
                RelativeLayout.LayoutParams(UiUtils.dpToPx(
                    context,
                    starTotalWidthDp - (5 - rating) * starWidthStepDp - (5 - kotlin.math.ceil(rating)) * starGapDp - starMarginDp
                    ), height
                )
        }
        background.background = gradientDrawable
        addView(root)
        // After addView, root holds generated LinearLayout params, which makes this cast hold.
        val layoutParams = root.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(0, 0, UiUtils.dpToPx(context, starMarginDp), 0)
        root.layoutParams = layoutParams
        addScoreView(rating)
    }
}
