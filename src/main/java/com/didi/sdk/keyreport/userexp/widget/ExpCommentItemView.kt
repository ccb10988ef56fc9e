/*
 * Android card view that shows one experience comment: a bold title, a reply count, a time, a like
 * count with a like icon, and a row of up to three round avatars. Each constructor inflates the
 * item layout, sets this view's margins, looks up the child views and pads the inner container.
 * setData then applies day or night colours, fills the texts and avatars, and wires the like icon.
 * The field avatarBorderColor is written by setDayNightMode and read by fillCommentItemAvatar, so
 * the colour mode must be applied before the avatars load. A tap on the like icon reports the old
 * state to the listener, then flips hasLike and likeCount on the entry itself.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.toColorInt

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.didi.sdk.keyreport.R
import com.didi.sdk.keyreport.tools.CommonUtil
import com.didi.sdk.keyreport.tools.DimenUtil
import com.didi.sdk.keyreport.userexp.entry.ExpCommentItemEntry

class ExpCommentItemView : FrameLayout {
    private val expCommentItemAvatar: FrameLayout
    private val expCommentItemFeedNum: TextView
    private val expCommentItemFeedTime: TextView
    private val expCommentItemGreat: TextView
    private val expCommentItemGreatIv: ImageView
    private val expCommentItemTilte: TextView
    private val expCommentItemFeedUsers: TextView
    private val expCommentUpLav: LottieAnimationView
    private val expCommentDownLav: LottieAnimationView
    private val expCommentItemContainer: ViewGroup
    private var onItemGreatListener: ExpCommentView.OnItemGreatClickListener? = null
    /**
     * Starts as the day border colour. setData replaces it through setDayNightMode before any
     * avatar is loaded.
     */
    private var avatarBorderColor = "#efefef".toColorInt()

    /**
     * Both constructors repeat the same steps, so a change to one must be copied to the other. The
     * layout is inflated before any findViewById, because every lookup searches the children it
     * adds.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.report_exp_comment_item, this)
        configLayout()
        expCommentItemAvatar = findViewById(R.id.exp_comment_item_avatar)
        expCommentItemFeedNum = findViewById(R.id.exp_comment_item_feed_num)
        expCommentItemFeedTime = findViewById(R.id.exp_comment_item_feed_time)
        expCommentItemGreat = findViewById(R.id.exp_comment_item_great)
        expCommentItemGreatIv = findViewById(R.id.exp_comment_item_great_iv)
        expCommentItemTilte = findViewById(R.id.exp_comment_item_title)
        expCommentItemFeedUsers = findViewById(R.id.exp_comment_item_feed_users)
        expCommentUpLav = findViewById(R.id.report_exp_comment_up_lav)
        expCommentDownLav = findViewById(R.id.report_exp_comment_down_lav)
        expCommentItemContainer = findViewById(R.id.exp_comment_item_container)
        // Padding of 10dp at the sides and 13.5dp at the top and bottom, turned into pixels for
        // this screen. It goes on the inner container, not on this frame.
        expCommentItemContainer.setPadding(
            DimenUtil.dip2px(context, 10f),
            DimenUtil.dip2px(context, 13.5f),
            DimenUtil.dip2px(context, 10f),
            DimenUtil.dip2px(context, 13.5f)
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.report_exp_comment_item, this)
        configLayout()
        expCommentItemAvatar = findViewById(R.id.exp_comment_item_avatar)
        expCommentItemFeedNum = findViewById(R.id.exp_comment_item_feed_num)
        expCommentItemFeedTime = findViewById(R.id.exp_comment_item_feed_time)
        expCommentItemGreat = findViewById(R.id.exp_comment_item_great)
        expCommentItemGreatIv = findViewById(R.id.exp_comment_item_great_iv)
        expCommentItemTilte = findViewById(R.id.exp_comment_item_title)
        expCommentItemFeedUsers = findViewById(R.id.exp_comment_item_feed_users)
        expCommentUpLav = findViewById(R.id.report_exp_comment_up_lav)
        expCommentDownLav = findViewById(R.id.report_exp_comment_down_lav)
        expCommentItemContainer = findViewById(R.id.exp_comment_item_container)
        expCommentItemContainer.setPadding(
            DimenUtil.dip2px(context, 10f),
            DimenUtil.dip2px(context, 13.5f),
            DimenUtil.dip2px(context, 10f),
            DimenUtil.dip2px(context, 13.5f)
        )
    }

    // Avatars are stacked from the right edge, each one shifted left by 10dp per position
    private fun changeAvatalSize(imgView: ImageView, priorityNum: Int) {
        // Both casts return the same params object, since FrameLayout.LayoutParams extends
        // MarginLayoutParams. The cast only works after the image has been added to a FrameLayout,
        // so callers must call addView first.
        var params = imgView.getLayoutParams() as FrameLayout.LayoutParams
        params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        params.height = DimenUtil.dip2px(context, 16f)
        params.width = DimenUtil.dip2px(context, 16f)
        val params1 = imgView.getLayoutParams() as MarginLayoutParams
        // For example, slot 2 gives a 20dp right margin. With 16dp icons spaced 10dp apart, each
        // avatar overlaps the one to its right by 6dp.
        params1.rightMargin = DimenUtil.dip2px(context, priorityNum * 10f)
        imgView.setLayoutParams(params1)
    }

    /**
     * Picks one of four drawables: liked or not, times night or day. Night mode is read from
     * CommonUtil at call time, not taken from a parameter.
     */
    private fun changeGreatImage(hasLike: Boolean, greatView: ImageView) {
        greatView.setImageResource(
            if (hasLike)
                (if (CommonUtil.isIsNightMode()) R.drawable.exp_comment_item_great_night else R.drawable.exp_comment_item_great)
            else
                (if (CommonUtil.isIsNightMode()) R.drawable.exp_comment_item_ungreat_night else R.drawable.exp_comment_item_ungreat)
        )
    }

    private fun configLayout() {
        // Gives this view a full-width, wrap-height size with a 14dp top margin. A parent uses
        // these params when it adds the view without params of its own.
        val params = MarginLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DimenUtil.dip2px(getContext(), 14f)
        layoutParams = params
    }

    private fun fillCommentItemAvatar(commentItemEntry: ExpCommentItemEntry) {
        // Clears the row first, so binding the view again for another entry does not stack old
        // avatars.
        expCommentItemAvatar.removeAllViews()
        if (commentItemEntry.users != null) {
            var avatarLength = commentItemEntry.users!!.size
            var basePriority = 0
            // With three or more users, a "more" icon takes the rightmost slot, only the first
            // three users are shown, and basePriority moves them one slot left. This also happens
            // with exactly three users.
            if (avatarLength >= 3) {
                val imageView = ImageView(context)
                if (CommonUtil.isIsNightMode()) {
                    imageView.setImageResource(R.drawable.exp_comment_item_more_night)
                } else {
                    imageView.setImageResource(R.drawable.exp_comment_item_more)
                }
                expCommentItemAvatar.addView(imageView)
                changeAvatalSize(imageView, 0)
                avatarLength = 3
                basePriority++
            }
            // The loop runs in reverse, so user 0 is added last and drawn on top. With 5 users,
            // avatarLength is 3 and basePriority is 1. Then i=2 goes to slot 1 (10dp), i=1 to slot
            // 2 (20dp) and i=0 to slot 3 (30dp, leftmost). With 2 users, i=1 goes to slot 0 and
            // i=0 to slot 1.
            for (i in commentItemEntry.users!!.subList(0, avatarLength).indices.reversed()) {
                val imageView = ImageView(context)
                val avatarUrl: String? = commentItemEntry.users!!.subList(0, avatarLength)[i].avatarUrl
                expCommentItemAvatar.addView(imageView)
                changeAvatalSize(imageView, basePriority + (avatarLength - 1 - i))
                // Glide loads with the application context, so the request is not tied to an
                // Activity. The same default avatar serves as placeholder and error image. Each
                // image is cropped to a circle with a 1dp border in the current avatarBorderColor.
                Glide.with(context.applicationContext).asBitmap()
                    .load(avatarUrl)
                    .placeholder(R.drawable.exp_comment_item_avatal)
                    .error(R.drawable.exp_comment_item_avatal)
                    .transform(
                        GlideCircleCropTransformation(
                            DimenUtil.dip2px(
                                context,
                                1f
                            ).toFloat(), avatarBorderColor
                        )
                    )
                    .into(imageView)
            }
        }
    }

    fun setData(commentItemEntry: ExpCommentItemEntry) {
        // Runs first so avatarBorderColor matches the mode before fillCommentItemAvatar loads the
        // avatars.
        setDayNightMode(CommonUtil.isIsNightMode())
        expCommentItemTilte.setText(commentItemEntry.contentText)
        val paint = expCommentItemTilte.getPaint()
        // Sets fake bold on the title's paint. The flag stays set on later binds.
        paint?.flags = paint.flags or Paint.FAKE_BOLD_TEXT_FLAG
        // Fills the format string resource with commentNum.
        expCommentItemFeedNum.setText(
            String.format(
                resources.getString(R.string.one_exp_comment_feed),
                commentItemEntry.commentNum
            )
        )
        // The leading space separates the time from the text before it.
        expCommentItemFeedTime.setText(" " + commentItemEntry.timeString)
        changeGreatImage(commentItemEntry.hasLike, expCommentItemGreatIv)
        expCommentItemGreat.setText(commentItemEntry.likeCount.toString())
        fillCommentItemAvatar(commentItemEntry)
        // Each setData replaces the click listener. The closure keeps this entry and changes it,
        // so the toggled state lasts if the same entry object is bound again.
        expCommentItemGreatIv.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                // Both animations are hidden first, so only the one for the new state shows.
                expCommentDownLav.visibility = INVISIBLE
                expCommentUpLav.visibility = INVISIBLE
                // The listener gets hasLike before the toggle, so true means the user is removing
                // a like. The local toggle below runs whether or not a listener is set.
                if (onItemGreatListener != null) {
                    onItemGreatListener!!.onGreatClick(
                        commentItemEntry.hasLike,
                        commentItemEntry.lastCommentId.toString()
                    )
                }
                // Example: hasLike true with likeCount 5 plays the down animation, leaving hasLike
                // false and the count at 4. The other branch turns false and 5 into true and 6.
                if (commentItemEntry.hasLike) {
                    expCommentDownLav.visibility = VISIBLE
                    commentItemEntry.hasLike = false
                    --commentItemEntry.likeCount
                    expCommentItemGreat.text = commentItemEntry.likeCount.toString()
                    expCommentDownLav.playAnimation()
                } else {
                    expCommentUpLav.visibility = VISIBLE
                    commentItemEntry.hasLike = true
                    ++commentItemEntry.likeCount
                    expCommentItemGreat.text = commentItemEntry.likeCount.toString()
                    expCommentUpLav.playAnimation()
                }
                // Refreshes the icon after the flip, so it shows the new state.
                changeGreatImage(commentItemEntry.hasLike, expCommentItemGreatIv)
            }
        })
    }

    /**
     * Sets the background, the text colours and the avatar border colour for the mode. Avatars
     * already loaded keep their old border until setData runs again.
     */
    fun setDayNightMode(isNight: Boolean) {
        if (isNight) {
            expCommentItemContainer.background =
                resources.getDrawable(R.drawable.report_exp_comment_item_background_night)
            expCommentItemTilte.setTextColor("#ACB6BF".toColorInt())
            expCommentItemFeedNum.setTextColor("#6E747F".toColorInt())
            expCommentItemFeedTime.setTextColor("#A6572C".toColorInt())
            expCommentItemFeedUsers.setTextColor("#6E747F".toColorInt())
            expCommentItemGreat.setTextColor("#6E747F".toColorInt())
            this.avatarBorderColor = "#676D73".toColorInt()
        } else {
            expCommentItemContainer.background =
                resources.getDrawable(R.drawable.report_exp_comment_item_background)
            expCommentItemTilte.setTextColor("#333333".toColorInt())
            expCommentItemFeedNum.setTextColor("#666666".toColorInt())
            expCommentItemFeedTime.setTextColor("#FF7E23".toColorInt())
            expCommentItemFeedUsers.setTextColor("#666666".toColorInt())
            expCommentItemGreat.setTextColor("#666666".toColorInt())
            this.avatarBorderColor = "#efefef".toColorInt()
        }
    }

    /**
     * 设置点赞监听器
     */
    fun setOnItemGreatClickListener(onItemGreatListener: ExpCommentView.OnItemGreatClickListener?) {
        // Stored and read at click time, so it may be set before or after setData. Passing null
        // stops the reports, but the like toggle still works.
        this.onItemGreatListener = onItemGreatListener
    }
}
