/*
 * Shows the user's favorite addresses in a bottom-sheet dialog that FavoritesPresenter fills in
 * through the IFavoritesView callbacks: showProgress, showFavorites, showEmptyView and
 * showErrorCode. newInstance puts the PoiSelectParam into the arguments. onCreate reads it and
 * builds the presenter, so it must run before onCreateView, which sizes the sheet, wires the views
 * and calls refresh. Tapping an item reports it through listener and dismisses the sheet. The
 * manager entry navigates away and leaves a static navigation listener that calls reviveShow when
 * the user comes back. Each exit plays a slide-out animation before the real dismiss call.
 */
package com.sdk.address.favorites.internal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.didi.drn.container.DRNFragment
import com.didi.sdk.app.INavigation
import com.didi.sdk.app.navigation.OneNavigation
import com.didi.sdk.util.DpUtil
import com.didi.sdk.util.KotlinUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.widget.PoiSelectListLoadingView
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.homecompany.AddressRepository
import com.sdk.poibase.model.RpcPoi

/**
 * Bottom sheet that lists the user's favorite addresses.
 */
internal class FavoriteFragment : BottomSheetDialogFragment(), IFavoritesView {

    private lateinit var mBtnClose: FrameLayout
    private lateinit var mRvRecyclerView: RecyclerView
    private lateinit var mAdapter: CollectionAdapter
    private lateinit var promptView: PoiSelectScenePromptView
    private lateinit var mIvGuide: AppCompatImageView
    private lateinit var mTvGuideTitle: TextView
    private lateinit var mTvGuideTips: TextView
    private lateinit var mTvFavoritesTitle: TextView
    private lateinit var mTvFavoritesManager: TextView
    /**
     * Read from the arguments in onCreate and null when none were stored; most branches treat null
     * as "feature off" through the == true and ?. checks.
     */
    private var param: PoiSelectParam<*, *>? = null
    /**
     * Passed to the presenter's refresh; true only when AddressRepository.homeCompanySwitch equals
     * 1 at onCreate time.
     */
    private var autoLoad = true
    /**
     * Created in onCreate; reading it in onCreateView depends on that order.
     */
    private lateinit var iPresenter: FavoritesPresenter

    private fun onCloseClick(v: View) {
        closeWithAnimation(true)
    }

    private fun onManagerClick(v: View) {
        val _listener = listener
        // The route gets the current time appended, plus a source_type parameter only when
        // entrancePageId is "confirmpage" or "ontheway"; a null param or id adds nothing.
        val url = "drn://router/page?drnBundle=drn-wyc-favorites&drnPage=app-index&isNewBundleManager=1&drnNavName=favorites/pages/index?user_from=3&x_open_page_start_ts=${System.currentTimeMillis()}${if (param?.entrancePageId in arrayOf("confirmpage", "ontheway")) "&source_type=estimation" else ""}"

        var fragment: Fragment? = null

        OneNavigation.navigate(url)
        // Zero-length exit, so the sheet is removed right away, with state loss allowed, while the
        // new page opens.
        closeWithAnimation(false)

        // Stored in the companion object, so one listener exists across all instances; it captures
        // _listener and url from this click and outlives this fragment until a later onCreate
        // unregisters it.
        preChangeListener = object : INavigation.IFragmentPreChangeListener {

            var changeCount = 0

            override fun onFragmentPreChange(
                fromFragment: Fragment?,
                toFragment: Fragment?,
                forward: Boolean
            ) {
                // A backward change onto the DRN page with the same drnUrl remembers it; a later
                // forward change away from that same page fires reviveShow once, because
                // changeCount is 0 only on the first match.
                if (forward) {
                    if (fromFragment is DRNFragment && fromFragment == fragment) {
                        if (TextUtils.equals(fromFragment.arguments?.getString("drnUrl"), url) && changeCount++ == 0) {
                            _listener?.reviveShow()
                        }
                    }
                } else {
                    if (toFragment is DRNFragment) {
                        if (TextUtils.equals(toFragment.arguments?.getString("drnUrl"), url)) {
                            fragment = toFragment
                        }
                    }
                }
            }

        }
        OneNavigation.registerFragmentPreChangeListener(preChangeListener)

    }

    /**
     * Receives the chosen poi and the reviveShow call; it is not saved in arguments, so the caller
     * must set it again on each instance.
     */
    var listener: OnFavoritesActionListener? = null

    private fun onSheetShow(dialog: BottomSheetDialog, dialogInterface: DialogInterface) {
        val enterAnimation = AnimationUtils.loadAnimation(dialog.context, R.anim.footer_slide_in)
        if (enterAnimation != null) {
            // With animations off the same animation runs with duration 0, so the view still ends
            // at its final position.
            enterAnimation.duration = (if (animationEnabled) enterAnimation.duration else 0)
            val view = view
            view?.startAnimation(enterAnimation)
        }
    }

