/*
 * Builds the header of a bottom-sheet safety dashboard from one OrderComponents payload: a rounded
 * background, title and subtitle, an optional right icon, up to two action buttons and an optional
 * auto-looping banner taken from the first child component. The constructor chain inflates the
 * layout once and caches the child views. setData then binds the payload and must run before any
 * button click, because it assigns the lateinit dialog that handleClickAction reads. setData also
 * rebuilds sheetCallback so the arrow icon follows the sheet's position, while the arrow's own
 * click is forwarded to the registered HeadDialogDismissListener.
 */
package com.didi.sdk.safetyguard.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.didi.sdk.safetyguard.R
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog
import com.didi.sdk.safetyguard.util.ClickActionUtil
import com.didi.sdk.safetyguard.util.OmegaUtil
import com.didi.sdk.safetyguard.util.UiUtil
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants
import com.didi.sdk.safetyguard.v4.model.BannerData
import com.didi.sdk.safetyguard.v4.model.ButtonV4
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4
import com.didi.sdk.safetyguard.view.banner2.Banner
import com.didi.sdk.safetyguard.view.banner2.adapter.HeadBannerAdapter
import com.didi.sdk.safetyguard.view.banner2.indicator.DrawableIndicator
import com.didi.sdk.safetyguard.view.banner2.listener.OnBannerListener
import com.didi.sdk.safetyguard.view.banner2.listener.OnPageChangeListener
import com.didi.sdk.util.collection.CollectionUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Every cached child reference is nullable and accessed with ?., so an id missing from the
 * inflated layout makes that part of the binding do nothing instead of throwing.
 */
class HeadLayout : LinearLayout {

    /**
     * Assigned only in setData; touching it earlier, for example through handleClickAction, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nzPsgMainDialog: NzPsgMainDialog
    private var arrayDownView: ImageView? = null
    private var bannerView: Banner<BannerData, HeadBannerAdapter>? = null
    private var textTitle: TextView? = null
    private var textSubTitle: TextView? = null
    private var buttonLeft: Button? = null
    private var buttonRight: Button? = null
    private var imageViewRight: ImageView? = null
    private var ivBg: ImageView? = null

    /**
     * Called when the arrow view is clicked; while it is null the click has no effect.
     */
    private var dialogDismissListener: HeadDialogDismissListener? = null
    /**
     * Replaced on every setData call, so a caller must read it after setData to get the instance
     * whose icons match the current style; nothing in this class registers it with a
     * BottomSheetBehavior.
     */
    var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * Lets the host close its dialog from the arrow view; supplied through
     * setHeadDialogDismissListener.
     */
    interface HeadDialogDismissListener {
        fun dismissDialog()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two shorter constructors delegate here, so initView runs exactly once however the view
     * is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Dispatches the button's action through ClickActionUtil with the dialog, and only afterwards
     * stores the button's reportKey on the dialog as transmissionKey.
     */
    private fun handleClickAction(view: View, v: ButtonV4) {
        ClickActionUtil.handleClickAction(view, v, nzPsgMainDialog)
        nzPsgMainDialog.transmissionKey = v.reportKey
    }

