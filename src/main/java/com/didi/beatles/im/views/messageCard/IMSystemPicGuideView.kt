/*
 * Renders a system notice card: a title icon and title, body text in one of two layouts, an
 * optional picture with a corner anchor, and a row of link buttons. onSetUpView parses the
 * message's JSON content into a body, falling back to a default body when parsing yields null, and
 * hands it to setBody. setBody fills each region in order, reports a display event and then builds
 * the button row through initLinkBtnGroup. Taps on the picture or anchor go through startUri,
 * which opens the Android link unless it is missing or the tap is a fast double click.
 */
package com.didi.beatles.im.views.messageCard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.beatles.im.R
import com.didi.beatles.im.access.card.HighlightHelper
import com.didi.beatles.im.access.style.custom.msgcard.IMMsgCardCusView
import com.didi.beatles.im.adapter.MessageAdapter
import com.didi.beatles.im.api.entity.IMCommonLinkBody
import com.didi.beatles.im.api.entity.IMOrderStatusChangeBody
import com.didi.beatles.im.api.entity.IMRichInfo
import com.didi.beatles.im.common.util.IMUtils
import com.didi.beatles.im.module.entity.IMMessage
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.resource.IMResource
import com.didi.beatles.im.utils.IMCommonUtil
import com.didi.beatles.im.utils.IMJsonUtil
import com.didi.beatles.im.utils.IMLog
import com.didi.beatles.im.utils.IMViewUtil
import com.didi.beatles.im.utils.imageloader.BtsImageLoader
import com.didi.beatles.im.views.imageView.IMRoundedImageView
import com.didi.beatles.im.views.widget.richinfo.IMClickSpanListener

@SuppressLint("ViewConstructor")
class IMSystemPicGuideView(context: Context, viewType : Int, adapter: MessageAdapter): IMBaseRenderView<IMMsgCardCusView>(context, viewType, adapter)  {

    /**
     * Child views bound in onFindViewById; every later use goes through safe calls, so a view
     * missing from the layout is skipped rather than dereferenced.
     */
    private var mLinkBtnGroup: LinearLayout? = null
    private var mTitleIcon: ImageView? = null
    private var mTitleTv: TextView? = null
    private var mTextTv: TextView? = null
    private var mTextToTv: TextView? = null
    private var mImageIv: IMRoundedImageView? = null
    private var mImageAnchorIv: IMRoundedImageView? = null
    private var mDividerView: View? = null
    companion object {
        const val TAG = "IMSystemPicGuideView"
    }

    /**
     * setBody and initLinkBtnGroup write only through these fields, so they must be bound before
     * any body is shown.
     */
    override fun onFindViewById() {
        mLinkBtnGroup = findViewById(R.id.im_system_pic_guide_message_link_linear)
        mTitleIcon = findViewById(R.id.im_system_pic_guide_message_title_icon)
        mTitleTv = findViewById(R.id.im_system_pic_guide_message_title)
        mTextTv = findViewById(R.id.im_system_pic_guide_message_text)
        mTextToTv = findViewById(R.id.im_system_pic_guide_message_text_to)
        mImageIv = findViewById(R.id.im_system_pic_guide_message_image)
        mImageAnchorIv = findViewById(R.id.im_system_pic_guide_message_image_anchor)
        mDividerView = findViewById(R.id.divider)
    }

    /**
     * attachToRoot is false: the parent only supplies layout params, and the caller decides where
     * the returned view is attached.
     */
    override fun onInflatView(parent: ViewGroup?): View {
        return inflater.inflate(R.layout.im_message_sys_pic_guide_layout, parent, false)
    }

    /**
     * The body is read from this.message, not from the parameter, which only feeds the log line.
     */
    override fun onSetUpView(message: IMMessage?) {
        IMLog.d(TAG, message?.type.toString())
        var bodyStr = this.message.content
        if(!TextUtils.isEmpty(bodyStr)){
            // Turns the two-character sequence backslash-n into a real line break, so "a\\nb" in
            // the JSON shows as two lines.
            bodyStr = bodyStr.replace("\\n", "\n")
        }
        val body: IMOrderStatusChangeBody? = IMJsonUtil.objectFromJson(bodyStr, IMOrderStatusChangeBody::class.java)
        // A null parse result, for example from empty content, renders the default body instead of
        // leaving the card unfilled.
        setBody(body?: IMOrderStatusChangeBody().defaultBody)
    }