    /**
     * Set by showSheet right after show; the dialog shows only after the fragment transaction
     * runs, so the flag is normally in place before onSheetShow reads it.
     */
    var animationEnabled = true

    private fun getSheetHeight(rootView: View): Int {
        // Pixels, not dp, are taken off. A null sharePoiCallback also counts as "not 3", so only
        // shareType 3 skips the 13 px.
        val offset = if (param?.sharePoiCallback?.shareType != 3) 13f else 0f
        val beforeDp = 429.5f
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            beforeDp,
            rootView.resources.displayMetrics
        )
        // Rounds half away from zero, then subtracts. At density 2.0: 429.5 dp = 859 px, +0.5 =
        // 859.5, −13 = 846.5, truncated to 846.
        return ((if (px >= 0f) px + 0.5f else px - 0.5f) - offset).toInt()
    }

    private fun initView(view: View) {
        mTvFavoritesTitle = view.findViewById(R.id.tv_favorites_title)
        mTvFavoritesManager = view.findViewById(R.id.tv_favorites_manager)

        mBtnClose = view.findViewById(R.id.fl_close)

        mBtnClose.setOnClickListener {
            onCloseClick(it)
        }

        // The manager entry is shown with its icons only when isShowFavoritesManagerEntrance is
        // true; otherwise it is GONE and has no click handler.
        val visible = if (param?.isShowFavoritesManagerEntrance == true) {
            val drawableLeft = InsetDrawable(ResourcesCompat.getDrawable(resources, R.drawable.poi_one_address_favorites_light, null), 0, KotlinUtils.dp2px(1), KotlinUtils.dp2px(2), 0)
            val drawableRight = InsetDrawable(ResourcesCompat.getDrawable(resources, R.drawable.minibus_url_arrow, null), KotlinUtils.dp2px(3f), KotlinUtils.dp2px(-0.3f), 0,0)
            mTvFavoritesManager.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null)
            mTvFavoritesManager.setOnClickListener {
                onManagerClick(it)
            }
            View.VISIBLE
        } else {
            View.GONE
        }
        mTvFavoritesManager.visibility = visible

        mRvRecyclerView = view.findViewById(R.id.rv_collect_address_view)
        mAdapter = CollectionAdapter()
        mRvRecyclerView.layoutManager = LinearLayoutManager(mRvRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        mRvRecyclerView.adapter = mAdapter
        mAdapter.listener = object : OnItemClickListener {
            override fun onItemClick(poi: RpcPoi, index: Int) {
                onPoiPicked(poi, index)
                dismissWithAnimation(true)
            }
        }

        promptView = view.findViewById(R.id.poi_favorites_scene_prompt_view)

        mIvGuide = view.findViewById(R.id.iv_guide_pic)
        mTvGuideTitle = view.findViewById(R.id.tv_guide_title)
        mTvGuideTips = view.findViewById(R.id.tv_guide_tips)

        // Skipped when the fragment has no context, leaving promptView without a loading view.
        context?.run {
            promptView.setLoadingView(createLoadingView(this))
        }
    }

    /**
     * Returns null without calling superBlock when loadAnimation yields null. Otherwise the
     * dismiss runs from onAnimationEnd, so a zero duration still goes through the listener.
     */
    fun dismissInternal(animated: Boolean, superBlock: () -> Unit): Unit? {
        val exitAnimation = AnimationUtils.loadAnimation(context, R.anim.footer_slide_out)
        return exitAnimation?.run {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    superBlock()
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            duration = if (animated) duration else 0
            view?.startAnimation(this)
        }
    }

    /**
     * Uses dismissAllowingStateLoss, so it can run after state is saved, for example from the
     * navigation click or an outside touch.
     */
    fun closeWithAnimation(animated: Boolean) = dismissInternal(animated) {
        super.dismissAllowingStateLoss()
    }

    /**
     * Plain dismiss, used after an item pick.
     */
    fun dismissWithAnimation(animated: Boolean) = dismissInternal(animated) {
        super.dismiss()
    }

    private fun readArguments() {
        param = arguments?.getSerializable(ARG_COLLECTION_PARAMS) as? PoiSelectParam<*, *>
        autoLoad = AddressRepository.homeCompanySwitch == 1
    }

    fun createLoadingView(context: Context): View {
        return PoiSelectListLoadingView(context).apply {
            val dp = DpUtil.dp2px(context, 90f)
            setHeader(R.layout.widget_favorites_scene_prompt_view, dp)
            setChildLayoutRes(R.layout.poi_one_address_search_list_loading_child_view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FavoritesDialogTheme)

        readArguments()
        iPresenter = FavoritesPresenter(context?.applicationContext, param, this)
        PoiBaseBamaiLog.log(TAG, "onCreate mSwitch=" + AddressRepository.homeCompanySwitch)

        // Clears any listener left by an earlier sheet's manager click, so reviveShow cannot fire
        // once a new sheet is created.
        preChangeListener?.run {
            OneNavigation.unregisterFragmentPreChangeListener(this)
        }
        preChangeListener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Reused on every touch to hold the content view's on-screen bounds.
        val bounds = Rect()

        return object: BottomSheetDialog(requireContext(), theme) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                when(ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A touch outside the sheet content closes it
                        view?.getGlobalVisibleRect(bounds)
                        // An ACTION_DOWN outside the visible bounds of the fragment's root view
                        // closes the sheet and consumes the event. Touches inside, and every other
                        // action, go to the normal dispatch.
                        if (view != null && !bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            closeWithAnimation(true)
                            return true
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setOnShowListener {
                onSheetShow(this, it)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_collection_address, container, false)
        val mainContentView = rootView.findViewById<RelativeLayout>(R.id.rl_main_content)

        val height = getSheetHeight(rootView)

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            height
        ).also {
            it.gravity = Gravity.BOTTOM
        }

        mainContentView.layoutParams = layoutParams

        (dialog as? BottomSheetDialog)?.behavior?.also {
            // Dragging is turned off, so the sheet can only be closed through the close button, an
            // outside touch or an item pick.
            it.isDraggable = false
        }

        initView(rootView)
        // Must follow initView, because the presenter's callbacks touch the lateinit views it
        // assigns.
        iPresenter.refresh(autoLoad)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.run {
            // Cancels any guide-image load still pending for mIvGuide after the view is gone.
            Glide.with(this@FavoriteFragment).run {
                clear(mIvGuide)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.run {
                // Drops the window's own animation, so only the slide-in and slide-out animations
                // on the content view are seen.
                setWindowAnimations(0)
                setBackgroundDrawableResource(android.R.color.transparent)
                (findViewById(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout).setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    override fun showProgress() {
        // INVISIBLE keeps the header's space while loading. The manager entry stays GONE when the
        // entrance is off, matching initView.
        mTvFavoritesTitle.visibility = View.INVISIBLE
        mTvFavoritesManager.visibility = if (param?.isShowFavoritesManagerEntrance == true) View.INVISIBLE else View.GONE
        mBtnClose.visibility = View.INVISIBLE
        promptView.visibility = View.VISIBLE
        promptView.showLoadingView()
    }

    override fun showFavorites(data: List<RpcPoi>) {
        mAdapter.updateData(data)
    }

    private fun loadGuideImage() {
        context?.run {
            Glide.with(this@FavoriteFragment).load("https://static.cdn.example/static/map_fe_public/do1_B4ekpWkBsSZTkKJ2kEww")
                .into(mIvGuide)
        }
    }

    override fun showErrorCode(code: Int) {
        // The presenter's code is used directly as a visibility value for the three guide views,
        // and the guide image is then requested.
        mIvGuide.visibility = code
        mTvGuideTitle.visibility = code
        mTvGuideTips.visibility = code
        loadGuideImage()
    }

    override fun showEmptyView() {
        mTvFavoritesTitle.visibility = View.VISIBLE
        // Restores the header hidden by showProgress and hides the prompt with its loading view.
        mTvFavoritesManager.visibility = if (param?.isShowFavoritesManagerEntrance == true) View.VISIBLE else View.GONE
        mBtnClose.visibility = View.VISIBLE
        promptView.visibility = View.GONE
    }

    /**
     * True if any one of these lifecycle states holds, including a missing view or an activity
     * that is finishing or destroyed.
     */
    override fun isFragmentDetached(): Boolean = isDetached || isRemoving || view == null || activity == null || (activity?.isFinishing == true) || (activity?.isDestroyed == true)

    private fun onPoiPicked(poi: RpcPoi, position: Int) {
        param?.run {
            // For addressType 1 this sets enableEnterConfirmDropOffPage to 0 on the picked poi's
            // extend_info, if present, before the poi goes to the listener.
            if (addressType == 1) {
                poi.extend_info?.enableEnterConfirmDropOffPage = 0
            }
        }
        // Tracks the click with the adapter position passed to onItemClick.
        AddressTrack.trackSearchRecFavoritesAyerClick(param, position)
        listener?.onFavoriteSelected(poi)
    }

    fun showSheet(manager: FragmentManager, tag: String?, animationEnabled: Boolean) {
        super.show(manager, tag)
        this.animationEnabled = animationEnabled
    }

    companion object {
        const val TAG = "FavoriteFragment"

        /**
         * Bundle key under which newInstance stores the PoiSelectParam and readArguments reads it
         * back.
         */
        const val ARG_COLLECTION_PARAMS = "arg_collection_params"

        var preChangeListener: INavigation.IFragmentPreChangeListener? = null

        @JvmStatic
        fun newInstance(params: PoiSelectParam<*, *>?): FavoriteFragment {
            val fragment = FavoriteFragment()
            val args = Bundle()
            // A null params is stored as null, and param then stays null after readArguments.
            args.putSerializable(ARG_COLLECTION_PARAMS, params)
            fragment.arguments = args
            return fragment
        }
    }

}