    /**
     * Inflating with attachToRoot true makes the layout's children part of this view, which is
     * what lets the findViewById calls below find them.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_head_layout, this, true)
        arrayDownView = findViewById(R.id.iv_pull_bt)
        bannerView = findViewById(R.id.top_banner_operation)
        buttonLeft = findViewById(R.id.bt_unsafe_1)
        buttonRight = findViewById(R.id.bt_unsafe_2)
        textTitle = findViewById(R.id.text_title)
        textSubTitle = findViewById(R.id.text_sub_title)
        imageViewRight = findViewById(R.id.iv_right_icon)
        ivBg = findViewById(R.id.iv_bg)
    }

    /**
     * The eight floats are x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
     * so only the top corners get 20dp. If the color cannot be parsed, the exception is printed
     * and the finally block still installs the drawable, rounded but without a fill color.
     */
    private fun setNormalBackground(components: DashboardResponseV4.OrderComponents) {
        val drawable = GradientDrawable()
        try {
            drawable.setCornerRadii(
                floatArrayOf(
                    UiUtil.dp2px(getContext(), 20f).toFloat(),
                    UiUtil.dp2px(getContext(), 20f).toFloat(),
                    UiUtil.dp2px(getContext(), 20f).toFloat(),
                    UiUtil.dp2px(getContext(), 20f).toFloat(),
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
            // 设置背景颜色
            drawable.setColor(Color.parseColor(components.data.bg.solidColor))
            background = drawable

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            background = drawable
        }
    }

    fun setData(
        orderComponentsData: DashboardResponseV4.OrderComponents,
        mainDialog: NzPsgMainDialog,
        type: Int
    ) {

        // 统计广告位的展示
        OmegaUtil.safe_security_center4_module_SW(TemplatedIdConstants.getHeadBannerTemplatedID(), "1" + orderComponentsData.data?.title, orderComponentsData.data?.title,
            "banner", mainDialog.mSceneParametersCallback)

        // Stored first so that the click listeners wired below can reach the dialog through
        // handleClickAction when they fire later.
        nzPsgMainDialog = mainDialog
        arrayDownView?.setOnClickListener {
            dialogDismissListener?.let {
                it.dismissDialog()
            }
        }

        // Installed as the base background on every call; the branches below may replace it with a
        // drawable that has all four corners rounded, or with the default fill.
        setNormalBackground(orderComponentsData)
        if (orderComponentsData.data != null) {
            //如果有背景图片，且 type 为 2
            if (!TextUtils.isEmpty(orderComponentsData.data?.bg?.bgPicture) && type == 2) {
                // Glide loads the picture asynchronously; in the other case GONE removes the image
                // from layout entirely.
                ivBg?.visibility = View.VISIBLE
                ivBg?.let {
                    Glide.with(getContext()).load(orderComponentsData.data?.bg?.bgPicture).into(it)
                }
            } else {
                ivBg?.visibility = View.GONE
            }
            //设置背景图颜色
            if (orderComponentsData.data?.bg?.bgPicture == null && orderComponentsData.data?.bg?.solidColor == null) {
                with(GradientDrawable()) {
                    // Fixed default fill with all corners rounded, applied only when bg gives
                    // neither a picture nor a color.
                    setColor(Color.parseColor("#EBF2FF"))
                    setCornerRadius(UiUtil.dp2px(getContext(), 20f).toFloat())
                    background = this
                }
            }

            if (!TextUtils.isEmpty(orderComponentsData.data?.title)) {
                // INVISIBLE rather than GONE keeps the title's space, so the header height does
                // not change when a payload has no title; the subtitle below follows the same
                // rule.
                textTitle?.visibility = View.VISIBLE
                textTitle?.text = orderComponentsData.data?.title
            } else {
                textTitle?.visibility = View.INVISIBLE
            }

            if (!TextUtils.isEmpty(orderComponentsData.data?.subTitle)) {
                textSubTitle?.visibility = View.VISIBLE
                textSubTitle?.text = orderComponentsData.data?.subTitle
            } else {
                textSubTitle?.visibility = View.INVISIBLE
            }
            // Highlighted style applies only when type is 2 and at least one button is present;
            // every other combination takes the plain branch.
            if (type == 2 && !CollectionUtil.isEmpty(orderComponentsData.data?.buttons)) {
                try {

                    // Replaces the top-only rounding with all four corners; if the color fails to
                    // parse, the assignment is never reached and the earlier background stays.
                    with(GradientDrawable()) {
                        // 设置背景颜色
                        setColor(
                            Color.parseColor(
                                orderComponentsData.data.bg.solidColor
                            )
                        )
                        setCornerRadius(UiUtil.dp2px(getContext(), 20f).toFloat())
                        background = this
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // Gives the header an 11 px elevation in this style so it draws a shadow,
                    // whereas the plain branch resets it to 0.
                    elevation = 11f
                    arrayDownView?.let {
                        Glide.with(context).load(R.drawable.icon_arrow_up_red).into(it)
                    }
                    // Collapsed maps to the up arrow and expanded to the down arrow; intermediate
                    // states such as dragging or settling leave the current image unchanged.
                    sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                arrayDownView?.let {
                                    Glide.with(context).load(R.drawable.icon_arrow_up_red)
                                        .into(it)
                                }
                            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                                arrayDownView?.let {
                                    Glide.with(context).load(R.drawable.icon_arrow_down_red)
                                        .into(it)
                                }
                            }
                        }

                        // Switches at the midpoint: an offset of 0.3 shows the up arrow and 0.7
                        // the down arrow. Glide is asked to load an image on each slide event.
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            if (slideOffset <= 0.5f) {
                                arrayDownView?.let {
                                    Glide.with(context).load(R.drawable.icon_arrow_up_red)
                                        .into(it)
                                }
                            } else if (slideOffset > 0.5) {
                                arrayDownView?.let {
                                    Glide.with(context).load(R.drawable.icon_arrow_down_red)
                                        .into(it)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Plain style rebuilds the top-rounded background when bg gives a picture or a
                // color; when both are absent, the default fill set above stays in place.
                elevation = 0f
                if (orderComponentsData.data?.bg?.bgPicture != null || orderComponentsData.data?.bg?.solidColor != null) {
                    setNormalBackground(orderComponentsData)
                }
                // Blue arrow starts pointing down, while the highlighted branch starts with the
                // red up arrow.
                arrayDownView?.let {
                    Glide.with(context).load(R.drawable.icon_arrow_down_blue).into(it)
                }
                // Same state mapping and 0.5 slide threshold as the highlighted callback, using
                // blue icons.
                sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            arrayDownView?.let {
                                Glide.with(context).load(R.drawable.icon_arrow_up_blue).into(it)
                            }
                        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            arrayDownView?.let {
                                Glide.with(context).load(R.drawable.icon_arrow_down_blue).into(it)
                            }
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        if (slideOffset <= 0.5f) {
                            arrayDownView?.let {
                                Glide.with(context).load(R.drawable.icon_arrow_up_blue).into(it)
                            }
                        } else if (slideOffset > 0.5) {
                            arrayDownView?.let {
                                Glide.with(context).load(R.drawable.icon_arrow_down_blue).into(it)
                            }
                        }
                    }
                }
            }

            // Shown only with a non-null icon and a non-empty url; otherwise GONE, so the icon's
            // space is released.
            if (orderComponentsData.data?.icon != null && !TextUtils.isEmpty(
                    orderComponentsData.data?.icon?.url
                ) && !TextUtils.isEmpty(orderComponentsData.data?.icon?.url)
            ) {
                imageViewRight?.visibility = View.VISIBLE

                imageViewRight?.let {
                    Glide.with(context).load(orderComponentsData.data?.icon?.url).into(it)
                }
            } else {
                imageViewRight?.visibility = View.GONE
            }
            // Both buttons are hidden first so that a payload with fewer buttons than the previous
            // call leaves none stale; INVISIBLE keeps their slots.
            buttonLeft?.visibility = View.INVISIBLE
            buttonRight?.visibility = View.INVISIBLE
            val buttons = orderComponentsData.data?.buttons
            // Elvis binds tighter than >=, so this reads (size ?: 0) >= 1 and a null list counts
            // as zero buttons.
            if (buttons?.size ?: 0 >= 1) {
                val buttonData1 = orderComponentsData.data?.buttons?.get(0)
                buttonLeft?.visibility = View.VISIBLE
                buttonLeft?.text = buttonData1?.text
                // The !! turns a null first element into a NullPointerException here rather than
                // leaving the button unbound.
                UiUtil.setTextColor(buttonLeft, buttonData1!!.textColor)
                // Each click runs the action, then logs an entrance click with the text and a
                // module click whose key is "1" + text + clickAction, so text Help with
                // clickAction 3 gives "1Help3".
                buttonLeft?.setOnClickListener { view ->
                    handleClickAction(view, buttonData1)

                    OmegaUtil.safe_security_center4_entrance_ck(buttonData1.text, mainDialog.mSceneParametersCallback)
                    // 引导模块点击的上报
                    OmegaUtil.safe_security_center4_module_CK(
                        TemplatedIdConstants.getHeadBannerTemplatedID(), "1" + buttonData1.text + "" + buttonData1.clickAction,
                        "\u5f15\u5bfc\u6a21\u5757", "banner", mainDialog.mSceneParametersCallback, mainDialog.status)
                }
            }
            // Second button reads index 1 and mirrors the first, with the same !! null rule and
            // the same two log calls.
            if (orderComponentsData.data?.buttons?.size ?: 0 >= 2) {
                val buttonData2 = orderComponentsData.data?.buttons?.get(1)

                buttonRight?.visibility = View.VISIBLE
                buttonRight?.text = buttonData2?.text
                UiUtil.setTextColor(buttonRight, buttonData2!!.textColor)
                buttonRight?.setOnClickListener { view ->
                    handleClickAction(view, buttonData2)
                    OmegaUtil.safe_security_center4_entrance_ck(buttonData2.text, mainDialog.mSceneParametersCallback)
                    // 引导模块点击的上报
                    OmegaUtil.safe_security_center4_module_CK(
                        TemplatedIdConstants.getHeadBannerTemplatedID(), "1" + buttonData2.text + "" + buttonData2.clickAction,
                        "\u5f15\u5bfc\u6a21\u5757", "banner", mainDialog.mSceneParametersCallback, mainDialog.status)
                }
            }

        }

        // Banner data comes only from the first child; no children, an empty list, or a first
        // child without data hides the banner, and returning early skips nothing because the
        // banner is the last step.
        if (orderComponentsData.children != null) {

            if (CollectionUtil.isEmpty(orderComponentsData.children)) {
                bannerView?.setVisibility(View.GONE)
                return
            }

            if (orderComponentsData.children[0].data == null) {
                bannerView?.setVisibility(View.GONE)
                return
            }
            val bannerList = orderComponentsData.children[0].data.banner
            // Only a non-empty banner list makes the view visible; otherwise it is set to GONE.
            if (!CollectionUtil.isEmpty(bannerList)) {

                bannerView?.setVisibility(View.VISIBLE)

                // Indicator is built from a circle drawable and a line drawable, and the first
                // child's dot value is passed as the second argument.
                bannerView?.setIndicator(
                    DrawableIndicator(
                        context,
                        R.drawable.icon_shape_circle,
                        R.drawable.icon_shape_line
                    ),
                    orderComponentsData.children[0].data.dot
                )
                bannerView?.setAdapter(HeadBannerAdapter(context, bannerList, mainDialog))
                bannerView?.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(position: Int) {
                        // Each selected page sets its own loop time from showDuration multiplied
                        // by 1000, so a value of 3 gives 3000 before the loop restarts.
                        bannerView?.setLoopTime(bannerList!![position].showDuration * 1000L)
                        bannerView?.start()

                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })

                bannerView?.setOnBannerListener(object : OnBannerListener<BannerData> {
                    // A non-empty jumpLink is opened through the dialog's event listener when one
                    // is set. The click is logged either way with position joined to the link, so
                    // position 2 and link L give "2L".
                    override fun OnBannerClick(data: BannerData, position: Int) {
                        if (!TextUtils.isEmpty(data.jumpLink)) {
                            mainDialog.let {
                                it.mSafetyEventListener?.onOpenWebView("", data.jumpLink, 0)
                            }
                        }

                        OmegaUtil.safe_security_center4_module_CK(TemplatedIdConstants.getHeadBannerTemplatedID(), "" + position + data.jumpLink,
                            "\u5f15\u5bfc\u6a21\u5757", "banner", mainDialog.mSceneParametersCallback, mainDialog.status)

                    }
                })

                if (!CollectionUtil.isEmpty(bannerList)) {
                    // Seeds the loop time from the first item before start, since onPageSelected
                    // sets it only when a page is selected.
                    bannerView?.setLoopTime(bannerList!![0].showDuration * 1000L)
                }
                bannerView?.start()
            } else {
                bannerView?.setVisibility(View.GONE)
            }
        } else {
            bannerView?.setVisibility(View.GONE)
        }
    }

    /**
     * Passing null clears the listener, after which clicking the arrow does nothing.
     */
    fun setHeadDialogDismissListener(dialogDismissListener: HeadDialogDismissListener?) {
        this.dialogDismissListener = dialogDismissListener
    }


}
