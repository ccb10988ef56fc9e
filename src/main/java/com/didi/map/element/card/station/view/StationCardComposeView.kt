/*
 * Card view built from one inflated layout: a top image, a function-area panel and a confirm
 * panel, with one panel shown at a time. A next-step press in the function area arrives through
 * onNextStepClick and calls showConfirmView. That method passes the list height across and fades
 * the back view in. A click on that back view comes back through onClick to showFunAreaView, which
 * reverses the switch. bindData stores the scene, station and track data and pushes them into both
 * panels. setTouchEnable can stop all touch dispatch. Every constructor calls initView, so the
 * lateinit views are set before any other method runs.
 */
package com.didi.map.element.card.station.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.didi.map.element.card.MapFlowSceneParam
import com.didi.map.element.card.station.model.MapStationTrackEntity
import com.didi.map.element.draw.R
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info

/**
 * 车站功能卡片的构建页主页面
 */
class StationCardComposeView : ConstraintLayout, View.OnClickListener,
    StationSubFunAreaView.OnNextStepClickListener {
    //确认页布局
    lateinit var mConfirmView: StationSubConfirmView
    //车站功能区布局
    lateinit var mFunAreaView: StationSubFunAreaView
    //顶部图片
    lateinit var mTopImageView: ImageView

    /**
     * setOnStationListListener also forwards the listener to mFunAreaView; assigning this property
     * directly does not.
     */
    var stationListListener: IMapStationComposeListener? = null

    /**
     * Starts at -1 and is overwritten by setCardStatus.
     */
    private var cardStatus = -1

    private var stationInfo: StationV3Info? = null

    private var trackEntity: MapStationTrackEntity? = null
    private var sceneParam: MapFlowSceneParam? = null

    /**
     * Read by dispatchTouchEvent; changed only through setTouchEnable.
     */
    private var touchEnabled: Boolean = true

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.map_station_card_view, this)
        // These params apply when the card is added to a parent without params of its own.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.drawable.map_station_dialog_bg)
        mTopImageView = findViewById(R.id.map_station_welcome_dialog_head)
        mFunAreaView = findViewById(R.id.station_compose_view)
        mConfirmView = findViewById(R.id.station_confrim_view)

        // Registers this card so the function area's next-step press reaches onNextStepClick.
        mFunAreaView.mOnNextStepClickListener = this

        // Clicks on the back view go to onClick, which acts only when the view id is
        // map_station_confirm_back.
        mConfirmView.getConfirmBackView().setOnClickListener(this)
    }


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * 是否可触摸
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When touch is disabled, no event reaches the children and the card reports the event as
        // unhandled.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev)
        }
        return false
    }


    override fun onClick(view: View) {
        if (view.id == R.id.map_station_confirm_back) {
            //返回功能区
            showFunAreaView()
        }
    }


    fun setOnStationConfirmListener(onStationConfirmListener: StationSubConfirmView.OnMapStationConfirmListener) {
        mConfirmView.setOnStationConfirmListener(onStationConfirmListener)
    }

    fun setOnStationListListener(listener: IMapStationComposeListener?) {
        stationListListener = listener
        mFunAreaView.setOnStationListListener(listener)
    }

    /**
     * 设置卡片状态
     * @param cardStatus
     */
    fun setCardStatus(cardStatus: Int) {
        this.cardStatus = cardStatus
        // The status is also passed on to the function area's buttons.
        mFunAreaView.setButtonState(cardStatus)
    }

    /**
     * 是否禁用触摸事件
     */
    fun setTouchEnable(enable: Boolean) {
        this.touchEnabled = enable
        // Also sets the confirm buttons' clickable and enabled state in both panels, in addition
        // to blocking touch dispatch.
        mConfirmView.setConfirmButtonClickableAndEnable(enable)
        mFunAreaView.setConfirmButtonClickableAndEnable(enable)
    }


    fun bindData(
        sceneParam: MapFlowSceneParam?,
        stationInfo: StationV3Info?,
        poiInfo: RpcPoiBaseInfo?,
        trackEntity: MapStationTrackEntity?,
        cardSelectEnable: Boolean?
    ) {
        this.sceneParam = sceneParam
        this.stationInfo = stationInfo
        this.trackEntity = trackEntity
        // The fields are replaced before this check, so a null station clears the stored data but
        // leaves the image and both panels showing their earlier content.
        if (stationInfo == null) {
            return
        }
        mTopImageView.let {
            // Clearing first cancels any earlier request on this ImageView, so an older image
            // cannot arrive after the new one.
            Glide.with(context.applicationContext).clear(it)
            val requestPointBuilder =
                Glide
                    .with(context.applicationContext)
                    .load(stationInfo.stationIconV65)
                    .placeholder(R.drawable.map_station_compose_page_default)
                    .error(R.drawable.map_station_compose_page_default)
            requestPointBuilder.into(it)
        }
        mFunAreaView.updateStationInfo(stationInfo, poiInfo, trackEntity, cardSelectEnable)
        mConfirmView.bindStationInfo(sceneParam, stationInfo, poiInfo, trackEntity, cardSelectEnable)
        // Exposure is reported only when forceReload is true and the confirm panel is already
        // visible.
        this.sceneParam?.let {
            if (it.forceReload == true && mConfirmView.visibility == View.VISIBLE) {
                mConfirmView.reportExposure()
            }
        }
    }


    fun reloadTopImage() {
        // Does nothing when no station is bound; otherwise issues the same image request as
        // bindData.
        stationInfo?.let {
            mTopImageView.let {
                Glide.with(context.applicationContext).clear(mTopImageView)
                val requestPointBuilder =
                    Glide
                        .with(context.applicationContext)
                        .load(stationInfo?.stationIconV65)
                        .placeholder(R.drawable.map_station_compose_page_default)
                        .error(R.drawable.map_station_compose_page_default)
                requestPointBuilder.into(mTopImageView)
            }
        }
    }

    //----------------------------------------------
    // Public Method
    //----------------------------------------------

    /**
     * 切换到确认页
     */
    fun showConfirmView() {
        // The height is read from the function area before it is hidden, then handed to the
        // confirm panel to set and animate.
        val listCardHeight = mFunAreaView.getListCardHeight()
        //列表页隐藏
        mFunAreaView.visibility = View.GONE
        //确认页展示
        mConfirmView.visibility = View.VISIBLE
        mConfirmView.setListHeight(listCardHeight)
        mConfirmView.animateListHeight(listCardHeight)
        mConfirmView.getConfirmBackView().visibility = View.VISIBLE
        // Fades the back view's alpha from 0 to 1 over 250 ms.
        var animator =
            ObjectAnimator.ofFloat(mConfirmView.getConfirmBackView(), "alpha", 0.0f, 1.0f)
        animator.duration = 250
        animator.start()
        // Same exposure rule as in bindData, applied each time the confirm panel is opened.
        sceneParam?.let {
            if (it.forceReload == true && mConfirmView.visibility == View.VISIBLE) {
                mConfirmView.reportExposure()
            }
        }
    }


    /**
     * 返回列表页
     */
    fun showFunAreaView() {
        // Mirror of showConfirmView: the height flows from the confirm panel back to the function
        // area, and no exposure is reported.
        val listCardHeight = mConfirmView.getListCardHeight()
        //确认页隐藏
        mConfirmView.visibility = View.GONE
        //列表页展示
        mFunAreaView.visibility = View.VISIBLE
        mFunAreaView.setListHeight(listCardHeight)
        mFunAreaView.animateListHeight(listCardHeight)
        mConfirmView.getConfirmBackView().visibility = View.GONE


        val animator =
            ObjectAnimator.ofFloat(mConfirmView.getConfirmBackView(), "alpha", 1.0f, 0.0f)
        animator.duration = 250
        animator.start()
    }

    fun getBubbleText(): String = mFunAreaView.getBubbleText()

    /*** 直接显示功能区，不需要动画
     */
    fun showFunAreaDirectly() {
        // No height transfer and no animation, and the back view's alpha is left at whatever value
        // it had.
        mConfirmView.getConfirmBackView().visibility = View.GONE
        mConfirmView.visibility = View.GONE
        mFunAreaView.visibility = View.VISIBLE
    }

    //----------------------------------------------
    // Override
    //----------------------------------------------
    override fun onNextStepClick() {
        showConfirmView()
    }

    /**
     * Callbacks implemented by the card's owner; this class stores the listener and passes it to
     * the function-area panel through setOnStationListListener.
     */
    interface IMapStationComposeListener {

        fun onCardShown()

        //卡片关闭
        fun onCardHidden()

        //车站功能选中
        fun onFunctionAreaSelected(functionArea: StationV3FunctionArea?)

        fun onConfirmShown()

        fun onConfirmHidden()
    }
}
