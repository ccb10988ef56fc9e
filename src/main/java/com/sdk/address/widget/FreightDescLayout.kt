/*
 * Shows a freight rating row: a star score, score text, a comment count, a go-review view, a
 * right-hand tag and two divider lines. Every constructor calls initViews, which inflates the
 * layout and hides every child except the star view. setFreightTagInfo shows views according to
 * each tag's type and list position. setTagStyle then sets visibility for the dividers, right tag
 * and go view, so whichever of the two calls runs last decides those views. setScore turns a float
 * score into whole or half stars for ScoreView.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sdk.address.R
import com.sdk.poibase.model.RpcPoiBaseInfoTag

class FreightDescLayout : FrameLayout {

    /**
     * Set in initViews; every use goes through a safe call.
     */
    var scoreView : ScoreView? = null
    var freightScoreView: TextView? = null
    var commentNumsView: TextView? = null
    var goView: TextView? = null
    var rightTagView: ImageView? = null

    var line1View: ImageView? = null
    var line2View: ImageView? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * scoreView is the only child left visible here.
     */
    fun initViews() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_freight_description, this, true)

        scoreView = findViewById(R.id.score_view)
        freightScoreView = findViewById(R.id.freight_score_tv)
        commentNumsView = findViewById(R.id.freight_comment_nums)
        goView = findViewById(R.id.freight_go)
        rightTagView = findViewById(R.id.freight_right_tag)

        line1View = findViewById(R.id.freight_line1)
        line2View = findViewById(R.id.freight_line2)

        freightScoreView?.visibility = View.GONE
        commentNumsView?.visibility = View.GONE
        goView?.visibility = View.GONE
        rightTagView?.visibility = View.GONE

        line1View?.visibility = View.GONE
        line2View?.visibility = View.GONE
    }

    /**
     * parseColor throws for a non-empty string that is not a valid color, and nothing here catches
     * it.
     */
    fun bindTag(view : TextView, tag: RpcPoiBaseInfoTag) {
        view.text = tag.name
        if (!TextUtils.isEmpty(tag.contentColor)) {
            view.setTextColor(Color.parseColor(tag.contentColor))
        }

        if (!TextUtils.isEmpty(tag.backgroundColor)) {
            view.setBackgroundColor(Color.parseColor(tag.backgroundColor))
        }
    }

    /**
     * Type "5" binds and shows the go view, and type "7" only shows the right tag without binding
     * it. Any other tag is bound by its index in the whole list: index 0 to the score text, index
     * 1 to the comment count, and later indices are ignored. No view is hidden here, so views
     * shown by earlier calls stay visible.
     */
    fun setFreightTagInfo(tags : List<RpcPoiBaseInfoTag>) {
        tags.forEachIndexed { index, it ->
            if (it.type == "5") {
                goView?.let { view -> bindTag(view, it) }
                goView?.visibility = View.VISIBLE
            } else if (it.type == "7") {
                rightTagView?.visibility = View.VISIBLE
            } else {
                if (index == 0) {
                    freightScoreView?.let { view ->
                        bindTag(view, it)
                        view.visibility = View.VISIBLE
                    }
                } else if (index == 1) {
                    commentNumsView?.let { view ->
                        bindTag(view, it)
                        view.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * One listener serves both the go view and the right tag.
     */
    fun setOnGoReviewClickListener(listener: OnClickListener) {
        goView?.setOnClickListener(listener)
        rightTagView?.setOnClickListener(listener)
    }

    /**
     * The fraction picks half or round-up: 3.3 gives 3 full stars plus a half, 3.7 gives 4 full
     * stars, and 4.0 gives exactly 4.
     */
    fun setScore(score: Float) {
        val floatScore = score - score.toInt()
        var isHalf: Boolean = false
        var showScore = score.toInt()
        if (floatScore != 0.0f) {
            if (floatScore <= 0.5f) {
                isHalf = true
            } else {
                showScore++
            }
        }
        scoreView?.showScore(showScore, isHalf)
    }

    // 0：隐藏分隔线和右侧标签，展示查看评价
    // 1：展示分隔线和右侧标签，隐藏查看评价
    fun setTagStyle(type : Int) {
        // Type values other than 0 and 1 leave visibility untouched.
        if (type == 0) {
            line1View?.visibility = View.GONE
            line2View?.visibility = View.GONE
            rightTagView?.visibility = View.GONE
            goView?.visibility = View.VISIBLE
        } else if (type == 1) {
            line1View?.visibility = View.VISIBLE
            line2View?.visibility = View.VISIBLE
            rightTagView?.visibility = View.VISIBLE
            goView?.visibility = View.GONE
        }
    }

}