    override fun onUpdateView() {

    }

    override fun onViewClick() {

    }

    /**
     * Rebuilds the whole button row on every bind from body.btnGroup.
     */
    private fun initLinkBtnGroup(body: IMOrderStatusChangeBody?) {
        // Without a button group the divider and group are hidden and nothing else is built.
        if(body?.btnGroup == null) {
            mDividerView?.visibility = View.GONE
            mLinkBtnGroup?.visibility = View.GONE
            return
        }
        mDividerView?.visibility = View.VISIBLE
        mLinkBtnGroup?.visibility = View.VISIBLE
        // Without this, buttons from an earlier bind of this view would stay in front of the new
        // ones.
        mLinkBtnGroup?.removeAllViews()
        // Each non-null entry becomes one cell, and null entries are skipped. A separator goes
        // before every cell except index 0, so three entries give cell, line, cell, line, cell. If
        // entry 0 is null, the first shown cell still gets a leading line.
        for (i in 0..body.btnGroup.size - 1) {
            val lin  =  LinearLayout(context)
            lin.orientation = LinearLayout.HORIZONTAL
            lin.gravity = Gravity.CENTER
            val btnInfo: IMRichInfo? = body.btnGroup[i]
            if (btnInfo != null) {
                if(i != 0){
                    val verticalLine = View(context)
                    verticalLine.setBackgroundColor(Color.parseColor("#f5f5f5"))
                    mLinkBtnGroup?.addView(verticalLine, LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT))
                }
                val icon = ImageView(context)
                val textView = TextView(context)
                textView.gravity = Gravity.CENTER
                var showIcon = false
                // A button is shown disabled only when a session exists, that session is not
                // enabled and the button's clickType is 2. The colour of every bean on the entry
                // object is then overwritten in place, the disabled icon is used and bindView
                // receives false.
                if(cusContext?.session != null && !cusContext?.session!!.sessionEnable && btnInfo.clickType == 2){
                    for (bean in btnInfo.beans) {
                        bean.colorString = "#C4C4C4"
                    }
                    if(!TextUtils.isEmpty(btnInfo.leftIconDisabled)){
                        showIcon = true
                        BtsImageLoader.getInstance().loadInto(btnInfo.leftIconDisabled, icon)
                    }
                    btnInfo.bindView(textView, false)
                    IMLog.d(TAG, "[initLinkBtnGroup] button isClickable = false")
                } else {
                    if(!TextUtils.isEmpty(btnInfo.leftIcon)){
                        showIcon = true
                        BtsImageLoader.getInstance().loadInto(btnInfo.leftIcon, icon)
                    }
                    btnInfo.bindView(textView, true)
                    textView.isClickable = true
                }
                // The icon is added only when an icon URL was loaded: 16dp square with a 4dp gap
                // before the text.
                if(showIcon){
                    val params = LinearLayout.LayoutParams(IMViewUtil.dp2px(context, 16f), IMViewUtil.dp2px(context, 16f))
                    params.rightMargin = IMViewUtil.dp2px(context, 4f)
                    lin.addView(icon, params)
                }
                lin.addView(textView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
                // Width 0 with weight 1 gives each cell an equal share of the row, e.g. three
                // cells take a third each, less the 2px separators.
                mLinkBtnGroup?.addView(lin, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F))

                // On a span click, the card-click event is reported with btn_num as the full list
                // size, null entries included.
                btnInfo.setClickSpanListener(object : IMClickSpanListener {
                    override fun spanClicked(view: View?, content: String?) {
                        //omega
                        IMTraceUtil.addBusinessEvent("pub_ddim_notice_card_ck")
                            .add("activity_id" , message?.activityId)
                            .add("btn_num" , body.btnGroup?.size)
                            .add("peer_uid" , message?.senderUid)
                            .add("product_id" , message?.businessId)
                            .add("uniq_msg_id" , message?.cloudUniqueMsgId)
                            .report()
                    }
                })
            }
        }
    }

    /**
     * Regions are filled in order: icon, title, title colour, text, picture, display event,
     * buttons. Each region is either filled or hidden, except the text views: for a format_type
     * other than 1 or 2 they keep whatever they last showed.
     */
    private fun setBody(body: IMOrderStatusChangeBody?) {
        //title icon
        if(!TextUtils.isEmpty(body?.icon)){
            IMViewUtil.show(mTitleIcon)
            BtsImageLoader.getInstance().loadInto(body?.icon, mTitleIcon)
        } else {
            IMViewUtil.hide(mTitleIcon)
        }
        //title text
        if(!TextUtils.isEmpty(body?.title)){
            mTitleTv?.text = body?.title
            mTitleTv?.visibility = View.VISIBLE
        } else {
            mTitleTv?.visibility = View.GONE
        }
        //title color
        if(!TextUtils.isEmpty(body?.tcolor)){
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on an unrecognised string.
            mTitleTv?.setTextColor(Color.parseColor(body?.tcolor))
        } else {
            mTitleTv?.setTextColor(IMResource.getColor(R.color.im_color_sys_msg_title))
        }
        //text
        if(body?.format_type == 1) {
            mTextTv?.visibility = View.GONE
            mTextToTv?.setPadding(IMViewUtil.dp2px(context, 16f), IMViewUtil.dp2px(context, 7f), IMViewUtil.dp2px(context, 18f), 0)
            mTextToTv?.setSingleLine(false)
            mTextToTv?.maxLines = Integer.MAX_VALUE  // 解除布局行数的限制。
            if(!TextUtils.isEmpty(body.block.ext_text)){
                val text = HighlightHelper.processIMHighlight(body.block.ext_text)
                mTextToTv?.text = text
            } else {
                mTextToTv?.text = body.block.text
            }
        } else if(body?.format_type == 2) {
            mTextTv?.visibility = View.VISIBLE
            mTextToTv?.setPadding(IMViewUtil.dp2px(context, 18f), 0, IMViewUtil.dp2px(context, 18f), 0)
            mTextToTv?.setSingleLine(true)
            mTextToTv?.ellipsize = TextUtils.TruncateAt.END
            mTextTv?.text = body.block.from
            mTextToTv?.text = body.block.to
        }
        //image
        var hasPic = false
        val imageInfo = body?.streetImage
        val image :String? = body?.streetImage?.imageUrl
        if(!TextUtils.isEmpty(image)){
            hasPic = true
            mImageIv?.visibility = View.VISIBLE
            // The anchor appears only when clickAction is 1 and an anchor URL exists. It and the
            // main picture open the same linkBody.
            if(imageInfo?.clickAction == 1 && !TextUtils.isEmpty(imageInfo.bottomRightAnchor)) {
                mImageAnchorIv?.visibility = View.VISIBLE
                BtsImageLoader.getInstance().loadInto(imageInfo.bottomRightAnchor, mImageAnchorIv)
                mImageAnchorIv?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startUri(body?.streetImage?.linkBody, body?.extend)
                    }
                })
            } else {
                mImageAnchorIv?.visibility = View.GONE
            }
            // Shows the placeholder drawable until the picture loads.
            BtsImageLoader.getInstance().loadInto(image , mImageIv, R.drawable.im_picture_ic_image)
            mImageIv?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // This condition amounts to imageInfo?.linkBody, since imageInfo is non-null
                    // only when body is.
                    startUri(if(body != null && imageInfo != null) imageInfo.linkBody else null, body?.extend)
                }
            })
        } else {
            mImageIv?.visibility = View.GONE
            mImageAnchorIv?.visibility = View.GONE
        }
        //omega
        IMTraceUtil.addBusinessEvent("pub_ddim_notice_card_sw")
            .add("activity_id" , message?.activityId)
            .add("btn_num" , body?.btnGroup?.size)
            .add("has_pic" , hasPic)
            .add("peer_uid" , message?.senderUid)
            .add("product_id" , message?.businessId)
            .add("uniq_msg_id" , message?.cloudUniqueMsgId)
            .report()
        //link btn group
        initLinkBtnGroup(body)
    }

    /**
     * Opens only the Android link, passing the extend info along. A missing link or a second tap
     * that IMUtils.isFastDoubleClick flags does nothing.
     */
    private fun startUri(link: IMCommonLinkBody?, extend: IMOrderStatusChangeBody.ExtendInfo?) {
        val url = link?.linkAndroid?.link
        if(url != null && !IMUtils.isFastDoubleClick()) {
            IMCommonUtil.startNewUriActivity(context, url, extend)
        }
    }

}
